/*
 * Serializable product entry of a catalog category, with a name, a description and a local
 * drawable id that ProductosAdapter shows.
 */
package co.aldano.pepe.pojo;

import java.io.Serializable;

/**
 * Producto de una categoría del catálogo.
 */
public class Producto implements Serializable {

	private String nombre;
	private String descripcion;
	/**
	 * Drawable resource id; 0 until set.
	 */
	private int imageResource;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public int getImageResource() {
		return imageResource;
	}

	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
	}
}
