/*
 * Contract shared by the asset XML parsers: parse builds and returns one T.
 */
package co.aldano.pepe.xml;

public interface BaseParser<T> {
	
	T parse();

}
