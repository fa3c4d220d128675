/*
 * Shows the account screen: a banner for guests, or the stored name and email for a logged-in
 * user, plus privacy policy, profile update, logout and two preference switches. Logged-in state
 * is read from the "UsuarioPref" shared preferences, where a present "documento" key means a user
 * is logged in. The profile update validates an email in a dialog, then an AsyncTask POSTs it as
 * JSON to the server and, on HTTP 200, stores it locally and updates the screen. Navigation and
 * logout are handed to the host activity through MiCuentaClickListener. The preferences and their
 * editors are set up in onAttach, which must run before onCreateView and the task use them.
 */
package co.aldano.pepe.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import co.aldano.pepe.R;
import co.aldano.pepe.pojo.ActualizacionDatosEnviar;
import co.aldano.pepe.util.Utilidades;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CuentaFragment extends Fragment {

    public static final String TAG = CuentaFragment.class.getSimpleName();

    /**
     * Names of the two shared-preference files: user data, which logout clears, and user settings,
     * which survive logout.
     */
    public static final String USUARIO_PREFERENCES = "UsuarioPref";
    public static final String SETTINGS_USUARIO_PREFERENCES = "SettingsUsuarioPref";

    /**
     * Editors are created once in onAttach and reused by every listener and by the background
     * task; each change is written with commit.
     */
    private SharedPreferences usuarioPref;
    private SharedPreferences.Editor usuarioEdit;

    private SharedPreferences settingsUsuarioPref;
    private SharedPreferences.Editor settingsUsuarioEdit;


    private MiCuentaClickListener listener;

    /**
     * The host activity must implement this to handle the guest banner click and the logout.
     */
    public interface MiCuentaClickListener {
        void onRegistroIngresoMiCuentaClick();
        void onLogout();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException at attach time if the host activity does not implement
        // MiCuentaClickListener.
        listener = (MiCuentaClickListener) activity;
        usuarioPref = getActivity().getSharedPreferences(USUARIO_PREFERENCES, Context.MODE_PRIVATE);
        usuarioEdit = usuarioPref.edit();
        settingsUsuarioPref = getActivity().getSharedPreferences(SETTINGS_USUARIO_PREFERENCES,Context.MODE_PRIVATE);
        settingsUsuarioEdit = settingsUsuarioPref.edit();

        // Starts a timed event that onStop ends, measuring how long the account screen stays up.
        FlurryAgent.logEvent("Cuenta",true);

    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Cuenta");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_mi_cuenta, container, false);

        TextView politicaPrivacidad = (TextView) v.findViewById(R.id.politicaPrivacidadCommandLink);

        politicaPrivacidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new dialog that shows the bundled privacy policy page.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog_webview);

                TextView titlePopUp = (TextView) dialog.findViewById(R.id.titlePopUpTextView);
                titlePopUp.setText("Política de privacidad");

                WebView mWebView = (WebView) dialog.findViewById(R.id.web_view_dialog);
                WebSettings webSettings = mWebView.getSettings();
                // JavaScript is enabled for the local asset page.
                webSettings.setJavaScriptEnabled(true);

                // The page is loaded from the app's assets folder, not from the network.
                mWebView.loadUrl("file:///android_asset/politicas.html");

                ImageView close = (ImageView) dialog.findViewById(R.id.closePopUpImageView);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        ImageView bannerRegistroClienteMiCuenta = (ImageView) v.findViewById(R.id.bannerRegistroClienteMiCuenta);
        LinearLayout detallesUsuarioMiCuentaLinearLayout = (LinearLayout) v.findViewById(R.id.detallesUsuarioMiCuentaLinearLayout);

        // Only "documento" decides whether a user is logged in; the other keys are read just for
        // display.
        String documentoUsuarioActivo = usuarioPref.getString("documento", null);
        String correoUsuarioActivo = usuarioPref.getString("correo", null);
        // String concatenation turns a missing key into the text "null", so a user with no stored
        // surname shows as "Ana null".
        String nombreUsuarioActivo = usuarioPref.getString("nombre", null)+" "+usuarioPref.getString("apellido", null);

        if(documentoUsuarioActivo != null){

            detallesUsuarioMiCuentaLinearLayout.setVisibility(View.VISIBLE);
            bannerRegistroClienteMiCuenta.setVisibility(View.GONE);

            TextView usuarioMiCuentaTextView = (TextView) v.findViewById(R.id.usuarioMiCuentaTextView);
            usuarioMiCuentaTextView.setText("Usuario: "+nombreUsuarioActivo);

            TextView correoMiCuentaTextView = (TextView) v.findViewById(R.id.correoMiCuentaTextView);
            // Both a missing key and the literal text "null" (compared ignoring case) count as no
            // email.
            if(correoUsuarioActivo != null && !correoUsuarioActivo.equalsIgnoreCase("null") ){
                correoMiCuentaTextView.setText("Correo: "+correoUsuarioActivo);
            }else{
                correoMiCuentaTextView.setText("Correo: No Existe.");
            }

        }else{
            detallesUsuarioMiCuentaLinearLayout.setVisibility(View.GONE);
            bannerRegistroClienteMiCuenta.setVisibility(View.VISIBLE);
            bannerRegistroClienteMiCuenta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> flurryParams = new HashMap<>();
                    flurryParams.put("Desde", "Cuenta");
                    FlurryAgent.logEvent("Navegacion Cliente Especial", flurryParams);
                    // The host activity handles moving to registration or login.
                    listener.onRegistroIngresoMiCuentaClick();
                }
            });

        }

        Button completarPerfilMiCuenta = (Button) v.findViewById(R.id.completarPerfilMiCuentaButton);
        completarPerfilMiCuenta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                // Connectivity is checked before the form is shown; offline, the user gets the
                // no-internet dialog and no form.
                if(Utilidades.isConnected(getActivity())){

                    dialog.setContentView(R.layout.custom_dialog_actualizar_perfil);

                    ImageView close = (ImageView) dialog.findViewById(R.id.closePopUpImageView);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    final EditText correoNew = (EditText) dialog.findViewById(R.id.correoActualizarEditText);

                    Button actualizarPerfil = (Button) dialog.findViewById(R.id.actualizarPerfilButton);
                    actualizarPerfil.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The field must be non-empty and pass Utilidades.isEmailValid;
                            // otherwise an error is shown on the field and the dialog stays open.
                            if(correoNew.getText().toString().length()>0 && Utilidades.isEmailValid(correoNew.getText().toString())) {
                                ActualizacionDatosEnviar ad = new ActualizacionDatosEnviar();
                                ad.setCorreo(correoNew.getText().toString());
                                // The request runs in the background and the dialog closes right
                                // away; the result appears later in a separate dialog from
                                // onPostExecute.
                                new ActualizarPerfil(ad).execute();
                                dialog.dismiss();
                            }else{
                                correoNew.setError("Correo no válido!");
                            }

                        }
                    });

                    // Same view id as correoNew, so this pre-fills the field the update button
                    // reads, with an empty string when no email is stored.
                    EditText correoActualizar = (EditText) dialog.findViewById(R.id.correoActualizarEditText);
                    correoActualizar.setText(usuarioPref.getString("correo",""));

                    dialog.show();
                }else{

                    dialog.setContentView(R.layout.custom_dialog_no_internet);

                    ImageView close = (ImageView) dialog.findViewById(R.id.closePopUpImageView);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    Button okError = (Button) dialog.findViewById(R.id.okErrorButton);
                    okError.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }

            }
        });

        Button cerrarSesionMiCuentaButton = (Button) v.findViewById(R.id.cerrarSesionMiCuentaButton);
        cerrarSesionMiCuentaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the user-data file; the settings file with the switch values is kept
                // for the next login.
                usuarioEdit.clear();
                usuarioEdit.commit();
                // The host activity decides what happens after logout.
                listener.onLogout();
            }
        });


        final Switch novedades = (Switch) v.findViewById(R.id.novedadesSwitch);
        final Switch ubicacion = (Switch) v.findViewById(R.id.ubicacionSwitch);

        // An empty settings file means the switches were never saved, so both default to true and
        // are written at once.
        if(settingsUsuarioPref.getAll().values().isEmpty()){
            settingsUsuarioEdit.putBoolean("novedades",true);
            settingsUsuarioEdit.putBoolean("ubicacion",true);
            settingsUsuarioEdit.commit();

            // Read back right after the commit, so both switches start checked.
            novedades.setChecked(settingsUsuarioPref.getBoolean("novedades", true));
            ubicacion.setChecked(settingsUsuarioPref.getBoolean("ubicacion", true));
        }else{
            // Once the file has values, a missing key reads as false.
            novedades.setChecked(settingsUsuarioPref.getBoolean("novedades", false));
            ubicacion.setChecked(settingsUsuarioPref.getBoolean("ubicacion", false));
        }


        // Listeners are set after the initial setChecked calls so that loading the saved state
        // does not trigger a write.
        novedades.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the new value is stored before the callback
                // returns.
                settingsUsuarioEdit.remove("novedades");
                settingsUsuarioEdit.putBoolean("novedades", isChecked);
                settingsUsuarioEdit.commit();
            }
        });

        ubicacion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsUsuarioEdit.remove("ubicacion");
                settingsUsuarioEdit.putBoolean("ubicacion",isChecked);
                settingsUsuarioEdit.commit();
            }
        });

        return v;
    }

    /**
     * Posts the new email off the UI thread, then reports the result in a dialog on the UI thread.
     */
    private class ActualizarPerfil extends AsyncTask<Void,Void,Void> {

        ActualizacionDatosEnviar data;
        /**
         * Defaults to false, so no connection or an IOException both leave it false and lead to
         * the error dialog.
         */
        boolean envioOk;

        public ActualizarPerfil(ActualizacionDatosEnviar data) {
            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Connectivity is checked again because it can change between the click and the
            // background run.
            if(Utilidades.isConnected(getActivity())){

                try {
                    envioOk = enviarActualizacion();
                    if(envioOk){
                        System.out.println("Se envio la actualizacion de perfil");
                        // The email is stored locally only after the server returns 200, so local
                        // and server data stay the same on failure.
                        usuarioEdit.putString("correo", data.getCorreo());
                        usuarioEdit.commit();
                    }else{
                        System.out.println("No se envio la actualizacion de perfil");
                    }
                } catch (IOException e) {
                    // The exception is only printed; envioOk stays false and onPostExecute shows
                    // the error dialog.
                    e.printStackTrace();
                }
            }else{
                System.out.println("NO HAY CONEXION");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The user may have left the account screen while the request ran.
            if (getActivity() == null) {
                return;
            }

            // Both outcomes reuse the no-internet dialog layout and only replace its text with the
            // outcome message.
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            final String mensaje;

            if(!envioOk){
                mensaje = "Error al guardar los cambios, revisa tu conexión a internet e inténtalo de nuevo!";

                dialog.setContentView(R.layout.custom_dialog_no_internet);

                ImageView close = (ImageView) dialog.findViewById(R.id.closePopUpImageView);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Button okError = (Button) dialog.findViewById(R.id.okErrorButton);
                okError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


                TextView errorText = (TextView)dialog.findViewById(R.id.textError);
                errorText.setText(mensaje);

                dialog.show();

            }else{
                mensaje = "Tus datos se han actualizado correctamente!";
                // The view can be gone if the screen was left; the new email is already saved in
                // preferences and shows on the next onCreateView.
                if (getView() != null) {
                    ((TextView) getView().findViewById(R.id.correoMiCuentaTextView)).setText("Correo: " + data.getCorreo());
                }

                dialog.setContentView(R.layout.custom_dialog_no_internet);

                ImageView close = (ImageView) dialog.findViewById(R.id.closePopUpImageView);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Button okError = (Button) dialog.findViewById(R.id.okErrorButton);
                okError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


                TextView errorText = (TextView)dialog.findViewById(R.id.textError);
                errorText.setText(mensaje);

                dialog.show();
            }


        }

        private boolean enviarActualizacion() throws IOException {

            // Starts true and turns false only on a non-200 status; an exception from execute
            // reaches the caller instead.
            boolean envioEjecutado = true;

            Gson gson = new Gson();
            HttpClient client = new DefaultHttpClient();
            // With documento "123" the URL becomes the R.string.url_serv value followed by
            // "registration/123/update"; File.separator is "/" on Android.
            HttpPost httpPost = new HttpPost(getString(R.string.url_serv) + "registration" + File.separator + usuarioPref.getString("documento","") + File.separator + "update");
            httpPost.setHeader("Content-Type", "application/json");

            System.out.println("JSON: "+gson.toJson(data));

            // The body is the Gson JSON of the data object, encoded as UTF-8 to match the
            // Content-Type header.
            httpPost.setEntity(new StringEntity(gson.toJson(data), "UTF-8"));
            HttpResponse resp = client.execute(httpPost);

            // Only status 200 counts as success; any other status reads and prints the response
            // body and returns false.
            if(resp.getStatusLine().getStatusCode() != 200){
                String res = EntityUtils.toString(resp.getEntity());
                System.out.println(resp.getStatusLine().getStatusCode()+" res="+res);
                envioEjecutado = false;
            }
            // Shuts down the client's connection manager, closing its connections once the
            // response has been handled.
            client.getConnectionManager().shutdown();


            return envioEjecutado;
        }

    }



}
