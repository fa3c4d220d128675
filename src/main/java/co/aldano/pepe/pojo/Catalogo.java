package co.aldano.pepe.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Catálogo leído del asset catalogo.xml (CatalogoParser): imagen del catálogo y sus
 * categorías.
 */
public class Catalogo implements Serializable {

	private int imageResource;
	private List<Categoria> categorias;

	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
	}

	public List<Categoria> getCategorias() {
		return categorias;
	}

	public void setCategorias(List<Categoria> categorias) {
		this.categorias = categorias;
	}
}
