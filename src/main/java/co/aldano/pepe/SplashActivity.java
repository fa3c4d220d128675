/*
 * Refreshes local data on launch and then hands off to the main screen. onCreate takes the shared
 * DatabaseHelper from the application and starts CargaDatos. When the device is online, its
 * background step fetches slider images, promotions and stores in that order. Each fetch replaces
 * its table only on a 200 response with a non-null list, and logs any failure without stopping the
 * others. Online or not, the stores now in the database are then written to the ListaLocations
 * preferences. Back on the main thread, the task starts ProximityService, opens MainActivity with
 * this intent's extras, and finishes the splash.
 */
package co.aldano.pepe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import co.aldano.pepe.database.DatabaseHelper;
import co.aldano.pepe.database.PromocionDb;
import co.aldano.pepe.database.UbicacionDb;
import co.aldano.pepe.pojo.ImagenesSlider;
import co.aldano.pepe.pojo.PromosJsonItem;
import co.aldano.pepe.pojo.PromosJsonList;
import co.aldano.pepe.pojo.UbicacionJsonItem;
import co.aldano.pepe.pojo.UbicacionJsonList;
import co.aldano.pepe.service.ProximityService;
import co.aldano.pepe.util.Utilidades;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Pantalla de inicio. Con conexión trae del servidor las imágenes del slider, las promociones y
 * las tiendas y las reemplaza en la base de datos; sin conexión, o si algo falla, sigue con lo que
 * la base ya tiene. Después guarda las tiendas en ListaLocations para ProximityService, lo inicia
 * y abre MainActivity con los extras recibidos (por ejemplo NAV desde una notificación).
 */
public class SplashActivity extends Activity {

	private static final String TAG = SplashActivity.class.getSimpleName();
	/**
	 * Preference file name; it is public so other classes can open the same file.
	 */
	public static final String PREFERENCE_LOCATIONS = "ListaLocations";

