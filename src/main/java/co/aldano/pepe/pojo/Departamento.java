package co.aldano.pepe.pojo;

import java.util.List;

/**
 * Un departamento de GET url_serv + "data/lugares" (la respuesta es una lista JSON):
 * <pre>
 * [{"nombre":"Cundinamarca","ciudades":[{"nombre":"Bogotá D.C."},{"nombre":"Chía"}]},
 *  {"nombre":"Antioquia","ciudades":[{"nombre":"Medellín"}]}]
 * </pre>
 * DatabaseHelper.insertCiudadesAndDepartamentos lo guarda en las tablas DEPARTAMENTO y CIUDAD.
 */
public class Departamento {

	private String nombre;
	private List<CiudadItem> ciudades;

	public String getNombre() {
		return nombre;
	}

	public List<CiudadItem> getCiudades() {
		return ciudades;
	}

	/**
	 * Una ciudad del departamento: {"nombre":"Bogotá D.C."}.
	 */
	public static class CiudadItem {

		private String nombre;

		public String getNombre() {
			return nombre;
		}

	}
}
