package co.aldano.pepe.wallet.pojo;

import java.io.Serializable;

/**
 * Un campo del pase (headerFields, primaryFields, secondaryFields, auxiliaryFields o backFields
 * de pass.json). BusquedaPases lee cada llave por separado, asi que cualquiera puede quedar null.
 */
public class CampoPase implements Serializable {

    String key,             //Identificador del campo dentro del pase.
            label,          //Texto de la etiqueta.
            value,          //Valor que se muestra.
            changeMessage;  //Mensaje a mostrar cuando el valor cambia.

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setChangeMessage(String changeMessage) {
        this.changeMessage = changeMessage;
    }
}
