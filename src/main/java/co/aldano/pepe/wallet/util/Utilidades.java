package co.aldano.pepe.wallet.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Locale;

/**
 * Utilidades de colores e imagenes para mostrar los pases. Los colores de pass.json llegan como
 * "rgb(r, g, b)"; Color.parseColor necesita "#RRGGBB", que es lo que da obtenerColorHexa.
 */
public class Utilidades {

    private static final String NEGRO = "rgb(0,0,0)";
    private static final String BLANCO = "rgb(255,255,255)";

    Context mContext;

    public Utilidades(Context context) {
        this.mContext = context;
    }

    /**
     * "rgb(r,g,b)" (con o sin espacios, valores de 0 a 255) da "#RRGGBB". Cualquier otro texto,
     * como "#RRGGBB" o null, se devuelve igual, asi que Color.parseColor decide si lo acepta.
     */
    public static String obtenerColorHexa(String rgb) {
        int[] c = obtenerComponentes(rgb);
        if (c == null) {
            return rgb;
        }
        return String.format(Locale.US, "#%02X%02X%02X", c[0], c[1], c[2]);
    }

    /**
     * Color de texto legible sobre el fondo dado: negro sobre fondos claros y blanco sobre fondos
     * oscuros, segun la luminancia. Se devuelve como "rgb(...)"; un fondo que no se puede leer da
     * negro.
     */
    public static String obtenerColorForeground(String rgb) {
        int[] c = obtenerComponentes(rgb);
        if (c == null) {
            return NEGRO;
        }
        double luminancia = 0.299 * c[0] + 0.587 * c[1] + 0.114 * c[2];
        return luminancia >= 128 ? NEGRO : BLANCO;
    }

    /**
     * El color inverso (255 menos cada componente) como "rgb(...)". Un color que no se puede leer
     * da negro.
     */
    public static String invertirColor(String rgb) {
        int[] c = obtenerComponentes(rgb);
        if (c == null) {
            return NEGRO;
        }
        return "rgb(" + (255 - c[0]) + "," + (255 - c[1]) + "," + (255 - c[2]) + ")";
    }

    /**
     * Escala la imagen al ancho dado conservando la proporcion. Devuelve null si la imagen es null.
     */
    public static Bitmap resizeImage(Bitmap imagen, int ancho) {
        if (imagen == null) {
            return null;
        }
        int w = Math.max(1, ancho);
        int h = Math.max(1, Math.round((float) imagen.getHeight() * w / imagen.getWidth()));
        return Bitmap.createScaledBitmap(imagen, w, h, true);
    }

    /**
     * Escala la imagen al alto dado conservando la proporcion. Devuelve null si la imagen es null.
     */
    public static Bitmap resizeImageVertical(Bitmap imagen, int alto) {
        if (imagen == null) {
            return null;
        }
        int h = Math.max(1, alto);
        int w = Math.max(1, Math.round((float) imagen.getWidth() * h / imagen.getHeight()));
        return Bitmap.createScaledBitmap(imagen, w, h, true);
    }

    /**
     * Lee "rgb(r,g,b)" o "#RRGGBB" como {r, g, b}, cada uno entre 0 y 255. Null si no se puede.
     */
    private static int[] obtenerComponentes(String color) {
        if (color == null) {
            return null;
        }
        String s = color.trim();
        try {
            if (s.startsWith("#") && s.length() == 7) {
                int valor = Integer.parseInt(s.substring(1), 16);
                return new int[]{(valor >> 16) & 0xFF, (valor >> 8) & 0xFF, valor & 0xFF};
            }
            String minusculas = s.toLowerCase(Locale.US);
            if (!minusculas.startsWith("rgb") || !s.endsWith(")") || s.indexOf('(') < 0) {
                return null;
            }
            String[] partes = s.substring(s.indexOf('(') + 1, s.length() - 1).split(",");
            if (partes.length < 3) {
                return null;
            }
            int[] c = new int[3];
            for (int i = 0; i < 3; i++) {
                long v = Math.round(Double.parseDouble(partes[i].trim()));
                c[i] = (int) Math.max(0, Math.min(255, v));
            }
            return c;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
