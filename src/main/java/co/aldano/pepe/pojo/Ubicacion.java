/*
 * Store record filled only through setters, with name, address, phone, description, coordinates
 * and a local drawable id.
 */
package co.aldano.pepe.pojo;

/**
 * Tienda leída del asset ubicaciones.xml (LocationsParser).
 */
public class Ubicacion {

	private int id;
	private String nombre;
	private String direccion;
	/**
	 * Primitive doubles default to 0.0, so an unset coordinate cannot be told apart from a real 0,
	 * unlike the nullable Double fields of UbicacionJsonItem.
	 */
	private double longitud;
	private double latitud;
	private String descripcion;
	private String telefono;
	/**
	 * Local drawable id; 0 until set.
	 */
	private int imageResource;

	public void setId(int id) {
		this.id = id;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
	}
}
