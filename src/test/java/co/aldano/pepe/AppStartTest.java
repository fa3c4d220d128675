/*
 * Launches the app from its splash screen through Arranque and checks three results.
 * ProximityService is the first service started, HomeFragment fills root_frame, and the category
 * row has one item per category in the bundled catalogue asset.
 */
package co.aldano.pepe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import co.aldano.pepe.service.ProximityService;
import co.aldano.pepe.widget.HomeFragment;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashStartsTheServiceAndMainActivityShowsHomeWithTheCatalogue() throws Exception {
        MainActivity main = Arranque.desdeSplash();

        assertEquals(ProximityService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.root_frame) instanceof HomeFragment);
        RecyclerView categorias = (RecyclerView) main.findViewById(R.id.categoriaHorizontalRecyclerView);
        assertEquals(categoriasDelCatalogo(), categorias.getAdapter().getItemCount());
        assertTrue(categorias.getChildCount() > 0);
    }

    private static int categoriasDelCatalogo() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("catalogo.xml")) {
            String xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Each "<categoria>" cuts the text once, so pieces minus one is the tag count; the -1
            // limit keeps a trailing empty piece, e.g. "a<categoria>b<categoria>" gives 3 pieces,
            // so 2.
            return xml.split("<categoria>", -1).length - 1;
        }
    }
}
