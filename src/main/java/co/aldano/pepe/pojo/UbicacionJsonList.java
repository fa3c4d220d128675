package co.aldano.pepe.pojo;

import java.util.List;

/**
 * Holds the store locations under the field tiendas; the list stays null until setTiendas is
 * called.
 */
public class UbicacionJsonList {
	private List<UbicacionJsonItem> tiendas;

	/**
	 * @return Ubicaciones de las tiendas.
	 */
	public List<UbicacionJsonItem> getTiendas() {
		return tiendas;
	}

	/**
	 * Ubicaciones de las tiendas
	 * @param tiendas
	 */
	public void setTiendas(List<UbicacionJsonItem> tiendas) {
		this.tiendas = tiendas;
	}
}
