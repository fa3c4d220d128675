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
	private String fechaNacimiento;
	private String ciudad;
	private String departamento;
	private boolean envioCorreo;

	public String getNombres() {
		return nombres;
	}

	public void setNombres(String nombres) {
		this.nombres = nombres;
	}

	public String getApellidos() {
		return apellidos;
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

	public String getTipoDocumento() {
		return tipoDocumento;
	}

	public void setTipoDocumento(String tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public String getTipoRegistro() {
		return tipoRegistro;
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

	public String getCiudad() {
		return ciudad;
	}

	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}

	public String getDepartamento() {
		return departamento;
	}

	public void setDepartamento(String departamento) {
		this.departamento = departamento;
	}

	public boolean isEnvioCorreo() {
		return envioCorreo;
	}

	public void setEnvioCorreo(boolean envioCorreo) {
		this.envioCorreo = envioCorreo;
	}
}