	/**
	 * Set in onCreate before the task starts, so the background methods can use it.
	 */
	private DatabaseHelper dh;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context with Calligraphy lets the custom fonts apply to this screen's
		// views.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		dh = ((ApplicationClass) getApplication()).getDbh();
		new CargaDatos().execute();
	}

	private class CargaDatos extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Without a connection the three fetches are skipped, and the database keeps whatever
			// an earlier run stored.
			if (Utilidades.isConnected(SplashActivity.this)) {
				cargarImagenes();
				cargarPromociones();
				cargarTiendas();
			} else {
				Log.i(TAG, "NO HAY CONEXION, se usan los datos guardados");
			}
			// Runs on both branches, so the preferences always mirror the current store table,
			// even offline.
			guardarUbicaciones();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// onPostExecute runs after doInBackground returns, so the service starts after the
			// preferences are committed.
			startService(new Intent(SplashActivity.this, ProximityService.class));

			Intent main = new Intent(SplashActivity.this, MainActivity.class);
			// Forwards launch extras, for example from a notification; without this MainActivity
			// could not tell how it was opened.
			if (getIntent().getExtras() != null) {
				main.putExtras(getIntent().getExtras());
			}
			startActivity(main);
			// Finishing removes the splash from the back stack, so Back from MainActivity does not
			// return here.
			finish();
		}
	}

	private void cargarImagenes() {
		try {
			ImagenesSlider imagenes = leerJson("data/imagenes", ImagenesSlider.class);
			// A null result (non-200) or a body without the list leaves the table untouched
			// instead of emptying it.
			if (imagenes != null && imagenes.getImagenes() != null) {
				dh.reemplazarImagenesSlider(imagenes.getImagenes());
				Log.i(TAG, "Imagenes slider: " + imagenes.getImagenes().size());
			}
		} catch (IOException | RuntimeException e) {
			// Catching RuntimeException as well means a malformed JSON body, which Gson reports
			// with an unchecked exception, only skips this table.
			Log.e(TAG, "Error cargando imagenes del slider", e);
		}
	}

	private void cargarPromociones() {
		try {
			PromosJsonList promos = leerJson("data/promociones", PromosJsonList.class);
			if (promos != null && promos.getPromociones() != null) {
				// Each JSON item is copied field by field into a database entity, keeping the
				// server id.
				List<PromocionDb> promosDb = new ArrayList<PromocionDb>();
				for (PromosJsonItem p : promos.getPromociones()) {
					promosDb.add(new PromocionDb(p.getId(), p.getNombre(), p.getDescripcion(),
							p.getCondiciones(), p.getImagen(), p.getUrl(), p.getTipoCliente()));
				}
				// An empty list that is present still replaces the table, leaving it with no
				// promotions.
				dh.reemplazarPromociones(promosDb);
				Log.i(TAG, "Promociones: " + promosDb.size());
			}
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "Error cargando promociones", e);
		}
	}

	private void cargarTiendas() {
		try {
			UbicacionJsonList tiendas = leerJson("data/tiendas", UbicacionJsonList.class);
			if (tiendas != null && tiendas.getTiendas() != null) {
				List<UbicacionDb> tiendasDb = new ArrayList<UbicacionDb>();
				for (UbicacionJsonItem t : tiendas.getTiendas()) {
					// Latitude and longitude are Double and may be null; guardarUbicaciones later
					// leaves out stores without them.
					tiendasDb.add(new UbicacionDb(t.getId(), t.getNombre(), t.getDireccion(),
							t.getTelefono(), t.getDescripcion(), t.getImagen(), t.getLatitud(),
							t.getLongitud()));
				}
				dh.reemplazarUbicaciones(tiendasDb);
				Log.i(TAG, "Tiendas: " + tiendasDb.size());
			}
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "Error cargando tiendas", e);
		}
	}

	/**
	 * GET url_serv + path leído con Gson; null si la respuesta no es 200.
	 */
	private <T> T leerJson(String path, Class<T> clase) throws IOException {
		// A new client per call; the three requests run one after another on the task's background
		// thread.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpResponse resp = client.execute(new HttpGet(getString(R.string.url_serv) + path));

		// Any status other than 200 yields null; the body is read only so it can be logged.
		if (resp.getStatusLine().getStatusCode() != 200) {
			String res = EntityUtils.toString(resp.getEntity());
			Log.e(TAG, path + ": " + resp.getStatusLine().getStatusCode() + " res=" + res);
			return null;
		}
		// The body is decoded as UTF-8 whatever the response headers say.
		Reader reader = new InputStreamReader(resp.getEntity().getContent(), "UTF-8");
		try {
			return new Gson().fromJson(reader, clase);
		} finally {
			// Closing in finally releases the stream even when Gson throws.
			reader.close();
		}
	}

	/**
	 * Una entrada por tienda con coordenadas: clave = id, valor = lat;;lng;;id;;nombre;;app_name,
	 * el formato que lee ProximityService.
	 */
	private void guardarUbicaciones() {
		SharedPreferences.Editor editor = getSharedPreferences(PREFERENCE_LOCATIONS, MODE_PRIVATE).edit();
		// Clearing first means stores dropped from the table do not linger in the preferences.
		editor.clear();
		for (UbicacionDb u : dh.findAllUbicaciones()) {
			// Stores missing either coordinate get no entry.
			if (u.getLatitud() == null || u.getLongitud() == null) {
				continue;
			}
			// Example: store 7 at 4.6451, -74.0632 named Tienda Chapinero gives key "7" and value
			// "4.6451;;-74.0632;;7;;Tienda Chapinero;;" followed by the app name.
			editor.putString(String.valueOf(u.getId()), u.getLatitud() + ";;" + u.getLongitud()
					+ ";;" + u.getId() + ";;" + u.getNombre() + ";;" + getString(R.string.app_name));
		}
		// commit writes synchronously, so the entries are on disk before onPostExecute starts the
		// service.
		editor.commit();
	}
}
