/*
 * Reads the bundled promociones.xml asset into a list of Promocion objects using android.sax
 * callbacks. Listeners registered for each field under promociones > promocion fill the shared
 * currentPromocion. The closing promocion tag appends it to the result and starts a new one. Name,
 * conditions and description text is whitespace-normalized and the coupon id is parsed as an int.
 * The imagen name becomes a drawable id, while imagenurl is kept as raw text.
 */
package co.aldano.pepe.xml;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import co.aldano.pepe.pojo.Promocion;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class PromoParser implements BaseParser<List<Promocion>> {
	
	private final String PROMOCIONES_TAG = "promociones";
	private final String PROMOCION_TAG = "promocion";
	private final String CUPON_TAG = "cupon";
	private final String NOMBRE_TAG = "nombre";
	private final String CONDICIONES_TAG = "condiciones";
	private final String IMAGEN_TAG = "imagen";
	private final String IMAGEN_URL_TAG = "imagenurl";
	private final String DESCRIPCION_TAG = "descripcion";
	
	/**
	 * Promotion under construction between callbacks; reset at the start of parse and after each
	 * closing promocion tag.
	 */
	private Promocion currentPromocion;

	private Context context;
	
	public static final String TAG = PromoParser.class.getSimpleName();
		
		
	public PromoParser(Context context) {
		this.context = context;
	}

	/**
	 * Errors opening or parsing the file are logged, not thrown, and the promotions completed
	 * before the error are returned.
	 */
	@Override
	public List<Promocion> parse() {		
		currentPromocion = new Promocion();
		final List<Promocion> promociones = new ArrayList<Promocion>();
		// Declare the XML roots we are parsing
		RootElement root = new RootElement(PROMOCIONES_TAG);
		
		// Listeners for the promocion tag
		Element promocion = root.getChild(PROMOCION_TAG);
		promocion.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// A fresh instance must follow the add, otherwise later field listeners would
				// modify the promotion already in the list.
				promociones.add(currentPromocion);
				currentPromocion = new Promocion();
			}
		});		
		
		// Listener for the promocion > cupon tag
		promocion.getChild(CUPON_TAG).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				// The coupon text must be a bare integer; surrounding whitespace or other
				// characters make Integer.parseInt throw NumberFormatException.
				int cupon = Integer.parseInt(body);
				currentPromocion.setIdCupon(cupon);
			}
		});
		// Listener for the promocion > nombre tag
		promocion.getChild(NOMBRE_TAG).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				// Removes newlines, tabs and backspace characters, collapses whitespace runs to a
				// single space and trims; "\n  2x1  en pizzas \n" becomes "2x1 en pizzas".
				String bodyOk = body.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll("\b", "").replaceAll("\r", "").replaceAll("\\s+", " ");
				bodyOk = bodyOk.trim();
				currentPromocion.setNombre(bodyOk);				
			}
		});
		// Listener for the promocion > imagenurl tag
		promocion.getChild(IMAGEN_URL_TAG).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				// The URL is stored untouched, without the whitespace cleanup used for the text
				// fields.
				currentPromocion.setUrlImagen(body);				
			}
		});
		// Listener for the promocion > condiciones tag
		promocion.getChild(CONDICIONES_TAG).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Same normalization as the promotion name.
				String bodyOk = body.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll("\b", "").replaceAll("\r", "").replaceAll("\\s+", " ");
				bodyOk = bodyOk.trim();
				currentPromocion.setCondiciones(bodyOk);
			}
		});
		// Listener for the promocion > imagen tag
		promocion.getChild(IMAGEN_TAG).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// getIdentifier yields 0 when no drawable matches the name.
				int resId = context.getResources().getIdentifier(body, "drawable", context.getPackageName());
				currentPromocion.setImageResource(resId);
			}
		});
		// Listener for the promocion > descripcion tag
		promocion.getChild(DESCRIPCION_TAG).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				String bodyOk = body.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll("\b", "").replaceAll("\r", "").replaceAll("\\s+", " ");
				bodyOk = bodyOk.trim();
				currentPromocion.setDescripcion(bodyOk);
			}
		});

		// try-with-resources closes the asset stream on every path out of the block.
		try (InputStream in = context.getAssets().open("promociones.xml")) {
			 Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler() );
		} catch (IOException e) {
			 Log.e(TAG, "Error abriendo xml de promociones", e);
		} catch (SAXException e) {
			Log.e(TAG, "Error parseando XML", e);
		}		
		
		return promociones;
	}

}
