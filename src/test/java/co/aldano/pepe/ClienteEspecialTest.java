/*
 * Checks the Cliente Especial section, drawer item 5, in three user states: no login, a pending
 * request (estado "P") and a registered customer (estado "R"). The login state and promotions come
 * from USUARIO_PREFERENCES and the database, both reached through Pantalla. The registered test
 * writes both before MainActivity opens, so the first draw reads them. The no-login and pending
 * views share cadaBeneficio, which walks all six benefit screens and back.
 */
package co.aldano.pepe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import co.aldano.pepe.database.PromocionDb;
import co.aldano.pepe.widget.BeneficioClienteEspecialFragment;
import co.aldano.pepe.widget.ClienteEspecialFragment;
import co.aldano.pepe.widget.IngresoClienteEspecialFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cliente Especial without a login (benefits) and the logged-in Ingreso view, no backend involved. */
@RunWith(RobolectricTestRunner.class)
public class ClienteEspecialTest {

    /**
     * Image i pairs with title i of R.array.beneficios_titulos, so this order must follow that
     * array's order.
     */
    private static final int[] BENEFICIOS = {R.id.beneficioClienteEspecialImageView1, R.id.beneficioClienteEspecialImageView2,
            R.id.beneficioClienteEspecialImageView3, R.id.beneficioClienteEspecialImageView4,
            R.id.beneficioClienteEspecialImageView5, R.id.beneficioClienteEspecialImageView6};

    /**
     * Taps each benefit, checks that its detail fragment shows the matching title, then presses
     * Back. Passes only if the very screen it started from is on top of root_frame again.
     */
    private static void cadaBeneficio(MainActivity main, Fragment pantalla) {
        String[] titulos = main.getResources().getStringArray(R.array.beneficios_titulos);
        // The bound is fixed at six, so the titles array must hold at least six entries or
        // titulos[i] throws.
        for (int i = 0; i < 6; i++) {
            Pantalla.tocar(pantalla, BENEFICIOS[i]);
            Fragment beneficio = Pantalla.arriba(main);
            assertTrue(beneficio instanceof BeneficioClienteEspecialFragment);
            assertEquals(titulos[i], Pantalla.texto(beneficio.getView(), R.id.beneficioTituloTextView));
            main.onBackPressed();
            // The back-stack pop runs only when the main looper is idled, so without this line the
            // check below would still see the benefit fragment.
            Pantalla.idle();
            assertEquals(pantalla, Pantalla.arriba(main));
        }
    }

    @Test
    public void benefitsOneToSixFromClienteEspecialAndFromThePendingView() {
        MainActivity main = Pantalla.abrir();
        Fragment cliente = Pantalla.seccion(main, 5);
        assertTrue(cliente instanceof ClienteEspecialFragment);
        cadaBeneficio(main, cliente);

        // The user state changes after the activity is open, so section 5 is tapped again to build
        // a screen from the new "P" state.
        Pantalla.prefs(MainActivity.USUARIO_PREFERENCES).putString("documento", "1020").putString("estado", "P").commit();
        Fragment pendiente = Pantalla.seccion(main, 5);
        View v = pendiente.getView();
        assertTrue(Pantalla.texto(v, R.id.infoBienvenidaUsuarioTextView).startsWith("Actualmente estamos procesando tu solicitud"));
        assertEquals(View.GONE, v.findViewById(R.id.infoCirclesIngresoClienteLinearLayout).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.promoClienteEspecialRecyclerView).getVisibility());
        cadaBeneficio(main, pendiente);
    }

    @Test
    public void registeredCustomerSeesPointsTierPromotionsAndCatalogue() {
        Pantalla.db().reemplazarPromociones(Arrays.asList(
                new PromocionDb(null, "Para todos", "d", "c", "", "https://tienda.example/t", "TODOS"),
                new PromocionDb(null, "Black 1", "d", "c", "", "https://tienda.example/b1", "CLIENTE_BLACK"),
                new PromocionDb(null, "Black 2", "d", "c", "", "https://tienda.example/b2", "CLIENTE_BLACK")));
        Pantalla.prefs(MainActivity.USUARIO_PREFERENCES).putString("documento", "1020").putString("estado", "R")
                .putString("tipo", "CLIENTE_BLACK").putString("nombre", "Ana").putInt("puntos", 350).commit();
        MainActivity main = Pantalla.abrir();
        Fragment ingreso = Pantalla.seccion(main, 5);
        assertTrue(ingreso instanceof IngresoClienteEspecialFragment);
        View v = ingreso.getView();
        assertEquals("Hola, Ana", Pantalla.texto(v, R.id.bienvenidaClienteTextView));
        // The stored int 350 is shown as "350\nPuntos".
        assertEquals("350\nPuntos", Pantalla.texto(v, R.id.puntosClienteCircleTextView));
        // Tipo CLIENTE_BLACK is expected as "Cliente\nblack".
        assertEquals("Cliente\nblack", Pantalla.texto(v, R.id.tipoClienteCircleTextView));
        assertEquals(View.GONE, v.findViewById(R.id.beneficiosClientePreRegistradoLinearLayout).getVisibility());

        Pantalla.tocar(ingreso, R.id.catalogoProductosClienteEspecialImageView);
        Intent catalogo = Pantalla.siguienteActividad();
        assertEquals(Intent.ACTION_VIEW, catalogo.getAction());
        assertEquals(main.getString(R.string.catalogo_url), catalogo.getDataString());

        RecyclerView promos = (RecyclerView) v.findViewById(R.id.promoClienteEspecialRecyclerView);
        assertEquals(2, promos.getAdapter().getItemCount());
        // Row 1 is "Black 2" because the two black promotions keep the order they were inserted
        // in.
        Pantalla.tocarFila(promos, 1);
        assertEquals("Black 2", Pantalla.texto(Pantalla.arriba(main).getView(), R.id.nombrePromoDetalleTextView));
    }
}
