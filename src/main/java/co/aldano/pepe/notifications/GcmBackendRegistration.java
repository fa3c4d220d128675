/*
 * Background task that reports a GCM registration id to the app's backend and records the outcome
 * as a boolean under REGISTERED in the GCM preferences. It sends a POST only when Wi-Fi or mobile
 * data is connected. Without a connection nothing is written, so the earlier flag value stays.
 */
package co.aldano.pepe.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import co.aldano.pepe.ApplicationClass;
import co.aldano.pepe.R;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GcmBackendRegistration extends AsyncTask<Void, Void, Void> {
    public static final String TAG = GcmBackendRegistration.class.getSimpleName();
    /**
     * Preference key for the outcome: true after an HTTP 200, false after any other status or an
     * IOException.
     */
    public static final String REGISTERED = "succRegBack";
    private Context ctx;
    private String registrationId;
    private SharedPreferences prefs;

    public GcmBackendRegistration(String registrationId, Context ctx) {
        this.registrationId = registrationId;
        this.ctx = ctx;
        this.prefs = ctx.getSharedPreferences(ApplicationClass.GCM_PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    protected Void doInBackground(Void... params) {
        if(isConnected()) {
            SharedPreferences.Editor editor = prefs.edit();
            try {
                Log.i(TAG, "Registrando dispositivo");
                HttpClient client = new DefaultHttpClient();
                // The URL is the backend base string, then HOST_AGENT, a slash and the id, e.g.
                // base + "co.aldano.pepe/" + id.
                HttpPost post = new HttpPost(ctx.getString(R.string.GCM_BACKEND_URL) + ApplicationClass.HOST_AGENT + "/" + registrationId);

                // The body is always an empty JSON array. The registration id travels only in the
                // URL path.
                StringEntity entity = new StringEntity("[]", "UTF-8");
                entity.setContentType("application/json");
                post.setEntity(entity);

                HttpResponse response = client.execute(post);
                // Only exactly 200 counts as success. Other 2xx codes, such as 201 or 204, are
                // stored as a failure.
                if(response.getStatusLine().getStatusCode() != 200) {
                    Log.e(TAG, "Error en el servidor. Status code [" + response.getStatusLine().getStatusCode() + "]");
                    editor.putBoolean(REGISTERED, false);
                    editor.commit();
                } else {
                    // Reading the entity consumes the response body, and this is only done to log
                    // it.
                    Log.d(TAG, "Response=" + EntityUtils.toString(response.getEntity()));
                    editor.putBoolean(REGISTERED, true);
                    editor.commit();
                }
                client.getConnectionManager().shutdown();

            } catch(IOException e) {
                // Covers connection failures and protocol errors from execute, which are stored as
                // not registered.
                Log.e(TAG, "Error haciendo request", e);
                editor.putBoolean(REGISTERED, false);
                editor.commit();
            }
        } else {
            Log.i(TAG, "No hay conexion a internet");
        }

        // There is no onPostExecute, so callers learn the outcome only by reading the REGISTERED
        // preference.
        return null;
    }

    /**
     * Checks Wi-Fi first, then mobile data. Any other network type, such as Ethernet, counts as no
     * connection.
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
}
