package co.aldano.pepe.pojo;

/**
 * Respuesta 200 del login (GET url_serv + "login/{correo}/{documento}" o
 * "loginFecha/{documento}/{DD-MM-AAAA}"), por ejemplo:
 * <pre>
 * {"nombre":"Ana","apellido":"Rojas","estado":"A","tipo":"CLIENTE_ESPECIAL","puntos":120,
 *  "passUrl":"http://.../pase.pkpass","correo":"ana@correo.co","fechaNacimiento":"01-02-1990"}
 * </pre>
 * estado: P (preregistro), R (registrado) o A (activo).
 */
public class UsuarioJson {

	private String nombre;
	private String apellido;
	private String estado;
	private String tipo;
	private int puntos;
	private String passUrl;
	private String correo;
	private String fechaNacimiento;

	public String getNombre() {
		return nombre;
	}

	public String getApellido() {
		return apellido;
	}

	public String getEstado() {
		return estado;
	}

	public String getTipo() {
		return tipo;
	}

	public int getPuntos() {
		return puntos;
	}

	public String getPassUrl() {
		return passUrl;
	}

	public String getCorreo() {
		return correo;
	}

	public String getFechaNacimiento() {
		return fechaNacimiento;
	}
}
