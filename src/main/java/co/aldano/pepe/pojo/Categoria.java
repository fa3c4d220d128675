package co.aldano.pepe.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Categoría del catálogo: nombre, URL de la tienda, imagen local (recurso drawable) o remota
 * (imagenUrl, la de la categoría dinámica de CategoriasAdapter) y sus productos.
 */
public class Categoria implements Serializable {

	private String nombre;
	private String url;
	private int imagen;
	private String imagenUrl;
	private List<Producto> productos;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getImagen() {
		return imagen;
	}

	public void setImagen(int imagen) {
		this.imagen = imagen;
	}

	public String getImagenUrl() {
		return imagenUrl;
	}

	public void setImagenUrl(String imagenUrl) {
		this.imagenUrl = imagenUrl;
	}

	public List<Producto> getProductos() {
		return productos;
	}

	public void setProductos(List<Producto> productos) {
		this.productos = productos;
	}
}
