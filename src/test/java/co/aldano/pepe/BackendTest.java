/*
 * Each test starts ServidorBackend on port 8089 from the files in stubs/backend/datos and stops it
 * afterwards. Tests drive the app through drawer sections, dialogs and services, then check both
 * sides: the app's database, SharedPreferences and views, and what the server recorded through
 * cliente, tags and tieneDispositivo. Network replies arrive off the main thread, so tests poll
 * with esperar or nuevoDialogo, which idle the main looper until a condition holds or fail after
 * 20 seconds. The counts and texts asserted come from the server's data files, so editing those
 * files means editing these numbers.
 */
package co.aldano.pepe;

import static co.aldano.pepe.Arranque.esperar;
import static co.aldano.pepe.Pantalla.arriba;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import co.aldano.pepe.database.DatabaseHelper;
import co.aldano.pepe.service.ProximityService;
import co.aldano.pepe.wallet.PasesActivity;
import co.aldano.pepe.wallet.fragment.CuponDetalladoBackFragment;
import co.aldano.pepe.wallet.fragment.CuponDetalladoFragment;
import co.aldano.pepe.wallet.services.DownloadService;
import co.aldano.pepe.widget.IngresoClienteEspecialFragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorBackend;

/** The jobs that talk to the backend, run against the stand-in in stubs/backend on url_serv's port. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    private ServidorBackend backend;

    @Before
    public void iniciarBackend() throws Exception {
        backend = new ServidorBackend(new File("stubs/backend/datos"));
        // 8089 has to match the port in the app's server URLs, as the saved pass URLs asserted
        // below show.
        backend.iniciar(8089);
    }

    @After
    public void detenerBackend() {
        // Stopping releases the port so the next test's @Before can bind it again.
        backend.detener();
    }

    @Test
    public void arranqueLlenaLaBaseYLaListaDeTiendasYHomeMuestraElSlider() throws Exception {
        // Goes through the splash screen, so the whole start-up path runs before the assertions.
        MainActivity main = Arranque.desdeSplash();

        DatabaseHelper dh = ((ApplicationClass) main.getApplication()).getDbh();
        assertEquals(2, dh.findPromosByCliente("TODOS").size());
        assertEquals(3, dh.findAllUbicaciones().size());
        SharedPreferences tiendas = main.getSharedPreferences(SplashActivity.PREFERENCE_LOCATIONS, 0);
        assertEquals(3, tiendas.getAll().size());
        // Store preferences are keyed by store id, with fields joined by ";;": latitude,
        // longitude, id, name and the app name.
        assertEquals("4.6466;;-74.0636;;1;;Tienda Chapinero;;" + main.getString(R.string.app_name),
                tiendas.getString("1", null));
        // Robolectric records started services without running them; the first one recorded must
        // be ProximityService.
        assertEquals(ProximityService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        ViewPager slider = (ViewPager) main.findViewById(R.id.viewPager);
        // The slider's page count follows the database's "home" images, and the data files make
        // that 4.
        assertEquals(dh.findImagenesSliderByPantalla("home").size(), slider.getAdapter().getCount());
        assertEquals(4, slider.getAdapter().getCount());
        // A drawable on the first page shows the image was loaded, not only that the page exists.
        assertTrue(((ImageView) slider.getChildAt(0).findViewById(R.id.imageButton)).getDrawable() != null);
    }

    @Test
    public void primerInicioLlenaDepartamentosYElRegistroLosLista() throws Exception {
        // conLugares waits for the places load; the registration dialog sits in drawer section 5.
        MainActivity main = conLugares();
        Dialog registro = abrirDialogo(main, 5, R.id.registroClienteEspecial);

        Spinner departamentos = (Spinner) registro.findViewById(R.id.departamentoSpinner);
        Spinner ciudades = (Spinner) registro.findViewById(R.id.ciudadSpinner);
        assertEquals(Arrays.asList("Cundinamarca", "Antioquia"), items(departamentos));
        // The first department starts selected, and its cities already fill the second spinner.
        assertEquals("Cundinamarca", departamentos.getSelectedItem());
        assertEquals(Arrays.asList("Bogotá D.C.", "Chía", "Soacha"), items(ciudades));
        assertEquals("Bogotá D.C.", ciudades.getSelectedItem());

        // Selecting Antioquia only posts the selection callback; idling the looper runs it and
        // refills the city list.
        departamentos.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Envigado", "Medellín"), items(ciudades));
    }

    @Test
    public void registroNuevoRepetidoYConNombreVacio() throws Exception {
        MainActivity main = conLugares();

        assertEquals("Tu registro se ha realizado satisfactoriamente!", registrar(main, "Eva", "900100200", R.id.textOkDialog));
        // The server stores the new client with estado "P" and the city left selected by default
        // in the form.
        assertEquals("P", backend.cliente("900100200").estado);
        assertEquals("Bogotá D.C.", backend.cliente("900100200").ciudad);
        // The same document a second time gets the duplicate message instead of a new record.
        assertEquals("Ya te encuentras registrado!", registrar(main, "Eva", "900100200", R.id.textError));

        Dialog formulario = formulario(main, "", "900100300");
        formulario.findViewById(R.id.registroClienteButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The empty name is caught in the app: the error sits on the name field, the form stays
        // open and the server has no client 900100300.
        assertEquals("Campo vacío!", String.valueOf(((EditText) formulario.findViewById(R.id.editText)).getError()));
        assertTrue(formulario.isShowing());
        assertNull(backend.cliente("900100300"));
    }

    @Test
    public void ingresoGuardaElClienteEnviaLosTagsYMuestraSusPromocionesYPuntos() throws Exception {
        MainActivity main = Arranque.desdeSplash();
        // A registration id is saved up front with appVersion 27, the version the push test
        // expects the app to store, and login then sends its tags under "reg-1".
        main.getSharedPreferences(ApplicationClass.GCM_PREFERENCES, 0).edit()
                .putString("registration_id", "reg-1").putInt("appVersion", 27).commit();

        Dialog login = abrirDialogo(main, 5, R.id.ingresoClienteEspecial);
        escribir(login, R.id.correoLoginCliente, "ana@correo.co");
        escribir(login, R.id.cedulaLoginCliente, "1020304050");
        login.findViewById(R.id.loginClienteButton).performClick();
        // The login reply arrives off the main thread; this waits until the client fragment is on
        // top.
        esperar(() -> arriba(main) instanceof IngresoClienteEspecialFragment);

        SharedPreferences usuario = main.getSharedPreferences(MainActivity.USUARIO_PREFERENCES, 0);
        assertEquals("Ana", usuario.getString("nombre", null));
        assertEquals("1020304050", usuario.getString("documento", null));
        assertEquals("http://localhost:8089/pepe/pases/1020304050.pkpass", usuario.getString("passUrl", null));
        // The points circle shows the count and the word on two lines.
        assertEquals("120\nPuntos", Pantalla.texto(arriba(main).getView(), R.id.puntosClienteCircleTextView));
        RecyclerView promos = (RecyclerView) arriba(main).getView().findViewById(R.id.promoClienteEspecialRecyclerView);
        assertEquals(1, promos.getAdapter().getItemCount());
        // Tags reach the server separately from the login, so the test waits for them: the
        // document first, then the client type.
        esperar(() -> backend.tags("reg-1") != null);
        assertEquals(Arrays.asList("1020304050", "CLIENTE_VERDE"), backend.tags("reg-1"));
    }

    @Test
    public void ingresoRechazadoOfreceElIngresoAlternativoODiceQueNoExiste() throws Exception {
        // Built directly, skipping the splash screen; these login paths need only the server.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Dialog otroCorreo = ingresar(main, "otro@correo.co", "1020304050");
        assertTrue(texto(otroCorreo, R.id.textError).startsWith("El documento que ingresaste es válido pero el correo no"));
        // A valid document with a different email offers the alternative login button; an unknown
        // pair hides it.
        assertEquals(View.VISIBLE, otroCorreo.findViewById(R.id.loginAlternativoButton).getVisibility());

        Dialog noExiste = ingresar(main, "nadie@correo.co", "123");
        assertEquals("El documento y correo ingresados no existen, por favor regístrate!", texto(noExiste, R.id.textError));
        assertEquals(View.GONE, noExiste.findViewById(R.id.loginAlternativoButton).getVisibility());
    }

    @Test
    public void sinCorreoElIngresoAlternativoPorFechaEntra() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Dialog sinCorreo = ingresar(main, "luis@correo.co", "79555111");
        // This document has no email on the server, so the error offers the birth-date login.
        assertTrue(texto(sinCorreo, R.id.textError).startsWith("Tu documento existe en nuestra base de datos pero no encontramos tu correo"));
        sinCorreo.findViewById(R.id.loginAlternativoButton).performClick();
        // The button opens a new dialog, which is the latest one when it is filled and submitted.
        alternativo(ShadowDialog.getLatestDialog(), "79555111", "15-07-1975").findViewById(R.id.loginAlternativoClienteButton).performClick();

        esperar(() -> arriba(main) instanceof IngresoClienteEspecialFragment);
        assertEquals("Luis", main.getSharedPreferences(MainActivity.USUARIO_PREFERENCES, 0).getString("nombre", null));
    }

    @Test
    public void ingresoPorFechaConFechaInvalidaODatosQueNoCoinciden() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("La fecha de nacimiento no es válida, por favor intenta nuevamente!",
                texto(olvidoCorreo(main, "79555111", "31-02-1975"), R.id.textError));
        assertEquals("Por favor verifica los datos e intenta nuevamente!",
                texto(olvidoCorreo(main, "79555111", "14-07-1975"), R.id.textError));
        // Neither failure logs the user in, so no document is saved.
        assertNull(main.getSharedPreferences(MainActivity.USUARIO_PREFERENCES, 0).getString("documento", null));
    }

    @Test
    public void miCuentaActualizaElCorreoEnElServidor() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Seeds a logged-in user so Mi Cuenta, drawer section 8, can prefill the email.
        main.getSharedPreferences(MainActivity.USUARIO_PREFERENCES, 0).edit()
                .putString("documento", "1020304050").putString("correo", "ana@correo.co").commit();
        Dialog perfil = abrirDialogo(main, 8, R.id.completarPerfilMiCuentaButton);
        EditText correo = (EditText) perfil.findViewById(R.id.correoActualizarEditText);
        assertEquals("ana@correo.co", correo.getText().toString());

        correo.setText("ana@");
        perfil.findViewById(R.id.actualizarPerfilButton).performClick();
        // The malformed address is rejected synchronously on the field itself, so no waiting is
        // needed before the check.
        assertEquals("Correo no válido!", String.valueOf(correo.getError()));

        correo.setText("ana.rojas@correo.co");
        assertEquals("Tus datos se han actualizado correctamente!",
                texto(nuevoDialogo(perfil, R.id.actualizarPerfilButton), R.id.textError));
        // The server's record and the account screen both show the new address.
        assertEquals("ana.rojas@correo.co", backend.cliente("1020304050").correo);
        assertEquals("Correo: ana.rojas@correo.co", Pantalla.texto(arriba(main).getView(), R.id.correoMiCuentaTextView));

        // Reopening the profile dialog shows the saved new address as its starting text.
        main.findViewById(R.id.completarPerfilMiCuentaButton).performClick();
        correo = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.correoActualizarEditText);
        assertEquals("ana.rojas@correo.co", correo.getText().toString());
        correo.setText("ana@correo.co");
        ShadowDialog.getLatestDialog().findViewById(R.id.actualizarPerfilButton).performClick();
        // Navigating away right after the tap checks that the update still completes once its
        // screen is gone.
        main.onNavigationDrawerItemSelected(0);
        SharedPreferences usuario = main.getSharedPreferences(MainActivity.USUARIO_PREFERENCES, 0);
        esperar(() -> "ana@correo.co".equals(usuario.getString("correo", null)));
        // The pause and idle give the request time to reach the server before the server's copy is
        // checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ana@correo.co", backend.cliente("1020304050").correo);
    }

    /**
     * Stands in for the device's Play services, which Robolectric lacks (the real library answers
     * "not available" here): MainActivity's check passes, as on a phone that has them.
     */
    @Implements(GooglePlayServicesUtil.class)
    public static class ConPlayServices {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            // Returns SUCCESS for any context, so the app's availability check passes.
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * Starts with an id from app version 26 already marked as sent; the app, now at version 27,
     * must obtain a new id and register it with the server.
     */
    @Test
    @Config(shadows = ConPlayServices.class)
    public void registroPushGuardaElIdYElServidorTieneElDispositivo() throws Exception {
        // The id of an earlier app version, which had reached the backend.
        Pantalla.prefs(ApplicationClass.GCM_PREFERENCES).putString("registration_id", "viejo")
                .putInt("appVersion", 26).putBoolean("succRegBack", true).commit();
        MainActivity main = Arranque.desdeSplash();
        SharedPreferences gcm = main.getSharedPreferences(ApplicationClass.GCM_PREFERENCES, 0);
        // The id is reread on each poll, so the wait follows the new id once the app stores it.
        esperar(() -> backend.tieneDispositivo(ApplicationClass.HOST_AGENT, gcm.getString("registration_id", "")));
        esperar(() -> gcm.getBoolean("succRegBack", false));

        String id = gcm.getString("registration_id", "");
        // The stored id is neither empty nor the old one.
        assertFalse(id.isEmpty() || id.equals("viejo"));
        assertEquals(27, gcm.getInt("appVersion", 0));
        assertTrue(backend.tieneDispositivo(ApplicationClass.HOST_AGENT, id));
    }

    @Test
    public void tarjetaSeDescargaYSeMuestraConSuCodigoYSusCamposAtras() throws Exception {
        // Seeds a registered user with a pass URL; drawer item 4 is section 5, the client screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSharedPreferences(MainActivity.USUARIO_PREFERENCES, 0).edit().putString("documento", "1020304050")
                .putString("nombre", "Ana").putString("estado", "R").putString("tipo", "CLIENTE_VERDE").putInt("puntos", 120)
                .putString("passUrl", "http://localhost:8089/pepe/pases/1020304050.pkpass").commit();
        main.onNavigationDrawerItemSelected(4);
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.tarjetaVirtualClienteEspecialImageView).performClick();
        // The service start is only recorded, so the test checks its intent and runs
        // DownloadService itself just below.
        Intent descarga = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), descarga.getComponent().getClassName());
        assertEquals("http://localhost:8089/pepe/pases/1020304050.pkpass", descarga.getStringExtra("url"));
        // Runs the command with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, descarga).create().startCommand(0, 1);
        Intent pases = Arranque.esperarActividad(main);
        assertEquals(PasesActivity.class.getName(), pases.getComponent().getClassName());
        // The pass is saved as FidelizacionPepe.pkpass in the directory handed to PasesActivity.
        assertTrue(new File(pases.getStringExtra(PasesActivity.PATH), "FidelizacionPepe.pkpass").isFile());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // After a pause and another idle, no second start of PasesActivity is queued.
        assertNull("PasesActivity se abre una sola vez", shadowOf(main).getNextStartedActivity());

        PasesActivity activity = Robolectric.buildActivity(PasesActivity.class, pases).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        // getRootView reaches the front page's root, so the barcode and its caption are looked up
        // within it.
        View frente = activity.findViewById(R.id.barcodeImageView).getRootView();
        assertTrue(((ImageView) frente.findViewById(R.id.barcodeImageView)).getDrawable() != null);
        assertEquals("1020304050", Pantalla.texto(frente, R.id.barcodeMessageTextView));

        activity.findViewById(R.id.rotateImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View atras = activity.findViewById(R.id.backPassLinearLayout);
        // textos gathers every text under the back layout, so field labels and their values both
        // appear.
        assertTrue(textos(atras).containsAll(Arrays.asList("Documento", "1020304050", "Correo", "ana@correo.co")));
        activity.findViewById(R.id.okBackButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK returns to the front: the barcode is back and the back's button is gone.
        assertTrue(activity.findViewById(R.id.barcodeImageView) != null);
        assertNull(activity.findViewById(R.id.okBackButton));
    }

    @Test
    public void tarjetaQueNoSeDescargaOQueLlegaTrasSalirNiBloqueaNiAbrePases() throws Exception {
        // First part: a pass URL that yields no PasesActivity must still close the loading dialog.
        // Second part: a download whose result arrives after leaving the screen must not open it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences.Editor usuario = main.getSharedPreferences(MainActivity.USUARIO_PREFERENCES, 0).edit()
                .putString("documento", "1020304050").putString("passUrl", "http://localhost:8089/pepe/pases/999.pkpass");
        usuario.commit();
        main.onNavigationDrawerItemSelected(4);
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.tarjetaVirtualClienteEspecialImageView).performClick();
        Dialog cargando = ShadowDialog.getLatestDialog();
        Robolectric.buildService(DownloadService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        // The loading dialog closing marks the end of the failed download.
        esperar(() -> !cargando.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        usuario.putString("passUrl", "http://localhost:8089/pepe/pases/1020304050.pkpass").commit();
        main.findViewById(R.id.tarjetaVirtualClienteEspecialImageView).performClick();
        Intent descarga = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Leaves the section before the download runs; the loading dialog must be dismissed with
        // the screen.
        main.onNavigationDrawerItemSelected(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Robolectric hands the result to the receiver on the service's thread.
        AtomicReference<Throwable> fallo = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previo = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception thrown while the late result is handled is captured here instead of being
        // lost on another thread.
        Thread.setDefaultUncaughtExceptionHandler((hilo, e) -> fallo.set(e));
        try {
            Robolectric.buildService(DownloadService.class, descarga).create().startCommand(0, 1);
            // Waits until the file has content, then sleeps and idles so the result has been
            // delivered before the assertions.
            esperar(() -> new File(descarga.getStringExtra("path"), "FidelizacionPepe.pkpass").length() > 0);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restores the previous handler so later tests keep the usual behaviour.
            Thread.setDefaultUncaughtExceptionHandler(previo);
        }
        assertNull(fallo.get());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private MainActivity conLugares() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DatabaseHelper dh = ((ApplicationClass) main.getApplication()).getDbh();
        // The places arrive asynchronously on first start; five cities means both departments are
        // loaded.
        esperar(() -> dh.findAllCiudades().size() == 5);
        return main;
    }

    /** Opens the drawer's section and taps the view that opens a dialog. */
    private static Dialog abrirDialogo(MainActivity main, int seccion, int boton) {
        // seccion is 1-based while drawer items are 0-based: section 5 is item 4.
        main.onNavigationDrawerItemSelected(seccion - 1);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap opens the dialog, so the latest dialog is that one.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Only name and document vary; surname, email, birth date 09-03-1988 and the accepted terms
     * are fixed, so every registration carries the same email.
     */
    private static Dialog formulario(MainActivity main, String nombre, String documento) {
        Dialog d = abrirDialogo(main, 5, R.id.registroClienteEspecial);
        escribir(d, R.id.editText, nombre);
        escribir(d, R.id.editText2, "Gómez");
        escribir(d, R.id.editText3, "eva@correo.co");
        escribir(d, R.id.editText4, documento);
        escribir(d, R.id.diaNacimientoRegistroEditText, "09");
        escribir(d, R.id.mesNacimientoRegistroEditText, "03");
        escribir(d, R.id.anoNacimientoRegistroEditText, "1988");
        ((CheckBox) d.findViewById(R.id.checkBoxAceptoTerminos)).setChecked(true);
        return d;
    }

    private static String registrar(MainActivity main, String nombre, String documento, int mensaje) throws Exception {
        // Returns the text of the view mensaje in the dialog that follows the submit, whether
        // success or error.
        return texto(nuevoDialogo(formulario(main, nombre, documento), R.id.registroClienteButton), mensaje);
    }

    /** Fills the login dialog of Cliente Especial; with a button, taps it and returns the next dialog. */
    private static Dialog ingresar(MainActivity main, String correo, String documento) throws Exception {
        Dialog login = abrirDialogo(main, 5, R.id.ingresoClienteEspecial);
        escribir(login, R.id.correoLoginCliente, correo);
        escribir(login, R.id.cedulaLoginCliente, documento);
        return nuevoDialogo(login, R.id.loginClienteButton);
    }

    private static Dialog olvidoCorreo(MainActivity main, String documento, String fecha) throws Exception {
        Dialog login = abrirDialogo(main, 5, R.id.ingresoClienteEspecial);
        login.findViewById(R.id.olvidoCorreoTextViewClickable).performClick();
        // Taps the forgotten-email link, fills the birth-date dialog it opens, submits it and
        // returns the reply dialog.
        return nuevoDialogo(alternativo(ShadowDialog.getLatestDialog(), documento, fecha), R.id.loginAlternativoClienteButton);
    }

    private static Dialog alternativo(Dialog d, String documento, String fecha) {
        // fecha must be "dd-mm-yyyy": "15-07-1975" splits into "15", "07" and "1975"; fewer than
        // three parts throws.
        String[] f = fecha.split("-");
        escribir(d, R.id.cedulaLoginCliente, documento);
        escribir(d, R.id.diaNacimientoLoginEditText, f[0]);
        escribir(d, R.id.mesNacimientoLoginEditText, f[1]);
        escribir(d, R.id.anoNacimientoLoginEditText, f[2]);
        return d;
    }

    /** Taps the button and waits for the next dialog the app shows (not its progress dialog). */
    private static Dialog nuevoDialogo(Dialog d, int boton) throws Exception {
        d.findViewById(boton).performClick();
        // Skipping ProgressDialog avoids returning the spinner shown while the request runs; a
        // dialog that is no longer showing is skipped too.
        esperar(() -> ShadowDialog.getLatestDialog() != d && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void escribir(Dialog d, int id, String texto) {
        ((EditText) d.findViewById(id)).setText(texto);
    }

    private static String texto(Dialog d, int id) {
        // Throws if the id is not in the dialog or is not a TextView.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static List<String> items(Spinner s) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            // Assumes the adapter holds Strings; any other item type fails the cast.
            l.add((String) s.getAdapter().getItem(i));
        }
        return l;
    }

    private static List<String> textos(View v) {
        List<String> l = new ArrayList<>();
        // TextView is tested before ViewGroup, so buttons and edit texts count as texts; the walk
        // is depth-first in child order.
        if (v instanceof TextView) {
            l.add(((TextView) v).getText().toString());
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                l.addAll(textos(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return l;
    }
}
