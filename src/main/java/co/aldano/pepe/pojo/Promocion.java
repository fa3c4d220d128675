/*
 * Serializable promotion that can only be filled through setters, holding both a remote image URL
 * and a local drawable id.
 */
package co.aldano.pepe.pojo;

import java.io.Serializable;

/**
 * Promoción leída del asset promociones.xml (PromoParser).
 */
public class Promocion implements Serializable {

	/**
	 * Coupon number; 0 until set.
	 */
	private int idCupon;
	private String nombre;
	private String urlImagen;
	private String condiciones;
	/**
	 * Local drawable id, kept alongside the remote urlImagen.
	 */
	private int imageResource;
	private String descripcion;

	public void setIdCupon(int idCupon) {
		this.idCupon = idCupon;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setUrlImagen(String urlImagen) {
		this.urlImagen = urlImagen;
	}

	public void setCondiciones(String condiciones) {
		this.condiciones = condiciones;
	}

	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
