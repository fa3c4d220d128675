package co.aldano.pepe.wallet.pojo;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * Metadatos del codigo de barras del pase (el objeto "barcode" de pass.json).
 */
public class Barcode implements Serializable {

    String format,          //PKBarcodeFormatQR, PKBarcodeFormatPDF417 o PKBarcodeFormatAztec.
            message,        //Contenido que se codifica.
            messageEncoding,//Codificacion del mensaje, por ejemplo iso-8859-1.
            altText;        //Texto que se muestra bajo el codigo.

    // Tamano pedido a ZXing; CuponDetalladoFragment redimensiona la imagen al ancho de pantalla.
    private static final int ANCHO_CODIGO = 600;
    private static final int ALTO_CODIGO_PDF417 = 200;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageEncoding(String messageEncoding) {
        this.messageEncoding = messageEncoding;
    }

    public String getAltText() {
        return altText;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    /**
     * Dibuja el mensaje en el formato del pase, negro sobre blanco. Devuelve null cuando no hay
     * mensaje, el formato no es uno de los tres soportados o ZXing no puede codificarlo.
     */
    public Bitmap generarImagenCodigo() {
        if (message == null || message.isEmpty() || format == null) {
            return null;
        }

        BarcodeFormat formato;
        int ancho = ANCHO_CODIGO;
        int alto = ANCHO_CODIGO;
        if (format.equals("PKBarcodeFormatQR")) {
            formato = BarcodeFormat.QR_CODE;
        } else if (format.equals("PKBarcodeFormatPDF417")) {
            formato = BarcodeFormat.PDF_417;
            alto = ALTO_CODIGO_PDF417;
        } else if (format.equals("PKBarcodeFormatAztec")) {
            formato = BarcodeFormat.AZTEC;
        } else {
            return null;
        }

        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        if (messageEncoding != null) {
            hints.put(EncodeHintType.CHARACTER_SET, messageEncoding);
        }

        BitMatrix matriz;
        try {
            matriz = new MultiFormatWriter().encode(message, formato, ancho, alto, hints);
        } catch (WriterException | IllegalArgumentException e) {
            // Un mensaje que el formato no admite, o una codificación desconocida.
            e.printStackTrace();
            return null;
        }

        int w = matriz.getWidth();
        int h = matriz.getHeight();
        int[] pixeles = new int[w * h];
        for (int y = 0; y < h; y++) {
            int fila = y * w;
            for (int x = 0; x < w; x++) {
                pixeles[fila + x] = matriz.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixeles, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
