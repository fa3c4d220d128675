package co.aldano.pepe.wallet.pojo;

import java.io.Serializable;

/**
 * Elemento de la lista de ubicaciones del pase (Pase.getLocations()). BusquedaPases no lee las
 * ubicaciones de pass.json y nada consulta sus datos: solo se cuenta si la lista esta vacia.
 */
public class Location implements Serializable {
}
