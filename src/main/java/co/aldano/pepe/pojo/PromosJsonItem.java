package co.aldano.pepe.pojo;

/**
 * Una promoción de GET url_serv + "data/promociones" (lista en PromosJsonList):
 * <pre>
 * {"promociones":[{"id":1,"nombre":"2x1 en galletas","descripcion":"...","condiciones":"...",
 *   "imagen":"http://.../promo1.png","url":"https://tienda.example/galletas","tipoCliente":"TODOS"}]}
 * </pre>
 * tipoCliente: TODOS o un tipo de cliente. SplashActivity la guarda como PromocionDb.
 */
public class PromosJsonItem {

	private Long id;
	private String nombre;
	private String descripcion;
	private String condiciones;
	private String imagen;
	private String url;
	private String tipoCliente;

	public Long getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getCondiciones() {
		return condiciones;
	}

	public String getImagen() {
		return imagen;
	}

	public String getUrl() {
		return url;
	}

	public String getTipoCliente() {
		return tipoCliente;
	}
}
