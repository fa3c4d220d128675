/*
 * Builds a Catalogo from the bundled catalogo.xml asset using android.sax callbacks. parse first
 * registers listeners for fixed element paths, then streams the file once. Each closing tag fills
 * the object under construction held in the current* fields. When a producto or categoria closes,
 * that object moves into its parent's list and a fresh one is started. The finished category list
 * is attached to the Catalogo only when the root element closes. Drawable names in imagen tags are
 * turned into resource ids through the supplied Context.
 */
package co.aldano.pepe.xml;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import co.aldano.pepe.pojo.Catalogo;
import co.aldano.pepe.pojo.Categoria;
import co.aldano.pepe.pojo.Producto;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class CatalogoParser implements BaseParser<Catalogo> {

	private final String CATALOGO_TAG = "catalogo";
	private final String CATEGORIA_TAG = "categoria";	
	private final String PRODUCTO_TAG = "producto";
	private final String DESCRIPCION_TAG = "descripcion";

	private final String IMAGEN_TAG = "imagen";
	private final String NAME_TAG = "name";
	private final String URL_TAG = "url";

	/**
	 * Supplies both the assets the XML is read from and the resources used to turn drawable names
	 * into ids.
	 */
	private Context context;
	
	/**
	 * Category being filled by the currently open categoria element, shared by the listener
	 * callbacks.
	 */
	private Categoria currentCat;

	/**
	 * Products collected for the currently open category; handed to it, then replaced, when the
	 * category closes.
	 */
	private List<Producto> currentProdList;

	/**
	 * Product being filled by the currently open producto element.
	 */
	private Producto currentProd;

	public static final String TAG = CatalogoParser.class.getSimpleName();
		
		
	public CatalogoParser(Context context) {
		this.context = context;
	}


	/**
	 * The working objects are re-created on every call, so a second parse on the same instance
	 * carries over no half-built category or product. On a read or XML error the failure is only
	 * logged and the Catalogo is still returned. If the error comes before the closing catalogo
	 * tag, setCategorias was never called on it.
	 */
	@Override
	public Catalogo parse() {
		final Catalogo ret = new Catalogo();
		currentCat = new Categoria();
		// Declare the XML roots we are parsing
		RootElement root = new RootElement(CATALOGO_TAG);
		
		final List<Categoria> categorias = new ArrayList<Categoria>();		
		
		currentProdList = new ArrayList<Producto>();			
		currentProd = new Producto();
		// Listener for the imagen tag
		root.getChild(IMAGEN_TAG).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				// getIdentifier returns 0 when no drawable has that name, so an unknown name
				// yields image resource 0 rather than an error.
				int resId = context.getResources().getIdentifier(body, "drawable", context.getPackageName());
				ret.setImageResource(resId);
			}
		});
		
		root.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// Runs once at the closing catalogo tag, after every category has been added.
				ret.setCategorias(categorias);				
			}
		});
		
		// Listeners for the categoria tag
		Element categoria = root.getChild(CATEGORIA_TAG);
		categoria.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// The finished list is attached before the fields are replaced. New instances are
				// required because currentCat and currentProdList were just handed over to the
				// category list.
				currentCat.setProductos(currentProdList);
				categorias.add(currentCat);
				currentProdList = new ArrayList<Producto>();
				currentCat = new Categoria();
			}
		});		
		
		// Listener for the categoria > name tag
		categoria.getChild(NAME_TAG).setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				currentCat.setNombre(body);
			}
		});
		
		// Listener for the categoria > url tag
		categoria.getChild(URL_TAG).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				currentCat.setUrl(body);
			}
		});
		
		// Listener for the categoria > imagen tag
		categoria.getChild(IMAGEN_TAG).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				int resId = context.getResources().getIdentifier(body, "drawable", context.getPackageName());
				currentCat.setImagen(resId);
			}
		});
		
		Element producto = categoria.getChild(PRODUCTO_TAG);
		// Listener for the "categoria > producto" tag (end elemento) - the closing tag "</producto>"
		producto.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// Products go into the list of the category currently open, since listeners exist
				// only on the categoria > producto path.
				currentProdList.add(currentProd);
				currentProd = new Producto();
			}
		});
		// Listener for the categoria > producto > name tag
		producto.getChild(NAME_TAG).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Strips line breaks, tabs and backspace characters, collapses the remaining
				// whitespace runs to one space, then trims; for example "  Pan\n\t integral  "
				// becomes "Pan integral".
				String bodyOk = body.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll("\b", "").replaceAll("\r", "").replaceAll("\\s+", " ");
				bodyOk = bodyOk.trim();
				currentProd.setNombre(bodyOk);
			}
		});
		// Listener for the categoria > producto > descripcion tag
		producto.getChild(DESCRIPCION_TAG).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Same cleanup as the product name, applied to the description text.
				String bodyOk = body.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll("\b", "").replaceAll("\r", "").replaceAll("\\s+", " ");
				bodyOk = bodyOk.trim();
				currentProd.setDescripcion(bodyOk);
			}
		});		
		// Listener for the categoria > producto > imagen tag
		producto.getChild(IMAGEN_TAG).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				int resId = context.getResources().getIdentifier(body, "drawable", context.getPackageName());
				currentProd.setImageResource(resId);
			}
		});

		// try-with-resources closes the asset stream whether parsing succeeds or fails.
		try (InputStream in = context.getAssets().open("catalogo.xml")) {
			 Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler() );
		} catch (IOException e) {
			 Log.e(TAG, "Error abriendo xml de catalogo", e);
		} catch (SAXException e) {
			Log.e(TAG, "Error parseando XML", e);
		}
		return ret;
	}

}
