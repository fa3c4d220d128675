/*
 * Tests navigation. The NAV extra that a notification may carry chooses the first screen, and Back
 * has four cases: it closes an open drawer, opens the drawer on Home, walks back through the
 * WebView's history, and pops the web page back to Home with an empty back stack.
 */
package co.aldano.pepe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import co.aldano.pepe.widget.ClienteEspecialFragment;
import co.aldano.pepe.widget.HomeFragment;
import co.aldano.pepe.widget.PromoFragment;
import co.aldano.pepe.widget.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavegacionTest {

    /**
     * Starts MainActivity with the extra NAV; "P" should land on offers and "CE" on Cliente
     * Especial.
     */
    private static MainActivity conNav(String nav) {
        return Pantalla.abrir(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("NAV", nav));
    }

    @Test
    public void notificationNavOpensOfertasOrClienteEspecial() {
        assertTrue(Pantalla.arriba(conNav("P")) instanceof PromoFragment);
        assertTrue(Pantalla.arriba(conNav("CE")) instanceof ClienteEspecialFragment);
    }

    /** Robolectric draws no frames: the drawer's slide advances as each frame's computeScroll would. */
    private static void animar(DrawerLayout drawer) {
        // Forty rounds of 50 ms each give the slide about two seconds of clock time.
        for (int i = 0; i < 40; i++) {
            Pantalla.idle();
            drawer.computeScroll();
        }
    }

    @Test
    public void backClosesDrawerOpensItWalksWebHistoryAndPopsDetail() {
        MainActivity main = Pantalla.abrir();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, Back only closes it.
        main.onBackPressed();
        animar(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // On Home with the drawer closed, Back opens the drawer.
        main.onBackPressed();
        animar(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        drawer.closeDrawer(GravityCompat.START, false);

        RecyclerView categorias = (RecyclerView) main.findViewById(R.id.categoriaHorizontalRecyclerView);
        categorias.getChildAt(0).performClick();
        Pantalla.idle();
        WebFragment web = (WebFragment) Pantalla.arriba(main);
        WebView webView = (WebView) web.getView().findViewById(R.id.webView);
        // While the WebView reports history, Back calls goBack exactly once and the WebFragment
        // stays on top.
        shadowOf(webView).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(Pantalla.arriba(main) instanceof WebFragment);

        // With no history left, Back pops the web page and Home is on top again with nothing on
        // the back stack.
        shadowOf(webView).setCanGoBack(false);
        main.onBackPressed();
        Pantalla.idle();
        assertTrue(Pantalla.arriba(main) instanceof HomeFragment);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }
}
