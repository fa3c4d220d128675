package co.aldano.pepe.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Patterns;

/**
 * Utilidades comunes: conexión a internet y validación de correo.
 */
public class Utilidades {

	public static final String TAG = Utilidades.class.getSimpleName();

	/**
	 * true si hay conexión por wifi o, si no, por datos móviles (la misma comprobación de
	 * GcmBackendRegistration).
	 */
	public static boolean isConnected(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (ni != null && ni.isConnected()) {
			Log.i(TAG, "Cargando con wifi");
			return true;
		} else {
			ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (ni != null && ni.isConnected()) {
				Log.i(TAG, "Cargando con datos moviles");
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * true si el texto tiene forma de correo electrónico (usuario@dominio.tld).
	 */
	public static boolean isEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
