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

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getApellido() {
		return apellido;
	}

	public void setApellido(String apellido) {
		this.apellido = apellido;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public int getPuntos() {
		return puntos;
	}

	public void setPuntos(int puntos) {
		this.puntos = puntos;
	}

	public String getPassUrl() {
		return passUrl;
	}

	public void setPassUrl(String passUrl) {
		this.passUrl = passUrl;
	}

	public String getCorreo() {
		return correo;
	}

	public void setCorreo(String correo) {
		this.correo = correo;
	}

	public String getFechaNacimiento() {
		return fechaNacimiento;
	}

	public void setFechaNacimiento(String fechaNacimiento) {
		this.fechaNacimiento = fechaNacimiento;
	}
}
