/*
 * Taps every row of the navigation drawer in order and checks that root_frame then holds a visible
 * fragment of the expected class. PANTALLAS order is the drawer's row order, which is also the 1
 * to 8 numbering that Pantalla.seccion uses.
 */
package co.aldano.pepe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import co.aldano.pepe.widget.BlogFragment;
import co.aldano.pepe.widget.CatalogoFragment;
import co.aldano.pepe.widget.ClienteEspecialFragment;
import co.aldano.pepe.widget.ContactoFragment;
import co.aldano.pepe.widget.CuentaFragment;
import co.aldano.pepe.widget.HomeFragment;
import co.aldano.pepe.widget.MapFragment;
import co.aldano.pepe.widget.PromoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerSectionsTest {

    private static final Class<?>[] PANTALLAS = {HomeFragment.class, CatalogoFragment.class, MapFragment.class,
            PromoFragment.class, ClienteEspecialFragment.class, BlogFragment.class, ContactoFragment.class,
            CuentaFragment.class};

    @Test
    public void eachDrawerSectionShowsItsScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView secciones = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // The drawer must have exactly as many rows as PANTALLAS has classes.
        assertEquals(PANTALLAS.length, secciones.getAdapter().getCount());

        for (int i = 0; i < PANTALLAS.length; i++) {
            secciones.performItemClick(null, i, i);
            // The fragment replace is committed only when the main looper runs.
            shadowOf(Looper.getMainLooper()).idle();

            Fragment pantalla = main.getSupportFragmentManager().findFragmentById(R.id.root_frame);
            assertEquals(PANTALLAS[i], pantalla.getClass());
            assertTrue(PANTALLAS[i].getSimpleName(), pantalla.isVisible());
        }
        // After the last row, Mi cuenta can also be found by the tag "MI_CUENTA".
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MI_CUENTA") instanceof CuentaFragment);
    }
}
