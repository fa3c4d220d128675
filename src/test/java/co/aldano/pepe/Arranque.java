package co.aldano.pepe;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher does: SplashActivity from the MAIN/LAUNCHER intent, then the
 * MainActivity it hands over to, with the intent it built.
 */
final class Arranque {

    private Arranque() {
    }

    static MainActivity desdeSplash() throws InterruptedException {
        // targetSdk 22: on a device the manifest's location permission is granted at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName("co.aldano.pepe", SplashActivity.class.getName()));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Intent siguiente = esperarActividad(splash.get());
        if (siguiente == null) {
            throw new AssertionError("SplashActivity no inició MainActivity");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, siguiente).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Idles the main looper until the condition holds (the app's network work runs off the main thread). */
    static void esperar(java.util.concurrent.Callable<Boolean> condicion) throws Exception {
        long fin = System.currentTimeMillis() + 20000;
        while (!condicion.call()) {
            if (System.currentTimeMillis() > fin) {
                throw new AssertionError("la condición no se cumplió a tiempo");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the activity starts another one (its work runs off the main thread). */
    static Intent esperarActividad(android.app.Activity activity) throws InterruptedException {
        long fin = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < fin) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent siguiente = shadowOf(activity).getNextStartedActivity();
            if (siguiente != null) {
                return siguiente;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
