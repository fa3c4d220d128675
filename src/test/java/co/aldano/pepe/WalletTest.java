/*
 * Builds .pkpass zips in a temporary folder and reads them back three ways. PasesActivity is given
 * the folder path, BusquedaPases is driven directly, and the ViewPager of pass pages is inspected
 * one page at a time. pase writes one JSON template per pass type, so tests vary only the type,
 * the identifier and extra top-level fields. The last test checks CatalogoParser, PromoParser and
 * LocationsParser against the app's assets.
 */
package co.aldano.pepe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.aldano.pepe.pojo.Catalogo;
import co.aldano.pepe.pojo.Promocion;
import co.aldano.pepe.pojo.Ubicacion;
import co.aldano.pepe.wallet.PasesActivity;
import co.aldano.pepe.wallet.pojo.Pase;
import co.aldano.pepe.wallet.util.BusquedaPases;
import co.aldano.pepe.xml.CatalogoParser;
import co.aldano.pepe.xml.LocationsParser;
import co.aldano.pepe.xml.PromoParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Wallet passes read from .pkpass files made here, and the XML parsers on their assets. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * The rule gives each test a new folder and deletes it afterwards, so passes written by one
     * test never show up in another's search.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /** A .pkpass (a zip) holding the entries given, if any, then pass.json. */
    private File pkpass(String nombre, String json, String... otra) throws Exception {
        // nombre may hold a subfolder, as "rotos/roto.pkpass" does. That folder must exist first,
        // or the FileOutputStream fails.
        File f = new File(carpeta.getRoot(), nombre);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            for (String entrada : otra) {
                zip.putNextEntry(new ZipEntry(entrada));
                // Each extra entry holds a single byte; only pass.json carries content.
                zip.write(1);
            }
            zip.putNextEntry(new ZipEntry("pass.json"));
            // JSON is written with single quotes and every one becomes a double quote, so values
            // here cannot contain a quote.
            zip.write(json.replace('\'', '"').getBytes("UTF-8"));
        }
        return f;
    }

    private static String pase(String tipo, String id, String extra) {
        // extra is spliced right after passTypeIdentifier, so it must be empty or start with a
        // comma. The serial number is "S-" plus id.
        return "{'serialNumber':'S-" + id + "','description':'Pase " + id + "','passTypeIdentifier':'" + id + "'" + extra
                + ",'" + tipo + "':{'headerFields':[{'label':'PUNTOS','value':'350'}],"
                + "'primaryFields':[{'label':'Uno','value':'1'},{'label':'Cliente','value':'Ana'}],"
                + "'secondaryFields':[{'label':'Tipo','value':'Black'},{'label':'Desde','value':'2015'}],"
                + "'auxiliaryFields':[{'label':'Vence','value':'2016'}]}}";
    }

    private PasesActivity pases() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PasesActivity.class)
                .putExtra(PasesActivity.PATH, carpeta.getRoot().getAbsolutePath());
        // setup() runs the activity through create, start and resume before the views are read.
        PasesActivity activity = Robolectric.buildActivity(PasesActivity.class, i).setup().get();
        Pantalla.idle();
        return activity;
    }

    @Test
    public void pasesActivityShowsThePassOfAPkpassFile() throws Exception {
        // The backgroundColor has spaces inside rgb(...). The card colour check below expects
        // Color.rgb(0, 0, 128), so those spaces must be accepted.
        pkpass("tarjeta.pkpass", pase("storeCard", "pass.tienda", ",'backgroundColor':'rgb(0, 0, 128)',"
                + "'barcode':{'format':'PKBarcodeFormatQR','message':'1020','messageEncoding':'iso-8859-1','altText':'Tarjeta 1020'}"));
        PasesActivity activity = pases();

        View v = activity.findViewById(R.id.card_view);
        assertEquals(Color.rgb(0, 0, 128), ((CardView) v).getCardBackgroundColor().getDefaultColor());
        TextView puntos = (TextView) v.findViewById(R.id.txtValue0HeaderFields);
        assertEquals("350", puntos.getText().toString());
        // This pass sets no foregroundColor or labelColor, yet the values are expected in white
        // and the labels in rgb(255,255,127).
        assertEquals(Color.WHITE, puntos.getCurrentTextColor());
        assertEquals(Color.rgb(255, 255, 127), ((TextView) v.findViewById(R.id.txtLabel0HeaderFields)).getCurrentTextColor());
        assertEquals("Ana", Pantalla.texto(v, R.id.txtValue0PrimaryFields));
        assertEquals("Desde", Pantalla.texto(v, R.id.txtLabel1SecondaryFields));
        assertEquals("2016", Pantalla.texto(v, R.id.txtValue0AuxiliaryFields));
        assertEquals("Tarjeta 1020", Pantalla.texto(v, R.id.barcodeMessageTextView));
        assertNotNull(((ImageView) v.findViewById(R.id.barcodeImageView)).getDrawable());
    }

    @Test
    public void busquedaPasesColourFallbacksSortAndBadFiles() throws Exception {
        // b.pkpass is written first and has a foreground colour. a.pkpass has an upper-case
        // identifier and extra entries, one of them with a "../" path. notas.txt does not end in
        // .pkpass.
        pkpass("b.pkpass", pase("coupon", "pass.b", ",'foregroundColor':'rgb(1,2,3)'"));
        pkpass("a.pkpass", pase("eventTicket", "PASS.A", ""), "../fuera.txt", "es.lproj/", "en.lproj/pass.strings");
        pkpass("notas.txt", "{}");
        BusquedaPases busqueda = new BusquedaPases();
        busqueda.setStoragePath(carpeta.getRoot());
        busqueda.buscarArchivosPkpass(carpeta.getRoot(), true);

        List<Pase> lista = busqueda.getPaseList();
        // Two passes are found, so notas.txt is not read as a pass.
        assertEquals(2, lista.size());
        // The a pass comes first though it was written second, so the list is sorted, not kept in
        // file-creation order.
        Pase a = lista.get(0);
        assertEquals("PASS.A", a.getPassTypeIdentifier());
        assertEquals("eventTicket", a.getTipoPase());
        // With no colours in the JSON, the fallbacks are a white background and black for
        // foreground and labels.
        assertEquals("rgb(255,255,255)", a.getBackgroundColor());
        assertEquals("rgb(0,0,0)", a.getForegroundColor());
        assertEquals("rgb(0,0,0)", a.getLabelColor());
        // getPrimaryFields() gives the second primary field's value, not the first one's.
        assertEquals("Ana", a.getPrimaryFields().getValue());
        assertNull(a.getBarcode());
        assertEquals("rgb(1,2,3)", lista.get(1).getForegroundColor());
        // The "../fuera.txt" entry must not be unpacked one level up into the temporary root.
        assertFalse("una entrada no sale de la carpeta del pase", new File(carpeta.getRoot(), "fuera.txt").exists());

        File rotos = carpeta.newFolder("rotos");
        // A pass.json without serialNumber must give no pass. The file is not rejected by a thrown
        // exception.
        pkpass("rotos/roto.pkpass", "{'description':'sin serialNumber','passTypeIdentifier':'x'}");
        BusquedaPases rota = new BusquedaPases();
        rota.setStoragePath(rotos);
        rota.buscarArchivosPkpass(rotos, false);
        assertTrue(rota.getPaseList().isEmpty());
    }

    @Test
    public void cuponDetalladoDrawsEachPassType() throws Exception {
        // Index 3 is boardingPass, the only type expected to show the two border views checked
        // below.
        String[] tipos = {"eventTicket", "coupon", "storeCard", "boardingPass", "genericCard"};
        for (int i = 0; i < tipos.length; i++) {
            pkpass(tipos[i] + ".pkpass", pase(tipos[i], "pass." + i, ""));
        }
        ViewPager pager = (ViewPager) pases().findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        // A limit of 4 keeps all five pages alive, so each has a view to check.
        pager.setOffscreenPageLimit(4);
        Pantalla.idle();

        View[] frente = new View[5];
        for (int i = 0; i < 5; i++) {
            // instantiateItem returns the fragment already made for that page, whose view is then
            // read.
            frente[i] = ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
            assertEquals(tipos[i], "Ana", Pantalla.texto(frente[i], R.id.txtValue0PrimaryFields));
            int bordes = i == 3 ? View.VISIBLE : View.GONE;
            assertEquals(tipos[i], bordes, frente[i].findViewById(R.id.relativeRepeat2).getVisibility());
            assertEquals(tipos[i], bordes, frente[i].findViewById(R.id.lineImageView).getVisibility());
        }
        // Closes the adapter update begun by the instantiateItem calls above.
        pager.getAdapter().finishUpdate(pager);
        // Page 1 is the coupon; its edge background repeats a bitmap across the width.
        BitmapDrawable dientes = (BitmapDrawable) frente[1].findViewById(R.id.relativeRepeat).getBackground();
        assertEquals(Shader.TileMode.REPEAT, dientes.getTileModeX());
        // The event ticket also gets a bitmap edge, while the generic card (index 4) hides that
        // view.
        assertTrue(frente[0].findViewById(R.id.relativeRepeat).getBackground() instanceof BitmapDrawable);
        assertEquals(View.GONE, frente[4].findViewById(R.id.relativeRepeat).getVisibility());
    }

    @Test
    public void xmlParsersReadTheirAssets() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        Catalogo catalogo = new CatalogoParser(c).parse();
        // The catalogue asset holds four categories; the tests on the store section rely on this,
        // placing the saved category at position 4.
        assertEquals(4, catalogo.getCategorias().size());
        assertEquals("https://tienda.example/aseo", catalogo.getCategorias().get(1).getUrl());
        // Image names in the XML resolve to drawable resource ids.
        assertEquals(R.drawable.cat_aseo, catalogo.getCategorias().get(1).getImagen());
        assertEquals("Aceite de girasol 900 ml", catalogo.getCategorias().get(0).getProductos().get(1).getNombre());
        assertEquals(R.drawable.prod_aceite, catalogo.getCategorias().get(0).getProductos().get(1).getImageResource());

        List<Promocion> promos = new PromoParser(c).parse();
        assertEquals(3, promos.size());

        List<Ubicacion> tiendas = new LocationsParser(c).parse();
        assertEquals(3, tiendas.size());
    }
}
