/*
 * greenDAO session that owns one DAO for each of five entity types and shares the database with
 * them. The constructor copies each DAO's configuration from the shared map, gives the copy an
 * identity scope of the requested type, builds the DAO on it and registers it by entity class.
 * After that, the generic entity methods of AbstractDaoSession are routed to the matching DAO.
 * clear drops every cached entity this session holds.
 */
package co.aldano.pepe.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig imagenSliderItemDbDaoConfig;
    private final DaoConfig promocionDbDaoConfig;
    private final DaoConfig ubicacionDbDaoConfig;
    private final DaoConfig departamentoDaoConfig;
    private final DaoConfig ciudadDaoConfig;

    private final ImagenSliderItemDbDao imagenSliderItemDbDao;
    private final PromocionDbDao promocionDbDao;
    private final UbicacionDbDao ubicacionDbDao;
    private final DepartamentoDao departamentoDao;
    private final CiudadDao ciudadDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that the identity scope set up here belongs to this session
        // alone and the map's shared config is not changed. A DAO class missing from the map gives
        // null here and a NullPointerException.
        imagenSliderItemDbDaoConfig = daoConfigMap.get(ImagenSliderItemDbDao.class).clone();
        imagenSliderItemDbDaoConfig.initIdentityScope(type);

        promocionDbDaoConfig = daoConfigMap.get(PromocionDbDao.class).clone();
        promocionDbDaoConfig.initIdentityScope(type);

        ubicacionDbDaoConfig = daoConfigMap.get(UbicacionDbDao.class).clone();
        ubicacionDbDaoConfig.initIdentityScope(type);

        departamentoDaoConfig = daoConfigMap.get(DepartamentoDao.class).clone();
        departamentoDaoConfig.initIdentityScope(type);

        ciudadDaoConfig = daoConfigMap.get(CiudadDao.class).clone();
        ciudadDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, because each DAO takes
        // its config, scope included, at construction.
        imagenSliderItemDbDao = new ImagenSliderItemDbDao(imagenSliderItemDbDaoConfig, this);
        promocionDbDao = new PromocionDbDao(promocionDbDaoConfig, this);
        ubicacionDbDao = new UbicacionDbDao(ubicacionDbDaoConfig, this);
        departamentoDao = new DepartamentoDao(departamentoDaoConfig, this);
        ciudadDao = new CiudadDao(ciudadDaoConfig, this);

        // Registration maps each entity class to its DAO, so a generic call such as insert(entity)
        // on the session finds the right DAO.
        registerDao(ImagenSliderItemDb.class, imagenSliderItemDbDao);
        registerDao(PromocionDb.class, promocionDbDao);
        registerDao(UbicacionDb.class, ubicacionDbDao);
        registerDao(Departamento.class, departamentoDao);
        registerDao(Ciudad.class, ciudadDao);
    }
    
    /**
     * Empties only the in-memory identity caches, so later loads read from the database again. No
     * rows are deleted.
     */
    public void clear() {
        imagenSliderItemDbDaoConfig.getIdentityScope().clear();
        promocionDbDaoConfig.getIdentityScope().clear();
        ubicacionDbDaoConfig.getIdentityScope().clear();
        departamentoDaoConfig.getIdentityScope().clear();
        ciudadDaoConfig.getIdentityScope().clear();
    }

    public ImagenSliderItemDbDao getImagenSliderItemDbDao() {
        return imagenSliderItemDbDao;
    }

    public PromocionDbDao getPromocionDbDao() {
        return promocionDbDao;
    }

    public UbicacionDbDao getUbicacionDbDao() {
        return ubicacionDbDao;
    }

    public DepartamentoDao getDepartamentoDao() {
        return departamentoDao;
    }

    public CiudadDao getCiudadDao() {
        return ciudadDao;
    }

}
