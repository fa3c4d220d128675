/*
 * Runs the app from its splash screen under Robolectric as a launcher rather than a check. It
 * prints every visible non-empty text and tries to save the screen as a PNG. GraphicsMode NATIVE
 * makes drawing to the Bitmap use real rendering.
 */
package co.aldano.pepe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app here, with Robolectric as its host: SplashActivity from the launcher intent,
 * then MainActivity. Prints the texts on screen and saves the screen to target/pantalla.png.
 * Run with: mvn -q test -Dtest=Lanzador
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Lanzador {

    @Test
    public void lanzar() throws Exception {
        // Uses the window's decor view, so the whole screen is printed and drawn, not only the
        // content area.
        View pantalla = Arranque.desdeSplash().getWindow().getDecorView();
        imprimirTextos(pantalla);
        try (FileOutputStream out = new FileOutputStream("target/pantalla.png")) {
            Bitmap captura = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
            pantalla.draw(new Canvas(captura));
            // Quality 100 is the highest PNG setting; PNG compression is lossless.
            captura.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("Pantalla guardada en target/pantalla.png");
        } catch (RuntimeException | LinkageError e) {
            System.out.println("Sin captura de pantalla: " + e);
        }
    }

    /**
     * Depth-first walk of the view tree. A view that is not VISIBLE skips its whole subtree, and
     * empty texts are not printed.
     */
    private static void imprimirTextos(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("| " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                imprimirTextos(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
