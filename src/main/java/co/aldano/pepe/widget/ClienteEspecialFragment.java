/*
 * Builds the special-customer screen, whose image buttons open a registration form, a login form
 * and six benefit pages. Registration gathers the form into a PreRegistroEnviar and posts it as
 * JSON through EnviarRegistro. Login by email and document runs Login, and login by document and
 * birth date runs LoginAlternativo; both are HTTP GETs whose path carries the user's data. A
 * successful login writes the returned UsuarioJson fields into the "UsuarioPref" shared
 * preferences and notifies the host activity through the listener that onAttach obtains by casting
 * the activity. Login and LoginAlternativo share the fragment-level ProgressDialog field pd, and
 * every outcome ends in a dialog built from the same OK or no-internet layouts with its own
 * message.
 */
package co.aldano.pepe.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.aldano.pepe.ApplicationClass;
import co.aldano.pepe.R;
import co.aldano.pepe.database.Ciudad;
import co.aldano.pepe.database.DatabaseHelper;
import co.aldano.pepe.database.Departamento;
import co.aldano.pepe.pojo.PreRegistroEnviar;
import co.aldano.pepe.pojo.UsuarioJson;
import co.aldano.pepe.util.Utilidades;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fragment whose host activity must implement BeneficioClienteEspecialClickListener. onAttach sets
 * listener, usuarioPref and usuarioEdit, and onCreateView sets dh, so both must have run before
 * any click handler or background task reads those fields.
 */
public class ClienteEspecialFragment extends Fragment {

    public static final String TAG = ClienteEspecialFragment.class.getSimpleName();

    /**
     * Name of the private SharedPreferences file that holds the logged-in user's data; both login
     * tasks write to it through usuarioEdit.
     */
    public static final String USUARIO_PREFERENCES = "UsuarioPref";
    /**
     * Application object, cast from getActivity().getApplication() in onCreateView; it is used
     * here only to reach the shared DatabaseHelper.
     */
    private ApplicationClass appClass;
    /**
     * Local database helper that supplies departments and cities for the registration spinners and
     * the promo counts stored at login.
     */
    private DatabaseHelper dh;
    /**
     * Registration image button; it is assigned in onCreateView, so it stays null until the view
     * has been created.
     */
    public ImageView registroCliente;

    /**
     * Preferences and their single editor, both created in onAttach; the login tasks put values
     * into usuarioEdit and commit them from the worker thread.
     */
    private SharedPreferences usuarioPref;
    private SharedPreferences.Editor usuarioEdit;

    // interfaz
    private BeneficioClienteEspecialClickListener listener;

    /**
     * Contract the host activity must implement; the fragment reports benefit taps and successful
     * logins through it instead of navigating itself.
     */
    public interface BeneficioClienteEspecialClickListener {
        /**
         * Receives 1 to 6, one number per benefit image, in the order the images are wired up in
         * onCreateView.
         */
        void onBeneficioClienteEspecialClick(int beneficio);
        /**
         * Called by Login and LoginAlternativo once the user's data has been committed to
         * preferences; every call in this class passes true.
         */
        void onLoginClienteEspecial(boolean logueado);
    }

    /**
     * Runs before onCreateView. The cast below throws ClassCastException when the activity does
     * not implement BeneficioClienteEspecialClickListener, so attaching to any other activity
     * fails at once.
     */
    @Override
    public void onAttach( Activity activity) {
        super.onAttach( activity);

        // asignamos el escuchador de la interfaz
        listener = (BeneficioClienteEspecialClickListener) activity;

        // MODE_PRIVATE keeps the preferences file readable only by this application; the editor is
        // created once and reused by every later login.
        usuarioPref = getActivity().getSharedPreferences(USUARIO_PREFERENCES, Context.MODE_PRIVATE);
        usuarioEdit = usuarioPref.edit();

        // The third argument makes this a timed Flurry event, which onStop closes with
        // endTimedEvent under the same name, so the two strings must stay identical.
        FlurryAgent.logEvent("Cliente Especial", true);

    }

    @Override
    public void onStop() {
        super.onStop();

        // Closes the timed event opened in onAttach, so Flurry records how long the screen was in
        // use.
        FlurryAgent.endTimedEvent("Cliente Especial");
    }

