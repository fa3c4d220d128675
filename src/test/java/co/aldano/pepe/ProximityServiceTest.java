/*
 * Robolectric tests of ProximityService. Setup seeds three ";;"-separated store entries in the
 * "ListaLocations" preferences, creates the service, and takes the shadow of the notification
 * manager. The Alertas shadow records every proximity alert the service sets. cruzar then fires
 * the recorded PendingIntent with KEY_PROXIMITY_ENTERING, which stands for crossing that store's
 * circle. The tests check how many alerts are set, the notification posted on entering, its
 * cancellation on leaving, and alert removal on destroy. They also check a wait between
 * notifications kept in the notification-time preferences, and the "ubicacion" user setting.
 */
package co.aldano.pepe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import co.aldano.pepe.service.ProximityService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProximityServiceTest.Alertas.class)
public class ProximityServiceTest {

    /** Keeps each proximity alert the app sets, as the system would (Robolectric's shadow drops them). */
    @Implements(LocationManager.class)
    public static class Alertas extends ShadowLocationManager {
        /**
         * Static, so tests read it without holding the shadow instance. Each entry is {Double
         * latitude, PendingIntent}. Longitude, radius and expiry are dropped, so an alert can only
         * be picked by its latitude.
         */
        static final List<Object[]> PUESTAS = new ArrayList<>();

        @Implementation
        protected void addProximityAlert(double lat, double lng, float radio, long expira, PendingIntent intent) {
            PUESTAS.add(new Object[] {lat, intent});
        }

        @Implementation
        protected void removeProximityAlert(PendingIntent intent) {
            // Drops every entry whose intent equals the given one, so one call can remove several
            // alerts.
            PUESTAS.removeIf(alerta -> alerta[1].equals(intent));
        }
    }

    private ShadowNotificationManager notificaciones;
    private ServiceController<ProximityService> servicio;

    @Before
    public void tiendas() {
        // The list is static and outlives each test, so it is cleared before create() to keep
        // earlier alerts out of the size checks.
        Alertas.PUESTAS.clear();
        // The third entry has only latitude, longitude and a number, with no name fields. The
        // first test expects two alerts from these three entries, so that entry is expected to get
        // none.
        Pantalla.prefs("ListaLocations").putString("1", "4.6466;;-74.0636;;1;;Tienda Chapinero;;Pepe")
                .putString("2", "4.7438;;-74.0849;;2;;Tienda Suba;;Pepe").putString("3", "4.628;;-74.154;;3").commit();
        // Only create() runs, with no start command, and the first test expects the alerts to be
        // set by then.
        servicio = Robolectric.buildService(ProximityService.class).create();
        notificaciones = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The alert of the store at that latitude fires, entering or leaving its circle. */
    private static void cruzar(double lat, boolean entrando) throws Exception {
        for (Object[] alerta : Alertas.PUESTAS) {
            // This is exact double equality, so callers must pass the same decimal as the seeded
            // entry, e.g. 4.7438 for the second store.
            if ((Double) alerta[0] == lat) {
                ((PendingIntent) alerta[1]).send(RuntimeEnvironment.getApplication(), 0,
                        new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, entrando));
            }
        }
        Pantalla.idle();
    }

    @Test
    public void oneAlertPerStoreEnteringNotifiesAndLeavingCancels() throws Exception {
        assertEquals(2, Alertas.PUESTAS.size());
        cruzar(4.7438, true);
        assertEquals(1, notificaciones.size());
        Notification n = notificaciones.getAllNotifications().get(0);
        // For "4.7438;;-74.0849;;2;;Tienda Suba;;Pepe", the fourth field becomes the notification
        // text and the fifth becomes its title.
        assertEquals("Tienda Suba", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Pepe", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        cruzar(4.7438, false);
        assertEquals(0, notificaciones.size());

        // Destroying the service must remove every alert it set, leaving the shared list empty.
        servicio.destroy();
        assertEquals(0, Alertas.PUESTAS.size());
    }

    @Test
    public void notAgainWithinThreeDaysAndNotWhenTheSettingIsOff() throws Exception {
        // The first store notifies and is cancelled on leaving. So the zero count at the next
        // assertion shows that the second store, entered right after, was held back by the wait.
        cruzar(4.6466, true);
        cruzar(4.6466, false);
        cruzar(4.7438, true);
        assertEquals(0, notificaciones.size());

        // 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms, a day past the three-day wait.
        long cuatroDias = 4L * 24 * 60 * 60 * 1000;
        Pantalla.prefs(ProximityService.NOTIFICATION_TIME_PREFERENCES)
                .putLong("ultimaNotificacion", System.currentTimeMillis() - cuatroDias).commit();
        cruzar(4.7438, true);
        assertEquals(1, notificaciones.size());

        cruzar(4.7438, false);
        // The timestamp is cleared, so the wait cannot be what blocks the next notification. The
        // test then only checks that the "ubicacion" false setting blocks it.
        Pantalla.prefs(ProximityService.NOTIFICATION_TIME_PREFERENCES).clear().commit();
        Pantalla.prefs(ProximityService.SETTINGS_USUARIO_PREFERENCES).putBoolean("ubicacion", false).commit();
        cruzar(4.7438, true);
        assertNull(notificaciones.getNotification(1001));
    }
}
