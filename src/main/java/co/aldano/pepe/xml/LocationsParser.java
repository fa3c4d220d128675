/*
 * Reads the bundled ubicaciones.xml asset into a list of Ubicacion objects with android.sax
 * callbacks. parse registers a listener for each field under ubicaciones > ubicacion and streams
 * the file once. The field listeners fill the single Ubicacion held in currentUbicacion, and the
 * closing ubicacion tag appends it to the result and starts a new one. Numeric fields are parsed
 * from text, and the imagen name is resolved to a drawable id through the Context.
 */
package co.aldano.pepe.xml;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import co.aldano.pepe.pojo.Ubicacion;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class LocationsParser implements BaseParser<List<Ubicacion>> {

	private final String UBICACIONES_TAG = "ubicaciones";
	private final String UBICACION_TAG = "ubicacion";	
	private final String ID_TAG = "id";
	private final String DIRECCION_TAG = "direccion";
	private final String NOMBRE_TAG = "nombre";
	private final String LONGITUD_TAG = "longitud";
	private final String LATITUD_TAG = "latitud";
	private final String DESCRIPCION_TAG = "descripcion";
	private final String TELEFONO_TAG = "telefono";
	private final String IMAGEN_TAG = "imagen";
	
	private Context context;
	
	/**
	 * Location being filled by the current ubicacion element; replaced after each closing tag so
	 * no two list entries share an instance.
	 */
	private Ubicacion currentUbicacion;

	
	public static final String TAG = LocationsParser.class.getSimpleName();
		
		
	public LocationsParser(Context context) {
		this.context = context;		
	}


	/**
	 * Entries whose closing tag was reached before an I/O or XML error stay in the returned list.
	 * The error is only logged, so an unreadable file yields an empty list rather than an
	 * exception.
	 */
	@Override
	public List<Ubicacion> parse() {		
		currentUbicacion = new Ubicacion();
		// Declare the XML roots we are parsing
		RootElement root = new RootElement(UBICACIONES_TAG);
		
		final List<Ubicacion> ubicaciones = new ArrayList<Ubicacion>();						
		
		// Listeners for the ubicacion tag
		Element ubicacion = root.getChild(UBICACION_TAG);
		// Listener for the closing tag "</ubicacion>"
		ubicacion.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				ubicaciones.add(currentUbicacion);
				currentUbicacion = new Ubicacion();
			}
		});
		ubicacion.getChild(ID_TAG).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				// Integer.parseInt does not trim, so the id text must be bare digits such as 12; "
				// 12" or "12 " throws NumberFormatException.
				int id = Integer.parseInt(body);
				currentUbicacion.setId(id);
			}
		});
		// Listener for the ubicaciones > ubicacion > nombre tag
		ubicacion.getChild(NOMBRE_TAG).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Text fields here are stored exactly as read, without the whitespace cleanup the
				// catalog and promotion parsers apply.
				currentUbicacion.setNombre(body);
			}
		});
		// Listener for the ubicaciones > ubicacion > direccion tag
		ubicacion.getChild(DIRECCION_TAG).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				currentUbicacion.setDireccion(body);
			}
		});
		// Listener for the ubicaciones > ubicacion > longitud tag
		ubicacion.getChild(LONGITUD_TAG).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Double.parseDouble ignores leading and trailing whitespace, so "-74.08" wrapped
				// in spaces or newlines still parses; other non-numeric text throws
				// NumberFormatException.
				double longitud = Double.parseDouble(body);
				currentUbicacion.setLongitud(longitud);
			}
		});
		// Listener for the ubicaciones > ubicacion > latitud tag
		ubicacion.getChild(LATITUD_TAG).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				double latitud = Double.parseDouble(body);
				currentUbicacion.setLatitud(latitud);
			}
		});
		// Listener for the ubicaciones > ubicacion > descripcion tag
		ubicacion.getChild(DESCRIPCION_TAG).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentUbicacion.setDescripcion(body);
			}
		});	
		// Listener for the ubicaciones > ubicacion > telefono tag
		ubicacion.getChild(TELEFONO_TAG).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				currentUbicacion.setTelefono(body);
			}
		});	
		// Listener for the ubicaciones > ubicacion > imagen tag
		ubicacion.getChild(IMAGEN_TAG).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// An unknown drawable name gives id 0 from getIdentifier.
				int resId = context.getResources().getIdentifier(body, "drawable", context.getPackageName());
				currentUbicacion.setImageResource(resId);
			}
		});

		// The stream is closed by try-with-resources whether or not parsing completes.
		try (InputStream in = context.getAssets().open("ubicaciones.xml")) {
			 Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler() );
		} catch (IOException e) {
			 Log.e(TAG, "Error abriendo xml de ubicaciones", e);
		} catch (SAXException e) {
			Log.e(TAG, "Error parseando XML", e);
		}
		return ubicaciones;
	}

}
