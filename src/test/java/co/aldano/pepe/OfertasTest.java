package co.aldano.pepe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import co.aldano.pepe.database.PromocionDb;
import co.aldano.pepe.widget.PromoDetallesFragment;
import co.aldano.pepe.widget.PromoFragment;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfertasTest {

    /**
     * Both fields are set again before each test.
     */
    private MainActivity main;
    private RecyclerView lista;

    /** More TODOS promotions than promociones.xml holds, and one for another tipo. */
    @Before
    public void ofertas() {
        Pantalla.db().reemplazarPromociones(Arrays.asList(
                new PromocionDb(null, "Uno", "d1", "c1", "", "https://tienda.example/1", "TODOS"),
                new PromocionDb(null, "Dos", "d2", "c2", "", "https://tienda.example/2", "TODOS"),
                new PromocionDb(null, "Sin tienda", "d3", "c3", "", null, "TODOS"),
                new PromocionDb(null, "Cuatro", "d4", "Solo hoy", "", "https://tienda.example/4", "TODOS"),
                new PromocionDb(null, "Black", "d5", "c5", "", "https://tienda.example/5", "CLIENTE_BLACK")));
        main = Pantalla.abrir();
        Pantalla.seccion(main, 4);
        lista = (RecyclerView) main.findViewById(R.id.promoRecyclerView);
    }

    @Test
    public void promoTapShowsDetailAndIrALaTiendaOpensItsUrl() {
        // Count 4: the CLIENTE_BLACK promotion is left out for a user without a login.
        assertEquals(4, lista.getAdapter().getItemCount());
        // Row 3 is "Cuatro", so the detail shows its own conditions, "Solo hoy".
        Pantalla.tocarFila(lista, 3);
        View detalle = Pantalla.arriba(main).getView();
        assertEquals("Cuatro", Pantalla.texto(detalle, R.id.nombrePromoDetalleTextView));
        assertEquals("Solo hoy", Pantalla.texto(detalle, R.id.condicionesPromoDetalleTextView));

        Pantalla.tocar(Pantalla.arriba(main), R.id.irTiendaPromoDetalleButton);
        assertEquals("https://tienda.example/4", Pantalla.url(main));
        // Back from the store page returns to the promotion detail, not to the list.
        main.onBackPressed();
        Pantalla.idle();
        assertTrue(Pantalla.arriba(main) instanceof PromoDetallesFragment);
    }

    @Test
    public void promoFragmentFromNewInstanceListsThePromotions() {
        // Replaces root_frame directly, without the drawer, so the fragment from newInstance must
        // load the promotions on its own.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.root_frame, PromoFragment.newInstance()).commit();
        Pantalla.idle();
        RecyclerView otra = (RecyclerView) Pantalla.arriba(main).getView().findViewById(R.id.promoRecyclerView);
        assertEquals(4, otra.getAdapter().getItemCount());
    }
}
