package co.aldano.pepe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import co.aldano.pepe.database.DatabaseHelper;
import co.aldano.pepe.widget.WebFragment;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the screen tests share: MainActivity as the user reaches it, the drawer and the stack. */
final class Pantalla {

    private Pantalla() {
    }

    static MainActivity abrir(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    static MainActivity abrir() {
        return abrir(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Taps section n (1 = Home … 8 = Mi cuenta) in the drawer's list. */
    static Fragment seccion(MainActivity main, int n) {
        ListView lista = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        lista.performItemClick(null, n - 1, n - 1);
        idle();
        return arriba(main);
    }

    /** The screen on top of R.id.root_frame. */
    static Fragment arriba(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.root_frame);
    }

    /** Clicks the view with that id inside the fragment's view and lets the transactions run. */
    static void tocar(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        idle();
    }

    /** Scrolls the list to that row and taps it. */
    static void tocarFila(RecyclerView lista, int pos) {
        lista.scrollToPosition(pos);
        idle();
        lista.findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle();
    }

    /** Taps the slider image at that page (each page is a SliderFragment). */
    static void tocarImagen(ViewPager pager, int pos) {
        Fragment imagen = (Fragment) pager.getAdapter().instantiateItem(pager, pos);
        pager.getAdapter().finishUpdate(pager);
        tocar(imagen, R.id.imageButton);
    }

    /** The URL loaded by the WebFragment on top. */
    static String url(MainActivity main) {
        WebFragment web = (WebFragment) arriba(main);
        return shadowOf((WebView) web.getView().findViewById(R.id.webView)).getLastLoadedUrl();
    }

    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static DatabaseHelper db() {
        return ((ApplicationClass) RuntimeEnvironment.getApplication()).getDbh();
    }

    static android.content.SharedPreferences.Editor prefs(String nombre) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(nombre, Context.MODE_PRIVATE).edit();
    }

    static Intent siguienteActividad() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
