package co.aldano.pepe.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Acceso a la base de datos local (greenDAO). ApplicationClass crea una sola instancia y la
 * comparte con getDbh(). Las consultas devuelven listas vacías, nunca null.
 */
public class DatabaseHelper {

    public static final String DB_NAME = "pepe-db";

    private DaoSession daoSession;

    public DatabaseHelper(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }

    public List<Departamento> findAllDepartamentos() {
        return daoSession.getDepartamentoDao().loadAll();
    }

    public List<Ciudad> findAllCiudades() {
        return daoSession.getCiudadDao().loadAll();
    }

    /**
     * Inserta cada departamento del servicio data/lugares y sus ciudades, enlazadas por el id
     * que la base asigna al departamento. Todo en una transacción.
     */
    public void insertCiudadesAndDepartamentos(final List<co.aldano.pepe.pojo.Departamento> departamentos) {
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                for (co.aldano.pepe.pojo.Departamento dep : departamentos) {
                    Long idDep = daoSession.getDepartamentoDao().insert(new Departamento(null, dep.getNombre()));
                    if (dep.getCiudades() == null) {
                        continue;
                    }
                    for (co.aldano.pepe.pojo.Departamento.CiudadItem c : dep.getCiudades()) {
                        daoSession.getCiudadDao().insert(new Ciudad(null, c.getNombre(), idDep));
                    }
                }
            }
        });
    }

    public List<Ciudad> findCiudadesByDepartamento(Long departamentoId) {
        return daoSession.getCiudadDao().queryBuilder()
                .where(CiudadDao.Properties.DepartamentoId.eq(departamentoId)).list();
    }

    /**
     * @param pantalla "home" o "tienda"
     */
    public List<ImagenSliderItemDb> findImagenesSliderByPantalla(String pantalla) {
        return daoSession.getImagenSliderItemDbDao().queryBuilder()
                .where(ImagenSliderItemDbDao.Properties.Pantalla.eq(pantalla)).list();
    }

    /**
     * @param tipoCliente "TODOS" o un tipo de cliente (el "tipo" del usuario)
     */
    public List<PromocionDb> findPromosByCliente(String tipoCliente) {
        return daoSession.getPromocionDbDao().queryBuilder()
                .where(PromocionDbDao.Properties.TipoCliente.eq(tipoCliente)).list();
    }

    public List<UbicacionDb> findAllUbicaciones() {
        return daoSession.getUbicacionDbDao().loadAll();
    }

    /** Borra todas las imágenes del slider e inserta las nuevas, en una transacción. */
    public void reemplazarImagenesSlider(final List<ImagenSliderItemDb> imagenes) {
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                daoSession.getImagenSliderItemDbDao().deleteAll();
                daoSession.getImagenSliderItemDbDao().insertInTx(imagenes);
            }
        });
    }

    /** Borra todas las promociones e inserta las nuevas, en una transacción. */
    public void reemplazarPromociones(final List<PromocionDb> promociones) {
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                daoSession.getPromocionDbDao().deleteAll();
                daoSession.getPromocionDbDao().insertInTx(promociones);
            }
        });
    }

    /** Borra todas las tiendas e inserta las nuevas, en una transacción. */
    public void reemplazarUbicaciones(final List<UbicacionDb> ubicaciones) {
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                daoSession.getUbicacionDbDao().deleteAll();
                daoSession.getUbicacionDbDao().insertInTx(ubicaciones);
            }
        });
    }
}
