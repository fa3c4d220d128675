/*
 * Holds the fields sent as the JSON body of a pre-registration request. It is filled through
 * setters before sending, and only correo and fechaNacimiento can be read back.
 */
package co.aldano.pepe.pojo;

/**
 * Cuerpo JSON del POST url_serv + "registration/new", por ejemplo:
 * <pre>
 * {"nombres":"Ana","apellidos":"Rojas","correo":"ana@correo.co","tipoDocumento":"CEDULA",
 *  "numeroDocumento":"1020304050","tipoRegistro":"CE","fechaNacimiento":"01-02-1990",
 *  "ciudad":"Bogotá D.C.","departamento":"Cundinamarca","envioCorreo":true}
 * </pre>
 */
public class PreRegistroEnviar {

	private String nombres;
	private String apellidos;
	private String correo;
	private String tipoDocumento;
	private String numeroDocumento;
	private String tipoRegistro;
	/**
	 * Kept as plain text; the example above writes it as day-month-year.
	 */
	private String fechaNacimiento;
	private String ciudad;
	private String departamento;
	/**
	 * Being primitive, it defaults to false and is written to the JSON even when never set.
	 */
	private boolean envioCorreo;

	public void setNombres(String nombres) {
		this.nombres = nombres;
	}

	public void setApellidos(String apellidos) {
		this.apellidos = apellidos;
	}

	public String getCorreo() {
		return correo;
	}

	public void setCorreo(String correo) {
		this.correo = correo;
	}

	public void setTipoDocumento(String tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public void setTipoRegistro(String tipoRegistro) {
		this.tipoRegistro = tipoRegistro;
	}

	public String getFechaNacimiento() {
		return fechaNacimiento;
	}

	public void setFechaNacimiento(String fechaNacimiento) {
		this.fechaNacimiento = fechaNacimiento;
	}

	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}

	public void setDepartamento(String departamento) {
		this.departamento = departamento;
	}

	public void setEnvioCorreo(boolean envioCorreo) {
		this.envioCorreo = envioCorreo;
	}
}