    /**
     * Inflates the layout and wires every click handler. Dialogs and tasks are created only inside
     * those handlers, so nothing touches the network until the user taps something.
     */
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_cliente_especial, container, false);

        // Must come before any handler can fire, because the registration spinners and both login
        // tasks call dh.
        appClass = (ApplicationClass) getActivity().getApplication();
        dh = appClass.getDbh();

        // REGISTRARSE
        registroCliente = (ImageView) v.findViewById(R.id.registroClienteEspecial);
        // Each tap builds a fresh Dialog whose content depends on connectivity at the moment of
        // the tap: the registration form when online, a no-internet notice otherwise.
        registroCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                // Connectivity is checked here and again in EnviarRegistro.doInBackground, since
                // it can change between opening the form and submitting it.
                if(Utilidades.isConnected(ClienteEspecialFragment.this.getActivity())){

                    dialog.setContentView(R.layout.custom_dialog_registro);

                    // Close PopUp
                    ImageView close = (ImageView) dialog.findViewById(R.id.closePopUpImageView);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog .dismiss();
                        }
                    });

                    // Looked up once when the dialog opens and captured as finals by the listeners
                    // below, so the submit handler reads whatever the user has typed at the moment
                    // of the tap.
                    final EditText nombre = (EditText) dialog.findViewById(R.id.editText);
                    final EditText apellidos = (EditText) dialog.findViewById(R.id.editText2);
                    final EditText correo = (EditText) dialog.findViewById(R.id.editText3);
                    final Spinner tipoDocumento = (Spinner) dialog.findViewById(R.id.tipoDocumentoSpinner);
                    final EditText numeroDocumento = (EditText) dialog.findViewById(R.id.editText4);
                    final EditText diaNacimiento = (EditText) dialog.findViewById(R.id.diaNacimientoRegistroEditText);
                    final EditText mesNacimiento = (EditText) dialog.findViewById(R.id.mesNacimientoRegistroEditText);
                    final EditText anoNacimiento = (EditText) dialog.findViewById(R.id.anoNacimientoRegistroEditText);
                    final Spinner departamento = (Spinner) dialog.findViewById(R.id.departamentoSpinner);
                    final Spinner ciudad = (Spinner) dialog.findViewById(R.id.ciudadSpinner);
                    final Spinner tipoMembresia = (Spinner) dialog.findViewById(R.id.tipoMembresiaSpinner);
                    // ciudadSpinner and departamentoSpinner look up the same ids as ciudad and
                    // departamento, so each pair names one widget; the adapters are set through
                    // one name and the submit check reads the other.
                    final Spinner ciudadSpinner = (Spinner) dialog.findViewById(R.id.ciudadSpinner);
                    final Spinner departamentoSpinner = (Spinner) dialog.findViewById(R.id.departamentoSpinner);

                    // Department names are added in the same order as dptos, so a spinner position
                    // indexes the matching Departamento in onItemSelected.
                    final List<Departamento> dptos = dh.findAllDepartamentos();
                    List<String> dptosString = new ArrayList<>();
                    for(Departamento d: dptos){
                        dptosString.add(d.getNombre());
                    }

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClienteEspecialFragment.this.getActivity(),
                            android.R.layout.simple_spinner_item, dptosString);
                    departamentoSpinner.setAdapter(dataAdapter);
                    // Preselects the department named "Cundinamarca". The spinner reports its
                    // initial selection to the listener below once it is laid out, which fills the
                    // city spinner for that department without a tap.
                    departamentoSpinner.setSelection(dataAdapter.getPosition("Cundinamarca"));
                    departamentoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // position comes from the adapter built from dptosString, so it
                            // matches the dptos index one for one.
                            Departamento dep = dptos.get(position);
                            List<Ciudad> ciudades = dh.findCiudadesByDepartamento(dep.getId());

                            List<String> ciudadesString = new ArrayList<>();
                            for (Ciudad c : ciudades) {
                                ciudadesString.add(c.getNombre());
                            }
                            // Cities are sorted by name after conversion to strings, so spinner
                            // positions no longer follow database order; only the selected name is
                            // sent in the request, so nothing has to map back to a Ciudad.
                            Collections.sort(ciudadesString);

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClienteEspecialFragment.this.getActivity(),
                                    android.R.layout.simple_spinner_item, ciudadesString);
                            ciudadSpinner.setAdapter(dataAdapter);
                            // A new city adapter replaces the old one on every department change,
                            // so the city list always belongs to the current department; "Bogotá
                            // D.C." is preselected when that exact name is present.
                            ciudadSpinner.setSelection(dataAdapter.getPosition("Bogotá D.C."));

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // Términos y Condiciones
                    TextView terminos = (TextView) dialog.findViewById(R.id.terminosCondicionesTextViewClickable);
                    // Opens a second dialog over the still-open registration form, showing the
                    // terms page bundled in the app's assets; closing it returns the user to the
                    // form with their input intact.
                    terminos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final Dialog dialog =  new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.custom_dialog_webview);
                            TextView title = (TextView) dialog.findViewById(R.id.titlePopUpTextView);
                            title.setText("Términos y condiciones");

                            final WebView mWebView = (WebView) dialog.findViewById(R.id.web_view_dialog);

                            //Ensure JavaScript is enabled
                            final WebSettings webSettings = mWebView.getSettings();
                            webSettings.setJavaScriptEnabled(true);

                            //Load the local terms page
                            mWebView.loadUrl("file:///android_asset/terminos.html");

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

                    // Segmented control holding the two registration-type radio buttons read on
                    // submit; only its look is set here, with the parsed tint and white text for
                    // the checked segment.
                    SegmentedGroup tipo = (SegmentedGroup) dialog.findViewById(R.id.beneficioRegistroClienteRadioGroup);
                    int colorSeg = Color.parseColor("#007AFF");
                    tipo.setTintColor(colorSeg, Color.WHITE);

                    // Botón Registrarme
                    Button ok = (Button) dialog.findViewById(R.id.registroClienteButton);
                    // Submit passes three gates in order: the terms box must be checked, the text
                    // fields must pass validation, then every spinner must have a non-empty
                    // selection. Only when all three pass is the request sent and the form
                    // dismissed.
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            CheckBox aceptoTerminos = (CheckBox) dialog.findViewById(R.id.checkBoxAceptoTerminos);
                            CheckBox aceptoCorreos = (CheckBox) dialog.findViewById(R.id.checkBoxAceptoCorreos);
                            RadioButton miTarjetaRadioButton = (RadioButton) dialog.findViewById(R.id.miTarjetaRegistroRadioButton);
                            RadioButton verdeRadioButton = (RadioButton) dialog.findViewById(R.id.clienteEspecialRegistroRadioButton);

                            // While the terms box is unchecked nothing else is validated and its
                            // text turns red; checking it and submitting again turns the text
                            // black.
                            if(aceptoTerminos.isChecked()){
                                aceptoTerminos.setTextColor(Color.BLACK);
                                // VALIDACIONES
                                Calendar c = Calendar.getInstance();
                                // Current year from the device clock, the upper bound for the
                                // birth year; in a year Y an entry of Y+1 fails and Y passes.
                                int year = c.get(Calendar.YEAR);
                                // The && chain short-circuits, so the emptiness checks run before
                                // the Integer.parseInt calls and an empty date field never reaches
                                // parseInt. The date parts are bounded only from above, e.g. day
                                // 31, month 12, year 1990 passes.
                                if(nombre != null && nombre.getText().length() != 0
                                        && apellidos != null && apellidos.getText().length() != 0
                                        && correo != null && correo.getText().length() != 0
                                        && numeroDocumento != null && numeroDocumento.getText().length() != 0
                                        && diaNacimiento != null && diaNacimiento.getText().length() != 0
                                        && mesNacimiento != null && mesNacimiento.getText().length() != 0
                                        && anoNacimiento != null && anoNacimiento.getText().length() != 0
                                        && Utilidades.isEmailValid(correo.getText().toString())
                                        && Integer.parseInt(diaNacimiento.getText().toString()) <=31
                                        && Integer.parseInt(mesNacimiento.getText().toString()) <=12
                                        && Integer.parseInt(anoNacimiento.getText().toString()) <=year){

                                    // Clears error icons left by an earlier failed attempt, since
                                    // setError marks persist until replaced.
                                    nombre.setError(null);
                                    apellidos.setError(null);
                                    correo.setError(null);
                                    numeroDocumento.setError(null);
                                    diaNacimiento.setError(null);
                                    mesNacimiento.setError(null);
                                    anoNacimiento.setError(null);

                                    System.out.println("EditText Validos");

                                    // comprobamos que los spinners tengan item seleccionado
                                    if( departamento != null && departamento.getSelectedItem().toString().length() != 0
                                            && ciudad != null && ciudad.getSelectedItem().toString().length() != 0
                                            && tipoDocumento != null && tipoDocumento.getSelectedItem().toString().length() != 0
                                            && tipoMembresia != null && tipoMembresia.getSelectedItem().toString().length() != 0
                                            ){

                                        // Reached only when the spinner check passes; when it
                                        // fails the dialog stays open and no message is shown.
                                        System.out.println("Spinner Validos");
                                        String tipoDocEnviar = "";
                                        // Maps the spinner's short label to the server's name for
                                        // it, e.g. "CC" becomes "CEDULA". A label outside these
                                        // five cases leaves tipoDocEnviar as the empty string it
                                        // started with.
                                        switch (tipoDocumento.getSelectedItem().toString()){
                                            case "CC":
                                                tipoDocEnviar = "CEDULA";
                                                break;
                                            case "TI":
                                                tipoDocEnviar = "DOCUMENTO_IDENTIDAD";
                                                break;
                                            case "CE":
                                                tipoDocEnviar = "CEDULA_EXTRANJERIA";
                                                break;
                                            case "PS":
                                                tipoDocEnviar = "PASAPORTE";
                                                break;
                                            case "RC":
                                                tipoDocEnviar = "REGISTRO_CIVIL";
                                                break;
                                        }

                                        // "MT" when the first radio button is checked; every other
                                        // case, including neither being checked, sends "CE".
                                        String tipoRegistroEnviar;
                                        if (miTarjetaRadioButton.isChecked()){
                                            tipoRegistroEnviar = "MT";
                                        }else if (verdeRadioButton.isChecked()){
                                            tipoRegistroEnviar = "CE";
                                        }else{
                                            tipoRegistroEnviar = "CE";
                                        }

                                        PreRegistroEnviar preRegistro = new PreRegistroEnviar();
                                        preRegistro.setNombres(nombre.getText().toString());
                                        preRegistro.setApellidos(apellidos.getText().toString());
                                        preRegistro.setCorreo(correo.getText().toString());
                                        preRegistro.setTipoDocumento(tipoDocEnviar);
                                        preRegistro.setNumeroDocumento(numeroDocumento.getText().toString());
                                        preRegistro.setTipoRegistro(tipoRegistroEnviar);
                                        // Joined as day-month-year exactly as typed, e.g. 05, 11
                                        // and 1990 give "05-11-1990"; no zero padding is added, so
                                        // a typed "5" stays "5".
                                        preRegistro.setFechaNacimiento(diaNacimiento.getText().toString() + "-" + mesNacimiento.getText().toString() + "-" + anoNacimiento.getText().toString());
                                        // City and department are sent as their display names, not
                                        // as database ids.
                                        preRegistro.setCiudad(ciudadSpinner.getSelectedItem().toString());
                                        preRegistro.setDepartamento(departamentoSpinner.getSelectedItem().toString());
                                        preRegistro.setEnvioCorreo(aceptoCorreos.isChecked());

                                        // The task posts on a worker thread and shows its own
                                        // result dialog. The form is dismissed right away, so
                                        // after a failed registration the user has to fill it in
                                        // again.
                                        EnviarRegistro enviarRegistro = new EnviarRegistro(preRegistro);
                                        enviarRegistro.execute();
                                        dialog.dismiss();

                                    }
                                }else{
                                    // Errores de validación de formularios
                                    if(nombre.getText().length() == 0){
                                        nombre.setError("Campo vacío!");
                                    }else{
                                        nombre.setError(null);
                                    }
                                    if(apellidos.getText().length() == 0){
                                        apellidos.setError("Campo vacío!");
                                    }else{
                                        apellidos.setError(null);
                                    }
                                    if(correo.getText().length() == 0){
                                        correo.setError("Campo vacío!");
                                    }else if(!Utilidades.isEmailValid(correo.getText().toString())){
                                        correo.setError("Correo no válido!");
                                    }else{
                                        correo.setError(null);
                                    }
                                    if(numeroDocumento.getText().length() == 0){
                                        numeroDocumento.setError("Campo vacío!");
                                    }else{
                                        numeroDocumento.setError(null);
                                    }
                                    // Here the date fields are judged first by length, two
                                    // characters for day and month and four for year, so a
                                    // one-digit day that passed the check above is still flagged
                                    // when another field caused the failure; parseInt runs only
                                    // once the length test passes.
                                    if(diaNacimiento.getText().length() < 2){
                                        diaNacimiento.setError("El formato debe ser DD");
                                    }else if(Integer.parseInt(diaNacimiento.getText().toString()) > 31){
                                        diaNacimiento.setError("Día no válido!");
                                    }else{
                                        diaNacimiento.setError(null);
                                    }
                                    if(mesNacimiento.getText().length() < 2){
                                        mesNacimiento.setError("El formato debe ser MM");
                                    }else if(Integer.parseInt(mesNacimiento.getText().toString()) > 12){
                                        mesNacimiento.setError("Mes no válido!");
                                    }else{
                                        mesNacimiento.setError(null);
                                    }
                                    if(anoNacimiento.getText().length() < 4){
                                        anoNacimiento.setError("El formato debe ser AAAA");
                                    }else if(Integer.parseInt(anoNacimiento.getText().toString()) > year){
                                        anoNacimiento.setError("Año no válido!");
                                    }else{
                                        anoNacimiento.setError(null);
                                    }
                                }
                            }else{
                                // The only feedback while the terms are unaccepted; the other
                                // fields keep whatever error marks they had before.
                                aceptoTerminos.setTextColor(Color.RED);
                            }
                        }
                    });
                    dialog.show();
                }else{

                    // Sin conexión: mostramos el diálogo de error
                    dialog.setContentView(R.layout.custom_dialog_no_internet);

                    // Close PopUp
                    ImageView close = (ImageView) dialog.findViewById(R.id.closePopUpImageView);
                    // Offline branch: both the close icon and the OK button only dismiss the
                    // notice, and the user has to tap the image again once connected.
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog .dismiss();
                        }
                    });

                    // Botón OK
                    Button okError = (Button) dialog.findViewById(R.id.okErrorButton);
                    okError.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog .dismiss();
                        }
                    });

                    dialog.show();
                }
            }
        });

        // LOGIN
        ImageView loginCliente = (ImageView) v.findViewById(R.id.ingresoClienteEspecial);
        // Login entry point; as with registration, the dialog content depends on connectivity at
        // the moment of the tap.
        loginCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                if (Utilidades.isConnected(ClienteEspecialFragment.this.getActivity())) {

                    dialog.setContentView(R.layout.custom_dialog_login);

                    // Close PopUp
                    ImageView close = (ImageView) dialog.findViewById(R.id.closePopUpImageView);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // Olvidaste el correo
                    TextView olvidoMail = (TextView) dialog.findViewById(R.id.olvidoCorreoTextViewClickable);
                    // Route for users who log in without their email: it closes the login dialog
                    // and opens a form asking for document and birth date.
                    olvidoMail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The first dialog is dismissed before the second is built, so only
                            // one of them is on screen.
                            dialog.dismiss();
                            final Dialog dialog1 = new Dialog(getActivity());
                            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

                            dialog1.setContentView(R.layout.custom_dialog_login_alternativo);
                            // Close PopUp
                            ImageView close = (ImageView) dialog1.findViewById(R.id.closePopUpImageView);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                }
                            });

                            final EditText cedulaLoginAlt = (EditText) dialog1.findViewById(R.id.cedulaLoginCliente);
                            final EditText diaNacimAlt = (EditText) dialog1.findViewById(R.id.diaNacimientoLoginEditText);
                            final EditText mesNacimAlt = (EditText) dialog1.findViewById(R.id.mesNacimientoLoginEditText);
                            final EditText anoNacimAlt = (EditText) dialog1.findViewById(R.id.anoNacimientoLoginEditText);
                            Button loginAlternativo = (Button) dialog1.findViewById(R.id.loginAlternativoClienteButton);
                            loginAlternativo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // With this null guard, a layout lacking any of these ids
                                    // makes the button do nothing.
                                    if (cedulaLoginAlt != null && diaNacimAlt !=null && mesNacimAlt != null && anoNacimAlt != null) {
                                        // Only lengths are checked here: exactly two characters
                                        // for day and month and four for year, with no range test,
                                        // so the server judges the date itself.
                                        if ((cedulaLoginAlt.getText().length() != 0) && (diaNacimAlt.getText().length() == 2) && (mesNacimAlt.getText().length() == 2) && (anoNacimAlt.getText().length() == 4)) {

                                            cedulaLoginAlt.setError(null);
                                            diaNacimAlt.setError(null);
                                            mesNacimAlt.setError(null);
                                            anoNacimAlt.setError(null);

                                            // Builds a path relative to the url_serv string, e.g.
                                            // document 123 born 05-11-1990 gives
                                            // "loginFecha/123/05-11-1990" since File.separator is
                                            // "/" on Android; correo is null because this task
                                            // reads it from the response.
                                            LoginAlternativo loginAlternativo = new LoginAlternativo("loginFecha" + File.separator + cedulaLoginAlt.getText().toString() + File.separator
                                                    + diaNacimAlt.getText().toString() + "-" + mesNacimAlt.getText().toString() + "-" + anoNacimAlt.getText().toString(), cedulaLoginAlt.getText().toString(), null);
                                            loginAlternativo.execute();
                                            dialog1.dismiss();
                                        } else {
                                            // Fields are flagged independently and only when too
                                            // short; a value longer than required fails the check
                                            // above but gets no error mark here, only the toast.
                                            if (cedulaLoginAlt.getText().length() == 0) {
                                                cedulaLoginAlt.setError("Campo Vacío!");
                                            }
                                            if (diaNacimAlt.getText().length() < 2) {
                                                diaNacimAlt.setError("El formato debe ser DD");
                                            }
                                            if (mesNacimAlt.getText().length() < 2) {
                                                mesNacimAlt.setError("El formato debe ser MM");
                                            }
                                            if (anoNacimAlt.getText().length() < 4) {
                                                anoNacimAlt.setError("El formato debe ser AAAA");
                                            }
                                            System.out.println("INFO INVALIDA");
                                            showToast("Debes ingresar tu documento y la fecha de nacimiento en el formato solicitado!");
                                        }
                                    }

                                }
                            });

                            dialog1.show();
                        }
                    });

                    // Botón Ingresar
                    Button ok = (Button) dialog.findViewById(R.id.loginClienteButton);
                    // Primary login with email and document number.
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            EditText correo = (EditText) dialog.findViewById(R.id.correoLoginCliente);
                            EditText cedula = (EditText) dialog.findViewById(R.id.cedulaLoginCliente);

                            if (correo != null && cedula != null) {
                                // The email must be non-empty and pass Utilidades.isEmailValid,
                                // and the document must be non-empty.
                                if ((correo.getText().length() != 0) && (cedula.getText().length() != 0) && Utilidades.isEmailValid(correo.getText().toString())) {

                                    correo.setError(null);
                                    cedula.setError(null);

                                    Login loginTask = new Login("login" + File.separator + correo.getText().toString() + File.separator + cedula.getText().toString(), cedula.getText().toString(), correo.getText().toString());
                                    loginTask.execute();
                                    // Dismissed as soon as the task starts; Login.onPreExecute
                                    // then shows the progress dialog in its place.
                                    dialog.dismiss();
                                } else {
                                    if (correo.getText().length() == 0) {
                                        correo.setError("Campo Vacío!");
                                    } else if (!Utilidades.isEmailValid(correo.getText().toString())) {
                                        correo.setError("Correo no válido!");
                                    } else {
                                        correo.setError(null);
                                    }
                                    if (cedula.getText().length() == 0) {
                                        cedula.setError("Campo Vacío!");
                                    } else {
                                        cedula.setError(null);
                                    }

                                    System.out.println("INFO INVALIDA");
                                    showToast("Debes ingresar tu documento y correo para continuar!");

                                }
                            }
                        }
                    });
                    dialog.show();
                } else {

                    // Sin conexión: mostramos el diálogo de error
                    dialog.setContentView(R.layout.custom_dialog_no_internet);

                    // Close PopUp
                    ImageView close = (ImageView) dialog.findViewById(R.id.closePopUpImageView);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // Botón OK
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

        // Beneficios
        ImageView beneficioCliente1 = (ImageView) v.findViewById(R.id.beneficioClienteEspecialImageView1);
        // The six benefit images follow one pattern: log a Flurry event whose "Beneficio"
        // parameter names the benefit, then pass that benefit's number to the listener.
        beneficioCliente1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> flurryParams = new HashMap<String, String>();
                flurryParams.put("Beneficio","Verde");
                FlurryAgent.logEvent("Beneficio Cliente Especial Click", flurryParams);

                // Numbers run from 1 for this image to 6 for the sixth; the number is all the
                // listener receives, so it must stay in step with whatever the activity opens for
                // it.
                listener.onBeneficioClienteEspecialClick(1);

            }
        });

        ImageView beneficioCliente2 = (ImageView) v.findViewById(R.id.beneficioClienteEspecialImageView2);
        beneficioCliente2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> flurryParams = new HashMap<String, String>();
                flurryParams.put("Beneficio","Black");
                FlurryAgent.logEvent("Beneficio Cliente Especial Click", flurryParams);

                listener.onBeneficioClienteEspecialClick(2);

            }
        });

        ImageView beneficioCliente3 = (ImageView) v.findViewById(R.id.beneficioClienteEspecialImageView3);
        beneficioCliente3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> flurryParams = new HashMap<String, String>();
                flurryParams.put("Beneficio","Mi Tarjeta");
                FlurryAgent.logEvent("Beneficio Cliente Especial Click", flurryParams);

                listener.onBeneficioClienteEspecialClick(3);


            }
        });

        ImageView beneficioCliente4 = (ImageView) v.findViewById(R.id.beneficioClienteEspecialImageView4);
        beneficioCliente4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> flurryParams = new HashMap<String, String>();
                flurryParams.put("Beneficio","Baby");
                FlurryAgent.logEvent("Beneficio Cliente Especial Click", flurryParams);

                listener.onBeneficioClienteEspecialClick(4);


            }
        });

        ImageView beneficioCliente5 = (ImageView) v.findViewById(R.id.beneficioClienteEspecialImageView5);
        beneficioCliente5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> flurryParams = new HashMap<String, String>();
                flurryParams.put("Beneficio","Colpatria");
                FlurryAgent.logEvent("Beneficio Cliente Especial Click", flurryParams);

                listener.onBeneficioClienteEspecialClick(5);


            }
        });

        ImageView beneficioCliente6 = (ImageView) v.findViewById(R.id.beneficioClienteEspecialImageView6);
        beneficioCliente6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> flurryParams = new HashMap<String, String>();
                flurryParams.put("Beneficio","Abuelitos");
                FlurryAgent.logEvent("Beneficio Cliente Especial Click", flurryParams);

                listener.onBeneficioClienteEspecialClick(6);


            }
        });

        // The returned view carries only click wiring; no state is restored from
        // savedInstanceState.
        return v;
    }

    /**
     * Shared by Login and LoginAlternativo: each onPreExecute overwrites it with a new progress
     * dialog and each onPostExecute dismisses whatever it currently holds, so it refers to the
     * task started most recently.
     */
    private ProgressDialog pd;

    /**
     * Login by email and document. doInBackground calls getJson, parses the body according to the
     * status, stores the user on 200 and keeps the server's integer code on 400; onPostExecute
     * then picks the dialog from respuestaServer and respuesta400.
     */
    private class Login extends AsyncTask<Void, Void, Void> {

        private String path;
        private String documento;
        private String correo;
        private UsuarioJson usuarioJson;
        /**
         * HTTP status set by getJson; it stays 0 when the device is offline or the request throws,
         * which onPostExecute reports as a try-later case.
         */
        private int respuestaServer;
        private int respuestaServerAlt;
        /**
         * Integer body of a 400 response; 1 and 2 open the alternative-login dialog, while 0 or
         * any other value shows nothing.
         */
        private int respuesta400 = 0;
        boolean loginOk = false;

        /**
         * path is relative to the url_serv string resource; documento is saved to preferences
         * exactly as the user typed it.
         */
        public Login(String path, String documento, String correo){
            this.path = path;
            this.documento = documento;
            this.correo = correo;
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
            // it.
            pd = ProgressDialog.show(getActivity(), "", "Ingresando...", true, false);
            pd.getWindow().setGravity(Gravity.CENTER);
            pd.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {


            // Checked again because connectivity may have dropped since the dialog opened; when
            // offline nothing is requested and respuestaServer stays 0.
            if(Utilidades.isConnected(ClienteEspecialFragment.this.getActivity())) {
                try {

                    Gson gson = new Gson();
                    // Gson needs these TypeTokens to read the UsuarioJson body of a 200 and the
                    // bare Integer body of a 400.
                    Type tipoUsuario = new TypeToken<UsuarioJson>() {
                    }.getType();
                    Type tipo = new TypeToken<Integer>() {
                    }.getType();

                    // Null for any status other than 200 and 400; the switch is then skipped and
                    // only respuestaServer carries the outcome.
                    InputStream json = getJson();
                    if (json != null) {
                        Reader reader = new InputStreamReader(json);
                        switch (respuestaServer) {
                            case 200:
                                // Obtenemos los datos de la respuesta
                                usuarioJson = gson.fromJson(reader, tipoUsuario);

                                // Insertamos los datos en las preferencias
                                if (usuarioJson != null) {
                                    // Every value comes from the server response except documento,
                                    // which is what the user typed.
                                    usuarioEdit.putString("nombre", usuarioJson.getNombre());
                                    usuarioEdit.putString("apellido", usuarioJson.getApellido());
                                    usuarioEdit.putString("estado", usuarioJson.getEstado());
                                    usuarioEdit.putString("tipo", usuarioJson.getTipo());
                                    usuarioEdit.putInt("puntos", usuarioJson.getPuntos());
                                    usuarioEdit.putString("passUrl", usuarioJson.getPassUrl());
                                    usuarioEdit.putString("documento", documento);
                                    usuarioEdit.putString("correo", usuarioJson.getCorreo());
                                    usuarioEdit.putInt("numeroPromos", dh.findPromosByCliente(usuarioJson.getTipo()).size() + dh.findPromosByCliente("TODOS").size());
                                    // Login time in milliseconds since the epoch.
                                    usuarioEdit.putLong("fechaInicioSesion", System.currentTimeMillis());
                                    // commit writes synchronously before returning, so the data is
                                    // stored before the listener is told; this runs on the worker
                                    // thread.
                                    usuarioEdit.commit();
                                    System.out.println("*******Se inserto el usuario en el SharedPref!!!");
                                    // Called from doInBackground, so the listener runs on the
                                    // worker thread rather than the main thread.
                                    listener.onLoginClienteEspecial(true);
                                    loginOk = true;

                                }
                                break;

                            case 400:
                                // The 400 body is a bare JSON integer such as 1, read into
                                // respuesta400 for onPostExecute.
                                respuesta400 = gson.fromJson(reader, tipo);
                                break;
                            default:
                                break;
                        }
                        // Closing the body releases the connection.
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                System.out.println("NO HAY CONEXION");
            }

            return null;
        }

        /**
         * Runs on the main thread after doInBackground; on a 200 no dialog is shown, since the
         * listener has already been told.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before any result dialog is built or shown.
            pd.dismiss();

            // One Dialog serves whichever error branch below applies; on a 200 it is created but
            // never shown.
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if(respuestaServer == 200){

            }

            // Si no existe
            if(respuestaServer != 400 && respuestaServer != 200){

                // 0: the request failed or there is no connection.
                String mensajeError = respuestaServer == 0 ? "No se puede ingresar en este momento, por favor intenta mas tarde!" : "El documento y correo ingresados no existen, por favor regístrate!";

                // Every status other than 200 and 400 reuses the no-internet layout with a
                // replaced message: 0 means no response was received, and any other code, such as
                // 404, is reported as an unknown document and email.
                dialog.setContentView(R.layout.custom_dialog_no_internet);

                // Close PopUp
                ImageView close = (ImageView) dialog.findViewById(R.id.closePopUpImageView);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Botón OK
                Button okError = (Button) dialog.findViewById(R.id.okErrorButton);
                okError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Error Text
                TextView errorText = (TextView) dialog.findViewById(R.id.textError);
                errorText.setText(mensajeError);
                dialog.show();
            }

            // A 400 whose code is 1 or 2 reuses the same dialog, with the message telling the two
            // cases apart; the OK button is hidden and the alternative-login button shown, so the
            // only ways out are retrying with document and birth date or closing.
            switch (respuesta400){
                case 1:
                case 2:
                    dialog.setContentView(R.layout.custom_dialog_no_internet);

                    // Close PopUp
                    ImageView close2 = (ImageView) dialog.findViewById(R.id.closePopUpImageView);
                    close2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // Botón OK
                    Button okError2 = (Button) dialog.findViewById(R.id.okErrorButton);
                    // Hidden so the alternative-login button becomes the only action besides
                    // closing.
                    okError2.setVisibility(View.GONE);

                    // Error Text
                    String mensajeError2 = respuesta400 == 1 ? "Tu documento existe en nuestra base de datos pero no encontramos tu correo, intenta acceder con tu documento y tu fecha de nacimiento!" : "El documento que ingresaste es válido pero el correo no lo es, intenta acceder con tu documento y tu fecha de nacimiento!";
                    TextView errorText2 = (TextView) dialog.findViewById(R.id.textError);
                    errorText2.setText(mensajeError2);
                    Button loginAlternativo2 = (Button) dialog.findViewById(R.id.loginAlternativoButton);
                    loginAlternativo2.setVisibility(View.VISIBLE);

                    // Repeats the alternative login from the login dialog: dismiss, open the
                    // document and birth-date form, check lengths, start LoginAlternativo.
                    loginAlternativo2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            final Dialog dialog1 = new Dialog(getActivity());
                            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

                            dialog1.setContentView(R.layout.custom_dialog_login_alternativo);
                            // Close PopUp
                            ImageView close = (ImageView) dialog1.findViewById(R.id.closePopUpImageView);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                }
                            });

                            final EditText cedulaLoginAlt = (EditText) dialog1.findViewById(R.id.cedulaLoginCliente);
                            final EditText diaNacimAlt = (EditText) dialog1.findViewById(R.id.diaNacimientoLoginEditText);
                            final EditText mesNacimAlt = (EditText) dialog1.findViewById(R.id.mesNacimientoLoginEditText);
                            final EditText anoNacimAlt = (EditText) dialog1.findViewById(R.id.anoNacimientoLoginEditText);
                            Button loginAlternativo = (Button) dialog1.findViewById(R.id.loginAlternativoClienteButton);
                            loginAlternativo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (cedulaLoginAlt != null && diaNacimAlt !=null && mesNacimAlt != null && anoNacimAlt != null) {
                                        if ((cedulaLoginAlt.getText().length() != 0) && (diaNacimAlt.getText().length() == 2) && (mesNacimAlt.getText().length() == 2) && (anoNacimAlt.getText().length() == 4)) {

                                            cedulaLoginAlt.setError(null);
                                            diaNacimAlt.setError(null);
                                            mesNacimAlt.setError(null);
                                            anoNacimAlt.setError(null);

                                            // Same path shape as the other alternative login, e.g.
                                            // "loginFecha/123/05-11-1990", with a null email to be
                                            // read from the response.
                                            LoginAlternativo loginAlternativo = new LoginAlternativo("loginFecha" + File.separator + cedulaLoginAlt.getText().toString() + File.separator
                                                    + diaNacimAlt.getText().toString() + "-" + mesNacimAlt.getText().toString() + "-" + anoNacimAlt.getText().toString(), cedulaLoginAlt.getText().toString(), null);
                                            loginAlternativo.execute();
                                            dialog1.dismiss();
                                        } else {
                                            if (cedulaLoginAlt.getText().length() == 0) {
                                                cedulaLoginAlt.setError("Campo Vacío!");
                                            }
                                            if (diaNacimAlt.getText().length() < 2) {
                                                diaNacimAlt.setError("El formato debe ser DD");
                                            }
                                            if (mesNacimAlt.getText().length() < 2) {
                                                mesNacimAlt.setError("El formato debe ser MM");
                                            }
                                            if (anoNacimAlt.getText().length() < 4) {
                                                anoNacimAlt.setError("El formato debe ser AAAA");
                                            }
                                            System.out.println("INFO INVALIDA");
                                            showToast("Debes ingresar tu documento y la fecha de nacimiento en el formato solicitado!");
                                        }
                                    }

                                }
                            });

                            dialog1.show();
                        }
                    });
                    dialog.show();
                    break;
                default:
                    break;
            }
        }

        /**
         * Issues the GET synchronously on the calling worker thread with a new DefaultHttpClient
         * each time. For 200 and 400 it records the status and returns the unread body stream; for
         * any other status it reads the body into a string only for logging, records the status
         * and returns null. An IOException from execute propagates to doInBackground and leaves
         * respuestaServer at 0.
         */
        private InputStream getJson() throws IOException {

            HttpClient client = new DefaultHttpClient();

            // The base URL comes from the url_serv string resource; getString needs the fragment
            // to be attached when this runs.
            HttpGet httpGet = new HttpGet(getString(R.string.url_serv) + path);

            HttpResponse resp = client.execute(httpGet);
            System.out.println(resp.getStatusLine().getStatusCode());
            if (resp.getStatusLine().getStatusCode() != 200 && resp.getStatusLine().getStatusCode() != 400) {
                String res = EntityUtils.toString(resp.getEntity());
                System.out.println(resp.getStatusLine().getStatusCode() + " res=" + res);
                respuestaServer = resp.getStatusLine().getStatusCode();
                loginOk = false;
                return null;
            }else{
                respuestaServer = resp.getStatusLine().getStatusCode();
            }

            // The stream stays open until doInBackground closes its reader, which also releases
            // the connection.
            return resp.getEntity().getContent();
        }
    }

    /**
     * Login by document and birth date, started with a null email. Unlike Login it treats only 200
     * as success, takes its error message straight from the status code, and also stores the birth
     * date.
     */
    private class LoginAlternativo extends AsyncTask<Void, Void, Void> {

        private String path;
        private String documento;
        private String correo;
        private UsuarioJson usuarioJson;
        /**
         * Set as soon as any response arrives, so 404 and other codes reach onPostExecute; it
         * stays 0 when offline or when the request throws.
         */
        private int respuestaServer;
        boolean loginOk = false;

        public LoginAlternativo(String path, String documento, String correo){
            this.path = path;
            this.documento = documento;
            this.correo = correo;
        }


        /**
         * Same parse-and-store flow as Login.doInBackground; a 400 body is returned by getJson but
         * left unparsed and only closed.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            if(Utilidades.isConnected(ClienteEspecialFragment.this.getActivity())) {
                try {

                    Gson gson = new Gson();
                    Type tipoUsuario = new TypeToken<UsuarioJson>() {
                    }.getType();
                    Type tipo = new TypeToken<Integer>() {
                    }.getType();

                    InputStream json = getJson();
                    if (json != null) {
                        Reader reader = new InputStreamReader(json);
                        switch (respuestaServer) {
                            case 200:
                                // Obtenemos los datos de la respuesta
                                usuarioJson = gson.fromJson(reader, tipoUsuario);

                                // Insertamos los datos en las preferencias
                                if (usuarioJson != null) {
                                    // Takes the email from the response, since this login starts
                                    // without one.
                                    correo = usuarioJson.getCorreo();
                                    usuarioEdit.putString("nombre", usuarioJson.getNombre());
                                    usuarioEdit.putString("apellido", usuarioJson.getApellido());
                                    usuarioEdit.putString("estado", usuarioJson.getEstado());
                                    usuarioEdit.putString("tipo", usuarioJson.getTipo());
                                    usuarioEdit.putInt("puntos", usuarioJson.getPuntos());
                                    usuarioEdit.putString("passUrl", usuarioJson.getPassUrl());
                                    // Only this login stores the birth date; Login does not write
                                    // "fechaNacimiento", so a value saved by an earlier
                                    // alternative login stays in place.
                                    usuarioEdit.putString("fechaNacimiento", usuarioJson.getFechaNacimiento());
                                    usuarioEdit.putString("documento", documento);
                                    usuarioEdit.putString("correo", usuarioJson.getCorreo());
                                    usuarioEdit.putInt("numeroPromos", dh.findPromosByCliente(usuarioJson.getTipo()).size() + dh.findPromosByCliente("TODOS").size());
                                    usuarioEdit.putLong("fechaInicioSesion", System.currentTimeMillis());
                                    usuarioEdit.commit();
                                    System.out.println("*******Se inserto el usuario en el SharedPref!!!");
                                    listener.onLoginClienteEspecial(true);
                                    loginOk = true;

                                }
                                break;

                            default:
                                break;
                        }
                        // Closing the body releases the connection.
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                System.out.println("NO HAY CONEXION");
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(getActivity(), "", "Ingresando...", true, false);
            pd.getWindow().setGravity(Gravity.CENTER);
            pd.setCancelable(false);
        }

        /**
         * Any status other than 200 shows an error dialog: 404 asks the user to check the data,
         * 400 says the birth date is invalid, and anything else, including 0, asks them to try
         * later.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            // Si no se pudo ingresar
            if(respuestaServer != 200 ){

                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                String mensajeError;

                if(respuestaServer == 404){
                    mensajeError = "Por favor verifica los datos e intenta nuevamente!";
                }else if(respuestaServer == 400){
                    mensajeError = "La fecha de nacimiento no es válida, por favor intenta nuevamente!";
                }else {
                    mensajeError = "No se puede ingresar en este momento, por favor intenta mas tarde!";
                }

                dialog.setContentView(R.layout.custom_dialog_no_internet);

                // Close PopUp
                ImageView close = (ImageView) dialog.findViewById(R.id.closePopUpImageView);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Botón OK
                Button okError = (Button) dialog.findViewById(R.id.okErrorButton);
                okError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Error Text
                TextView errorText = (TextView) dialog.findViewById(R.id.textError);
                errorText.setText(mensajeError);
                dialog.show();
            }
        }

        /**
         * Same GET as Login.getJson, except respuestaServer is set before the status test, so
         * non-200/400 codes are recorded too; the assignment in the else branch stores the same
         * value again.
         */
        private InputStream getJson() throws IOException {

            HttpClient client = new DefaultHttpClient();

            HttpGet httpGet = new HttpGet(getString(R.string.url_serv) + path);

            HttpResponse resp = client.execute(httpGet);
            respuestaServer = resp.getStatusLine().getStatusCode();
            System.out.println(resp.getStatusLine().getStatusCode());
            if (resp.getStatusLine().getStatusCode() != 200 && resp.getStatusLine().getStatusCode() != 400) {
                String res = EntityUtils.toString(resp.getEntity());
                System.out.println(resp.getStatusLine().getStatusCode() + " res=" + res);
                loginOk = false;
                return null;
            }else {
                respuestaServer = resp.getStatusLine().getStatusCode();
            }

            return resp.getEntity().getContent();
        }
    }

    /**
     * Sends the registration form as JSON. doInBackground calls enviar, which records the outcome
     * in two flags, and onPostExecute shows success, "already registered" or a generic error
     * according to them.
     */
    private class EnviarRegistro extends AsyncTask<Void, Void, Void> {

        PreRegistroEnviar registro;

        /**
         * Both flags start false, so an offline device or an IOException falls through to the
         * generic error message.
         */
        private boolean registroOk = false;
        private boolean registroExistente = false;

        public EnviarRegistro(PreRegistroEnviar registro){
            this.registro = registro;
        }

        /**
         * Offline or failed requests are only logged here; onPostExecute still runs and reports
         * the outcome from the flags.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            if(Utilidades.isConnected(ClienteEspecialFragment.this.getActivity())) {
                try {

                    if (enviar()) {
                        System.out.println("Se envio el Registro");
                    } else {
                        System.out.println("No se envio el Registro");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                System.out.println("NO HAY CONEXION");
            }

            return null;
        }

        /**
         * No progress dialog is shown for this task; the result dialog appears once the POST
         * finishes.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // registroOk becomes true only after a 200 from the server.
            if(registroOk){

                dialog.setContentView(R.layout.custom_dialog_ok);
                // Close PopUp
                ImageView close = (ImageView) dialog.findViewById(R.id.closePopUpImageView);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Botón OK
                Button okError = (Button) dialog.findViewById(R.id.okErrorButton);
                okError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog .dismiss();
                    }
                });

                TextView dialogTitle = (TextView) dialog.findViewById(R.id.textOkDialog);
                dialogTitle.setText("Tu registro se ha realizado satisfactoriamente!");

                dialog.show();
            }else{

                dialog.setContentView(R.layout.custom_dialog_no_internet);

                // Close PopUp
                ImageView close = (ImageView) dialog.findViewById(R.id.closePopUpImageView);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog .dismiss();
                    }
                });

                // Botón OK
                Button okError = (Button) dialog.findViewById(R.id.okErrorButton);
                okError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Error Text
                TextView errorText = (TextView) dialog.findViewById(R.id.textError);
                // registroExistente tells the 204 case, shown as already registered, apart from
                // every other failure.
                if(!registroExistente){
                    errorText.setText("No se ha podido procesar tu registro. Inténtalo de nuevo mas tarde!");
                }else{
                    errorText.setText("Ya te encuentras registrado!");
                }
                dialog.show();
            }
        }

        /**
         * POSTs the registro, serialized by Gson, to "registration/new" under url_serv. A 200 sets
         * registroOk and returns true, a 204 sets registroExistente and returns false, and any
         * other status clears both and returns false. An IOException from execute propagates and
         * leaves both flags unchanged.
         */
        private boolean enviar() throws IOException {

            Gson gson = new Gson();

            HttpClient client = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(getString(R.string.url_serv) + "registration/new");
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setHeader("Accept", "application/json");
            System.out.println("JSON: " + gson.toJson(registro));
            // The explicit "UTF-8" charset keeps accented text such as "Bogotá D.C." intact in the
            // request body.
            httpPost.setEntity(new StringEntity(gson.toJson(registro), "UTF-8"));

            HttpResponse resp = client.execute(httpPost);
            // Order matters: the first test excludes both 200 and 204, so 204 reaches the else-if
            // and only 200 falls through to success.
            if (resp.getStatusLine().getStatusCode() != 200 && resp.getStatusLine().getStatusCode() != 204) {
                registroOk = false;
                registroExistente = false;
                return false;
            }else if(resp.getStatusLine().getStatusCode() == 204){
                registroOk = false;
                registroExistente = true;
                return false;
            }

            registroOk = true;
            return true;
        }
    }

    /**
     * Long toast on the host activity; getActivity() must be non-null, so call this only while the
     * fragment is attached.
     */
    public void showToast(String msj) {
        Toast.makeText(getActivity(), msj, Toast.LENGTH_LONG).show();
    }
}
