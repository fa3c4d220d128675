package co.aldano.pepe.pojo;

/**
 * Una tienda de GET url_serv + "data/tiendas" (lista en UbicacionJsonList):
 * <pre>
 * {"tiendas":[{"id":1,"nombre":"Tienda Chapinero","direccion":"Cra. 13 # 60-20","telefono":"6015550101",
 *   "descripcion":"...","imagen":"http://.../tienda1.png","latitud":4.6451,"longitud":-74.0632}]}
 * </pre>
 * SplashActivity la guarda como UbicacionDb.
 */
public class UbicacionJsonItem {

	private Long id;
	private String nombre;
	private String direccion;
	private String telefono;
	private String descripcion;
	private String imagen;
	private Double latitud;
	private Double longitud;

	public Long getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public String getDireccion() {
		return direccion;
	}

	public String getTelefono() {
		return telefono;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getImagen() {
		return imagen;
	}

	public Double getLatitud() {
		return latitud;
	}

	public Double getLongitud() {
		return longitud;
	}
}
