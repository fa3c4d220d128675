/*
 * Holds a list of PromosJsonItem objects in the promociones property, read and replaced through a
 * plain getter and setter.
 */
package co.aldano.pepe.pojo;

import java.util.List;

public class PromosJsonList {
	private List<PromosJsonItem> promociones;

	/**
	 * @return Promociones
	 */
	public List<PromosJsonItem> getPromociones() {
		return promociones;
	}

	/**
	 * Promociones.
	 * @param promociones
	 */
	public void setPromociones(List<PromosJsonItem> promociones) {
		this.promociones = promociones;
	}
}
