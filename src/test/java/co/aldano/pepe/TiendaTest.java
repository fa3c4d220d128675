/*
 * Tests of MainActivity's store section, its blog section and a category's product list. Each test
 * opens the activity through Pantalla, moves to a section by index (2 is the store, 6 the blog),
 * then taps or types on views. It then checks the page URL Pantalla.url reports or the fragment
 * Pantalla.arriba puts on top. Slider images come from rows written to the database before the
 * activity opens. Categories come from CatalogoParser over the app's assets, and the expected
 * values are read from that same parser.
 */
package co.aldano.pepe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import co.aldano.pepe.database.ImagenSliderItemDb;
import co.aldano.pepe.pojo.Categoria;
import co.aldano.pepe.widget.BlogFragment;
import co.aldano.pepe.widget.CatalogoFragment;
import co.aldano.pepe.widget.IngresoClienteEspecialFragment;
import co.aldano.pepe.widget.PromoFragment;
import co.aldano.pepe.xml.CatalogoParser;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tienda (the store screen), the blog and a category's products. */
@RunWith(RobolectricTestRunner.class)
public class TiendaTest {

    private static void tocarImagen(MainActivity main, int pos) {
        // pos is the ViewPager page index, in the order the slider rows were stored.
        Pantalla.tocarImagen((ViewPager) main.findViewById(R.id.sliderTiendaViewPager), pos);
    }

    /**
     * Fills the search box and presses the search button, the same path an IME search action is
     * checked against later.
     */
    private static void buscar(MainActivity main, String consulta) {
        ((EditText) main.findViewById(R.id.busquedaTiendaEditText)).setText(consulta);
        main.findViewById(R.id.busquedaTiendaButton).performClick();
        Pantalla.idle();
    }

    @Test
    public void sliderCategoryAndSearchOpenTheirPages() {
        // The tipo "WEB " has a trailing space. The assertion below still expects a web page on
        // its target, so the tipo must be matched without that space.
        Pantalla.db().reemplazarImagenesSlider(Arrays.asList(
                new ImagenSliderItemDb(null, "tienda", "https://img.example/t.png", "WEB ", "https://tienda.example/semana")));
        MainActivity main = Pantalla.abrir();
        Pantalla.seccion(main, 2);

        tocarImagen(main, 0);
        assertEquals("https://tienda.example/semana", Pantalla.url(main));
        // Row 2 of the category list must open the URL of the third parsed category.
        Pantalla.tocarFila((RecyclerView) main.findViewById(R.id.categoriasTiendaRecyclerView), 2);
        assertEquals(new CatalogoParser(main).parse().getCategorias().get(2).getUrl(), Pantalla.url(main));
        buscar(main, " arroz integral ");
        // The query is trimmed and form-encoded: " arroz integral " gives q=arroz+integral.
        assertEquals("https://tienda.example/buscar?q=arroz+integral", Pantalla.url(main));
    }

    @Test
    public void storeSliderTiposAndEmptyOrImeSearch() {
        // " PROMOCION" has a leading space, and neither row has a target. The later taps show the
        // tipo alone picks the fragment.
        Pantalla.db().reemplazarImagenesSlider(Arrays.asList(
                new ImagenSliderItemDb(null, "tienda", "https://img.example/1.png", " PROMOCION", null),
                new ImagenSliderItemDb(null, "tienda", "https://img.example/2.png", "REGISTRO", null)));
        Pantalla.prefs(MainActivity.USUARIO_PREFERENCES).putString("documento", "1020").commit();
        MainActivity main = Pantalla.abrir();
        Pantalla.seccion(main, 2);

        buscar(main, "  ");
        // A blank query opens nothing, so the store fragment stays on top.
        assertTrue(Pantalla.arriba(main) instanceof CatalogoFragment);
        EditText busqueda = (EditText) main.findViewById(R.id.busquedaTiendaEditText);
        busqueda.setText("café");
        // The keyboard's search action must run the same search as the button.
        busqueda.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Pantalla.idle();
        // "café" is encoded in UTF-8, so é becomes %C3%A9.
        assertEquals("https://tienda.example/buscar?q=caf%C3%A9", Pantalla.url(main));
        // Going back returns to the store before the slider is tapped.
        main.onBackPressed();
        Pantalla.idle();

        tocarImagen(main, 0);
        assertTrue(Pantalla.arriba(main) instanceof PromoFragment);
        tocarImagen(main, 1);
        // The second page's tipo REGISTRO opens IngresoClienteEspecialFragment, as PROMOCION
        // opened PromoFragment.
        assertTrue(Pantalla.arriba(main) instanceof IngresoClienteEspecialFragment);
    }

    @Test
    public void blogLinkTapOpensWebFragmentOnIt() {
        MainActivity main = Pantalla.abrir();
        BlogFragment blog = (BlogFragment) Pantalla.seccion(main, 6);
        WebView web = (WebView) blog.getView().findViewById(R.id.blogWebView);
        assertEquals(main.getString(R.string.blog_url), shadowOf(web).getLastLoadedUrl());

        // shouldOverrideUrlLoading returns true, so the WebView does not follow the link itself;
        // the app opens it in its own page instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://blog.tienda.example/recetas"));
        Pantalla.idle();
        assertEquals("https://blog.tienda.example/recetas", Pantalla.url(main));
    }

    @Test
    public void longPressShowsACategorysProductsAndOpensOneWithoutThem() {
        // The category saved in "categoriaDinamicaPref" joins the four parsed categories, so it
        // sits at position 4.
        Pantalla.prefs("categoriaDinamicaPref").putString("nombre", "Navidad").putString("url", "https://tienda.example/navidad").commit();
        MainActivity main = Pantalla.abrir();
        CatalogoFragment tienda = (CatalogoFragment) Pantalla.seccion(main, 2);
        Categoria categoria = new CatalogoParser(main).parse().getCategorias().get(0);
        RecyclerView categorias = (RecyclerView) main.findViewById(R.id.categoriasTiendaRecyclerView);
        // A long press on a category with products opens its product list instead of its page.
        categorias.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Pantalla.idle();

        RecyclerView lista = (RecyclerView) Pantalla.arriba(main).getView().findViewById(R.id.productosRecyclerView);
        assertEquals(categoria.getProductos().size(), lista.getAdapter().getItemCount());
        assertEquals(categoria.getProductos().get(1).getNombre(),
                Pantalla.texto(lista.findViewHolderForAdapterPosition(1).itemView, R.id.productoItemNombreTextView));
        main.onBackPressed();
        Pantalla.idle();
        // Back must return to the very same store fragment instance, not a new one.
        assertEquals(tienda, Pantalla.arriba(main));

        // The dynamic category has no products: a long press opens its page, as a tap does.
        categorias.scrollToPosition(4);
        Pantalla.idle();
        categorias.findViewHolderForAdapterPosition(4).itemView.performLongClick();
        Pantalla.idle();
        assertEquals("https://tienda.example/navidad", Pantalla.url(main));
    }
}
