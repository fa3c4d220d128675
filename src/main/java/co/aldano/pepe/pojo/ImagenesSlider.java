package co.aldano.pepe.pojo;

import co.aldano.pepe.database.ImagenSliderItemDb;
import java.util.List;

/**
 * Imágenes del slider de GET url_serv + "data/imagenes":
 * <pre>
 * {"imagenes":[{"id":1,"pantalla":"home","imagen":"http://.../slide1.png","tipo":"WEB",
 *   "url":"https://tienda.example/ofertas"}]}
 * </pre>
 * pantalla: home o tienda; tipo: WEB, PROMOCION, REGISTRO o NONE. Los elementos se leen
 * directamente como ImagenSliderItemDb.
 */
public class ImagenesSlider {

	private List<ImagenSliderItemDb> imagenes;

	public List<ImagenSliderItemDb> getImagenes() {
		return imagenes;
	}
}
