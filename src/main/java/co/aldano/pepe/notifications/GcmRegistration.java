/*
 * AsyncTask that gets a GCM registration id on a worker thread and hands it to a listener on the
 * main thread. If there is no Wi-Fi or mobile connection, or registration throws an IOException,
 * the listener gets an empty string instead of an id.
 */
package co.aldano.pepe.notifications;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import co.aldano.pepe.ApplicationClass;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GcmRegistration extends AsyncTask<Void, Void, String> {
    public static final String TAG = GcmRegistration.class.getSimpleName();
    private OnRegistrationCompleteListener listener;
    private Context ctx;

    public GcmRegistration(OnRegistrationCompleteListener listener, Context ctx) {
        this.listener = listener;
        this.ctx = ctx;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The empty string is the only failure signal, so listeners must treat "" as not
        // registered.
        String id = "";
        if(isConnected()) {
            Log.i(TAG, "Registrando con GCM.");
            try {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(ctx);
                // The blocking register call runs here because doInBackground executes off the
                // main thread.
                id = gcm.register(ApplicationClass.PROJECT_NUMBER);
            } catch (IOException e) {
                Log.e(TAG, "Error registrando id", e);
                id = "";
            }
        } else {
            Log.i(TAG, "No hay conexion a internet.");
        }
        return id;
    }

    @Override
    protected void onPostExecute(String registrationId) {
        // Runs on the main thread and is always called, even on failure. The listener must be
        // non-null or this throws.
        listener.onRegistrationComplete(registrationId);
    }

    /**
     * Same check as the backend task: Wi-Fi first, then mobile data. Other network types return
     * false.
     */
    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(ni != null && ni.isConnected()) {
            Log.i(TAG, "Cargando con wifi");
            return true;
        } else {
            ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if(ni != null && ni.isConnected()) {
                Log.i(TAG, "Cargando con datos moviles");
                return true;
            } else {
                return false;
            }
        }
    }

    public interface OnRegistrationCompleteListener {
        public void onRegistrationComplete(String id);
    }
}
