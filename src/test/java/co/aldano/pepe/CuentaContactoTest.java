/*
 * Checks Mi cuenta, drawer item 8, and Contacto, item 7. For the account screen it covers the
 * privacy dialog, the two setting switches saved under
 * CuentaFragment.SETTINGS_USUARIO_PREFERENCES, logout, a stored correo of "null" and the
 * registration banner. For Contacto it checks the mail and dial intents. The mail app is an
 * activity registered in Robolectric's package manager with a mailto filter, so the test can check
 * both the case where nothing handles the mail intent and the case where something does.
 */
package co.aldano.pepe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;

import co.aldano.pepe.widget.ClienteEspecialFragment;
import co.aldano.pepe.widget.CuentaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Mi cuenta and Contacto. */
@RunWith(RobolectricTestRunner.class)
public class CuentaContactoTest {

    /**
     * Reads a preference file straight from a Context, where Pantalla.prefs gives only an editor,
     * so the test can see values the app wrote.
     */
    private static SharedPreferences prefs(Context c, String nombre) {
        return c.getSharedPreferences(nombre, Context.MODE_PRIVATE);
    }

    @Test
    public void policySwitchesAndLogout() {
        // Setting documento marks the user as logged in; nombre and apellido are joined into
        // "Usuario: Ana Pérez".
        Pantalla.prefs(MainActivity.USUARIO_PREFERENCES).putString("documento", "1020").putString("nombre", "Ana")
                .putString("apellido", "Pérez").putString("correo", "ana@correo.example").commit();
        MainActivity main = Pantalla.abrir();
        Fragment cuenta = Pantalla.seccion(main, 8);
        assertEquals("Usuario: Ana Pérez", Pantalla.texto(cuenta.getView(), R.id.usuarioMiCuentaTextView));

        Pantalla.tocar(cuenta, R.id.politicaPrivacidadCommandLink);
        Dialog politica = ShadowDialog.getLatestDialog();
        assertTrue(politica.isShowing());
        // The dialog's WebView loads a page bundled in the app's assets.
        assertEquals("file:///android_asset/politicas.html",
                shadowOf((WebView) politica.findViewById(R.id.web_view_dialog)).getLastLoadedUrl());
        politica.findViewById(R.id.closePopUpImageView).performClick();
        assertFalse(politica.isShowing());

        SharedPreferences ajustes = prefs(main, CuentaFragment.SETTINGS_USUARIO_PREFERENCES);
        // The fallback is false, so a passing check means the app itself stored true for both
        // settings before any tap.
        assertTrue(ajustes.getBoolean("novedades", false) && ajustes.getBoolean("ubicacion", false));
        // Each tap turns a switch off, and the new value is read back at once from the saved
        // preferences.
        Pantalla.tocar(cuenta, R.id.novedadesSwitch);
        assertFalse(ajustes.getBoolean("novedades", true));
        Pantalla.tocar(cuenta, R.id.ubicacionSwitch);
        assertFalse(ajustes.getBoolean("ubicacion", true));

        Pantalla.tocar(cuenta, R.id.cerrarSesionMiCuentaButton);
        // Logout empties every key in USUARIO_PREFERENCES, not just documento.
        assertTrue(prefs(main, MainActivity.USUARIO_PREFERENCES).getAll().isEmpty());
        Fragment nueva = Pantalla.arriba(main);
        assertTrue(nueva instanceof CuentaFragment);
        // Logout puts a new CuentaFragment on top. It shows the registration banner because
        // documento is gone, and its ubicacion switch matches the stored false.
        assertNotSame(cuenta, nueva);
        assertEquals(View.VISIBLE, nueva.getView().findViewById(R.id.bannerRegistroClienteMiCuenta).getVisibility());
        assertFalse(((CompoundButton) nueva.getView().findViewById(R.id.ubicacionSwitch)).isChecked());
    }

    @Test
    public void cuentaWithoutCorreoAndRegistrationBanner() {
        // A correo holding the literal text "null" is shown as "Correo: No Existe.".
        Pantalla.prefs(MainActivity.USUARIO_PREFERENCES).putString("documento", "1020").putString("correo", "null").commit();
        MainActivity main = Pantalla.abrir();
        assertEquals("Correo: No Existe.", Pantalla.texto(Pantalla.seccion(main, 8).getView(), R.id.correoMiCuentaTextView));

        // With the prefs cleared, section 8 is opened again so the banner appears; tapping it
        // leads to Cliente Especial.
        Pantalla.prefs(MainActivity.USUARIO_PREFERENCES).clear().commit();
        Pantalla.tocar(Pantalla.seccion(main, 8), R.id.bannerRegistroClienteMiCuenta);
        assertTrue(Pantalla.arriba(main) instanceof ClienteEspecialFragment);
    }

    @Test
    public void contactoMailSubjectFollowsTheRadiosAndCallCenterDials() {
        MainActivity main = Pantalla.abrir();
        Fragment contacto = Pantalla.seccion(main, 7);
        Pantalla.tocar(contacto, R.id.enviarConsultaButton);
        // No installed activity handles the mail intent yet, so tapping send starts nothing.
        assertNull("sin app de correo no se abre nada", Pantalla.siguienteActividad());

        // A made-up component with an ACTION_SENDTO, DEFAULT and mailto filter lets the app's mail
        // intent resolve.
        ComponentName correo = new ComponentName("com.correo.example", "com.correo.example.Redactar");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(correo);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(correo, mailto);

        Pantalla.tocar(contacto, R.id.enviarConsultaButton);
        // With the radio buttons at their defaults, the subject is "Pregunta tienda Presencial -
        // App Tienda".
        assertEquals("Pregunta tienda Presencial - App Tienda", Pantalla.siguienteActividad().getStringExtra(Intent.EXTRA_SUBJECT));

        // Choosing Reclamo and Tienda Virtual changes both parts of the subject, giving "Reclamo
        // tienda Virtual - App Tienda"; the comment becomes EXTRA_TEXT.
        Pantalla.tocar(contacto, R.id.consultaReclamoRadioButton);
        Pantalla.tocar(contacto, R.id.consultaTiendaVirtualRadioButton);
        ((EditText) contacto.getView().findViewById(R.id.comentarioContactoEditText)).setText("Mi pedido no llegó");
        Pantalla.tocar(contacto, R.id.enviarConsultaButton);
        Intent mail = Pantalla.siguienteActividad();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Reclamo tienda Virtual - App Tienda", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Mi pedido no llegó", mail.getStringExtra(Intent.EXTRA_TEXT));

        Pantalla.tocar(contacto, R.id.llamarCallCenterButton);
        Intent llamada = Pantalla.siguienteActividad();
        assertEquals(Intent.ACTION_DIAL, llamada.getAction());
        // The call button dials rather than calls: ACTION_DIAL with the telefono_callcenter string
        // as its data.
        assertEquals(main.getString(R.string.telefono_callcenter), llamada.getDataString());
    }
}
