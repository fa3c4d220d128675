/*
 * Tests of the map section. Setup grants fine location, puts two stores in the database and opens
 * MainActivity. ubicacionActual sets the GPS last-known location that the shown distance is
 * measured from. Because of that, it must be called before tocarTienda when a distance is
 * expected. tocarTienda opens section 3, draws the osmdroid map, turns the store's point into
 * pixels, taps there and returns the UbicacionFragment's view for the text checks.
 */
package co.aldano.pepe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import co.aldano.pepe.database.UbicacionDb;
import co.aldano.pepe.widget.UbicacionFragment;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UbicacionesTest {

    private MainActivity main;

    @Before
    public void tiendas() {
        // The permission is granted before the activity opens in the same setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Pantalla.db().reemplazarUbicaciones(Arrays.asList(
                new UbicacionDb(1L, "Tienda Chapinero", "Cra. 13 # 60-20", "601 555 0101", "Abierto todos los días", null, 4.6466, -74.0636),
                new UbicacionDb(2L, "Tienda Suba", "Calle 145 # 91-19", "601 555 0102", "Con parqueadero", null, 4.7438, -74.0849)));
        main = Pantalla.abrir();
    }

    private void ubicacionActual(double lat, double lng) {
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(lat);
        aqui.setLongitude(lng);
        aqui.setTime(System.currentTimeMillis());
        // Only the GPS provider's last-known location is set; other providers are left as they
        // are.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);
    }

    /** Draws the map once (osmdroid places each marker while drawing), then taps just above the store's point. */
    private View tocarTienda(double lat, double lng) {
        Pantalla.seccion(main, 3);
        // The MapView is taken as the first child of mapaFrameLayout.
        MapView mapa = (MapView) ((ViewGroup) main.findViewById(R.id.mapaFrameLayout)).getChildAt(0);
        // Bitmap.createBitmap throws for a zero width or height, so the map must already be laid
        // out when this runs.
        mapa.draw(new Canvas(Bitmap.createBitmap(mapa.getWidth(), mapa.getHeight(), Bitmap.Config.ARGB_8888)));
        Point p = mapa.getProjection().toPixels(new GeoPoint(lat, lng), null);
        long t = SystemClock.uptimeMillis();
        mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 10, 0));
        // The UP comes 50 ms after the DOWN at the same pixel, so the pair reads as a short tap,
        // not a drag or a long press.
        mapa.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 10, 0));
        // Advances the main looper's clock by one second and runs the tasks that fall due,
        // including ones posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Pantalla.arriba(main) instanceof UbicacionFragment);
        return Pantalla.arriba(main).getView();
    }

    @Test
    public void markerTapShowsTheStoreAndItsDistance() {
        // This is 0.01° of latitude north of the second store, about 1.11 km. It is shown with a
        // decimal comma, rounded to one place.
        ubicacionActual(4.7538, -74.0849);
        View tienda = tocarTienda(4.7438, -74.0849);
        assertEquals("Tienda Suba", Pantalla.texto(tienda, R.id.nombreUbicacionTextView));
        assertEquals("Calle 145 # 91-19", Pantalla.texto(tienda, R.id.direccionUbicacionTextView));
        assertEquals("A 1,1 km", Pantalla.texto(tienda, R.id.distanciaUbicacionTextView));
    }

    @Test
    public void unknownLocationHidesDistanceAndMetresShowBelowAKilometre() {
        View tienda = tocarTienda(4.6466, -74.0636);
        assertEquals("Tienda Chapinero", Pantalla.texto(tienda, R.id.nombreUbicacionTextView));
        // With no known location, the distance view is hidden rather than left empty.
        assertEquals(View.GONE, tienda.findViewById(R.id.distanciaUbicacionTextView).getVisibility());

        // Going back first makes the second tap open a fresh fragment on top.
        main.onBackPressed();
        Pantalla.idle();
        ubicacionActual(4.6516, -74.0636);
        // 0.005° of latitude is about 556 m. Below a kilometre the distance is shown in whole
        // metres, and the pattern allows 550 to 559.
        assertTrue(Pantalla.texto(tocarTienda(4.6466, -74.0636), R.id.distanciaUbicacionTextView).matches("A 55\\d m"));
    }
}
