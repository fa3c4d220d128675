package co.aldano.pepe.pojo;

/**
 * Cuerpo JSON del POST url_serv + "registration/{documento}/update": {"correo":"nuevo@correo.co"}.
 */
public class ActualizacionDatosEnviar {

	private String correo;

	public String getCorreo() {
		return correo;
	}

	public void setCorreo(String correo) {
		this.correo = correo;
	}
}
