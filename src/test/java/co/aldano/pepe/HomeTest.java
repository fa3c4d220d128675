/*
 * Tests the Home screen: category cards, the slider's timer threads, slider taps by image tipo,
 * the customer banners for each stored estado, a dynamic category kept in preferences, and the
 * social links. Slider images, promotions and user prefs are written through Pantalla before the
 * activity opens or before a section is tapped again, because Home reads them when its view is
 * built. Expected categories come from CatalogoParser, the same parser the app uses, so the checks
 * follow the bundled catalogue.
 */
package co.aldano.pepe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import co.aldano.pepe.database.ImagenSliderItemDb;
import co.aldano.pepe.database.PromocionDb;
import co.aldano.pepe.pojo.Categoria;
import co.aldano.pepe.widget.ClienteEspecialFragment;
import co.aldano.pepe.widget.HomeFragment;
import co.aldano.pepe.widget.IngresoClienteEspecialFragment;
import co.aldano.pepe.widget.PromoFragment;
import co.aldano.pepe.xml.CatalogoParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void categoryTapOpensWebFragmentOnItsUrl() {
        MainActivity main = Pantalla.abrir();
        RecyclerView categorias = (RecyclerView) main.findViewById(R.id.categoriaHorizontalRecyclerView);
        // Row 1 of the list should show category 1 of the parsed catalogue, and tapping it opens a
        // WebFragment on that category's URL.
        List<Categoria> catalogo = new CatalogoParser(main).parse().getCategorias();
        assertEquals(catalogo.get(1).getNombre(),
                Pantalla.texto(categorias.findViewHolderForAdapterPosition(1).itemView, R.id.categoriaCardTextView));
        Pantalla.tocarFila(categorias, 1);
        assertEquals(catalogo.get(1).getUrl(), Pantalla.url(main));
    }

    @Test
    public void sliderTimerEndsWithHomesView() throws Exception {
        // Records the threads that exist before Home opens, so that only timer threads started by
        // Home are gathered; java.util.Timer names its threads "Timer-" followed by a number.
        Set<Thread> antes = Thread.getAllStackTraces().keySet();
        MainActivity main = Pantalla.abrir();
        List<Thread> timers = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-") && !antes.contains(t)) {
                timers.add(t);
            }
        }
        assertFalse(timers.isEmpty());
        // Leaving Home for section 2 must stop its timers. Each thread gets up to 2000 ms to end
        // before the check.
        Pantalla.seccion(main, 2);
        for (Thread t : timers) {
            t.join(2000);
            assertFalse(t.isAlive());
        }
    }

    @Test
    public void sliderTapsFollowTheImageTipo() {
        // One image per tipo, and only the WEB image has a URL: WEB opens that URL, PROMOCION
        // opens offers, REGISTRO opens the customer section and NONE does nothing.
        Pantalla.db().reemplazarImagenesSlider(Arrays.asList(
                new ImagenSliderItemDb(null, "home", "https://img.example/1.png", "WEB", "https://tienda.example/oferta"),
                new ImagenSliderItemDb(null, "home", "https://img.example/2.png", "PROMOCION", null),
                new ImagenSliderItemDb(null, "home", "https://img.example/3.png", "REGISTRO", null),
                new ImagenSliderItemDb(null, "home", "https://img.example/4.png", "NONE", null)));
        MainActivity main = Pantalla.abrir();
        ViewPager pager = (ViewPager) Pantalla.arriba(main).getView().findViewById(R.id.viewPager);
        // A limit of 3 keeps pages 0 to 3 alive around page 0, and the idle that follows lays them
        // out.
        pager.setOffscreenPageLimit(3);
        Pantalla.idle();

        Pantalla.tocarImagen(pager, 0);
        assertEquals("https://tienda.example/oferta", Pantalla.url(main));
        Pantalla.tocarImagen(pager, 1);
        assertTrue(Pantalla.arriba(main) instanceof PromoFragment);
        Pantalla.tocarImagen(pager, 2);
        assertTrue(Pantalla.arriba(main) instanceof ClienteEspecialFragment);
        // With documento set, the same REGISTRO image leads to the logged-in Ingreso screen
        // instead of Cliente Especial.
        Pantalla.prefs(MainActivity.USUARIO_PREFERENCES).putString("documento", "1020").commit();
        Pantalla.tocarImagen(pager, 2);
        Fragment ingreso = Pantalla.arriba(main);
        assertTrue(ingreso instanceof IngresoClienteEspecialFragment);
        Pantalla.tocarImagen(pager, 3);
        // The NONE image leaves the very same fragment on top.
        assertSame(ingreso, Pantalla.arriba(main));
    }

    @Test
    public void bannersFollowTheStoredEstado() {
        MainActivity main = Pantalla.abrir();
        // Without documento, and also with estado "P", Home shows the registration banner and
        // hides the welcome banner and the user info.
        assertRegistro(Pantalla.arriba(main));
        Pantalla.prefs(MainActivity.USUARIO_PREFERENCES).putString("documento", "1020").putString("estado", "P").commit();
        assertRegistro(Pantalla.seccion(main, 1));

        // Both "R" and "A" count as registered. Tipo SUPER_CLIENTE is shown as "Super\ncliente",
        // and the promo count of 3 as "3\n Promos".
        for (String estado : new String[] {"R", "A"}) {
            Pantalla.prefs(MainActivity.USUARIO_PREFERENCES).putString("estado", estado).putString("tipo", "SUPER_CLIENTE")
                    .putString("nombre", "Ana").putInt("puntos", 120).putInt("numeroPromos", 3).commit();
            View home = Pantalla.seccion(main, 1).getView();
            assertEquals(View.GONE, home.findViewById(R.id.ingresoRegistroClienteEspecialHomeRelativeLayout).getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.bienvenidaClienteHomeBannerRelativeLayout).getVisibility());
            assertEquals("Hola, Ana", Pantalla.texto(home, R.id.bienvenidaClienteHomeTextView));
            assertEquals("120\nPuntos", Pantalla.texto(home, R.id.puntosClienteCircleHomeTextView));
            assertEquals("Super\ncliente", Pantalla.texto(home, R.id.tipoClienteCircleHomeTextView));
            assertEquals("3\n Promos", Pantalla.texto(home, R.id.numeroPromosClienteCircleHomeTextView));
        }
        Pantalla.tocar(Pantalla.arriba(main), R.id.infoUsuarioHomeLinearLayout);
        assertTrue(Pantalla.arriba(main) instanceof IngresoClienteEspecialFragment);
    }

    /**
     * These three visibilities together define the not-yet-registered Home.
     */
    private static void assertRegistro(Fragment home) {
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.ingresoRegistroClienteEspecialHomeRelativeLayout).getVisibility());
        assertEquals(View.GONE, home.getView().findViewById(R.id.bienvenidaClienteHomeBannerRelativeLayout).getVisibility());
        assertEquals(View.GONE, home.getView().findViewById(R.id.infoUsuarioHomeLinearLayout).getVisibility());
    }

    @Test
    public void dynamicCategoryIsListedOnceAndOpens() {
        // The dynamic category lives in the preference file "categoriaDinamicaPref" and should be
        // added after the catalogue's n categories, at index n.
        Pantalla.prefs("categoriaDinamicaPref").putString("nombre", "Navidad").putString("url", "https://tienda.example/navidad").commit();
        Pantalla.db().reemplazarImagenesSlider(Arrays.asList(
                new ImagenSliderItemDb(null, "home", "https://img.example/2.png", "PROMOCION", null)));
        Pantalla.db().reemplazarPromociones(Arrays.asList(
                new PromocionDb(null, "Promo", "d", "c", "", "https://tienda.example/promo", "TODOS")));
        MainActivity main = Pantalla.abrir();
        int n = new CatalogoParser(main).parse().getCategorias().size();

        // Home's view is made again when Back comes from the store page that a promotion opened.
        Pantalla.tocarImagen((ViewPager) main.findViewById(R.id.viewPager), 0);
        // The three Backs pop the store page, the promotion detail and the offers list, in that
        // order, ending on a rebuilt Home view.
        Pantalla.tocarFila((RecyclerView) main.findViewById(R.id.promoRecyclerView), 0);
        Pantalla.tocar(Pantalla.arriba(main), R.id.irTiendaPromoDetalleButton);
        for (int i = 0; i < 3; i++) {
            main.onBackPressed();
            Pantalla.idle();
        }
        RecyclerView categorias = (RecyclerView) main.findViewById(R.id.categoriaHorizontalRecyclerView);
        // The count n + 1 shows the dynamic category is added once, even after Home's view has
        // been built a second time.
        assertEquals(n + 1, categorias.getAdapter().getItemCount());
        Pantalla.tocarFila(categorias, n);
        assertEquals("https://tienda.example/navidad", Pantalla.url(main));
    }

    @Test
    public void socialLinksOpenTheAppOrTheWeb() {
        MainActivity main = Pantalla.abrir();
        HomeFragment home = (HomeFragment) Pantalla.arriba(main);
        // With no Facebook app installed, the button opens facebook_url.
        Pantalla.tocar(home, R.id.facebookHome);
        assertEquals(main.getString(R.string.facebook_url), Pantalla.siguienteActividad().getDataString());
        Pantalla.tocar(home, R.id.twitterHome);
        assertEquals(main.getString(R.string.instagram_app), Pantalla.siguienteActividad().getDataString());
        Pantalla.tocar(home, R.id.youtubeHome);
        Intent youtube = Pantalla.siguienteActividad();
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals(main.getString(R.string.youtube_channel_url), youtube.getDataString());

        // Once a package named com.facebook.katana is installed, the same button uses the
        // facebook_app address instead.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(main.getPackageManager()).installPackage(facebook);
        Pantalla.tocar(home, R.id.facebookHome);
        assertEquals(main.getString(R.string.facebook_app), Pantalla.siguienteActividad().getDataString());
    }
}
