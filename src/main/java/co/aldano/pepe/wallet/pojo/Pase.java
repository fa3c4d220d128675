/*
 * Holds the metadata of one pass as read from its pass.json, together with the file paths of the
 * images extracted beside it. Every field is filled and read through plain getters and setters,
 * with no values computed or checked here. The class extends Fragment and implements Serializable,
 * so a Pase can be handed around as either. The static comparator sorts passes by
 * passTypeIdentifier in ascending order, ignoring case.
 */
package co.aldano.pepe.wallet.pojo;

import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Clase creada para manejar los pases como elementos,
 * contiene los campos necesarios para manejar
 * con facilidad los metadatos de los pases.
 */

public class Pase  extends Fragment implements Serializable {

    //Propios del pase.
    String  foregroundColor,
            backgroundColor,
            labelColor,
            tipoPase,           //Tipo de pase: Coupon, Evento, etc.
            description,        //Descripcion del pase.
            passTypeIdentifier,
            formatVersion,
            suppressStripShine, //Atributo en caso de que se quiera eliminar el brillo del strip de la imagen
            voided,             //Atributo en caso de que fuera a invalidarse el pase
            teamIdentifier,     //Identificador de equipo
            serialNumber,       //Numero de serial del pase
            organizationName,   //Nombre de la organizacion
            authenticationToken,//Token de autenticacion entre el servicio y el pase.
            webServiceURL,       //URL del servidor
            maxDistance,
            transitType,        //El tipo de transporte que puede ser, avion, barco, etc.
            logoText;           // Texto que muestra el pase junto al logo



    //Arreglo de objetos de tipo Location
    ArrayList<Location> locations = new ArrayList<>();

    //Objeto de tipo Barcode contiene todos los metadatos de el codigo
    Barcode barcode;

    //Objeto de CampoPase.
    ArrayList<CampoPase>    headerFields,
                            secondaryFields,
                            auxiliaryFields,
                            backFields;

    /**
     * primaryFields holds a single CampoPase, not a list; BusquedaPases stores the last element of
     * the JSON primaryFields array here. primaryFields2 is only read and written through its own
     * accessors.
     */
    CampoPase   primaryFields,
                primaryFields2;


    //Propios del sistema de archivos
    String pathStrip,
            pathJSON,
            pathLogo,
            pathBackground,
            pathThumbnail;

    public String getLogoText() {
        return logoText;
    }

    public void setLogoText(String logoText) {
        this.logoText = logoText;
    }

    public String getTransitType() {
        return transitType;
    }

    public void setTransitType(String transitType) {
        this.transitType = transitType;
    }

    public String getPathBackground() {
        return pathBackground;
    }

    public void setPathBackground(String pathBackground) {
        this.pathBackground = pathBackground;
    }

    public String getPathThumbnail() {
        return pathThumbnail;
    }

    public void setPathThumbnail(String pathThumbnail) {
        this.pathThumbnail = pathThumbnail;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this pass. It is null
     * until set; BusquedaPases always sets a list, which may be empty.
     */
    public ArrayList<CampoPase> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(ArrayList<CampoPase> headerFields) {
        this.headerFields = headerFields;
    }

    /**
     * Null when the pass had no primaryFields array or the array was empty.
     */
    public CampoPase getPrimaryFields() {
        return primaryFields;
    }

    public void setPrimaryFields(CampoPase primaryFields) {
        this.primaryFields = primaryFields;
    }

    public ArrayList<CampoPase> getSecondaryFields() {
        return secondaryFields;
    }

    public void setSecondaryFields(ArrayList<CampoPase> secondaryFields) {
        this.secondaryFields = secondaryFields;
    }

    public ArrayList<CampoPase> getAuxiliaryFields() {
        return auxiliaryFields;
    }

    public void setAuxiliaryFields(ArrayList<CampoPase> auxiliaryFields) {
        this.auxiliaryFields = auxiliaryFields;
    }

    public ArrayList<CampoPase> getBackFields() {
        return backFields;
    }

    public void setBackFields(ArrayList<CampoPase> backFields) {
        this.backFields = backFields;
    }

    public String getPathLogo() {
        return pathLogo;
    }

    public void setPathLogo(String pathLogo) {
        this.pathLogo = pathLogo;
    }

    public String getTipoPase() {
        return tipoPase;
    }

    public void setTipoPase(String tipoPase) {
        this.tipoPase = tipoPase;
    }

    public String getPassTypeIdentifier() {
        return passTypeIdentifier;
    }

    public void setPassTypeIdentifier(String passTypeIdentifier) {
        this.passTypeIdentifier = passTypeIdentifier;
    }

    /**
     * Unlike the field lists, locations starts as an empty list rather than null, but setLocations
     * can still replace it with null.
     */
    public ArrayList<Location> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<Location> locations) {
        this.locations = locations;
    }

    public Barcode getBarcode() {
        return barcode;
    }

    public void setBarcode(Barcode barcode) {
        this.barcode = barcode;
    }

    /**
     * Kept as the raw JSON text rather than a boolean, so callers must parse it themselves.
     */
    public String getSuppressStripShine() {
        return suppressStripShine;
    }

    public void setSuppressStripShine(String suppressStripShine) {
        this.suppressStripShine = suppressStripShine;
    }

    /**
     * Raw text from pass.json; stays null when the key is absent, because BusquedaPases ignores
     * that case.
     */
    public String getVoided() {
        return voided;
    }

    public void setVoided(String voided) {
        this.voided = voided;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    /**
     * When pass.json has no backgroundColor, BusquedaPases stores "rgb(255,255,255)", so colours
     * are expected in that rgb(...) text form.
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Stored as text; no number is parsed here.
     */
    public String getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(String maxDistance) {
        this.maxDistance = maxDistance;
    }

    /**
     * When pass.json lacks this key, BusquedaPases fills it from Utilidades.obtenerColorForeground
     * applied to the background colour.
     */
    public String getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(String foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getTeamIdentifier() {
        return teamIdentifier;
    }

    public void setTeamIdentifier(String teamIdentifier) {
        this.teamIdentifier = teamIdentifier;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stored as given; no code here sends it anywhere.
     */
    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    public String getWebServiceURL() {
        return webServiceURL;
    }

    public void setWebServiceURL(String webServiceURL) {
        this.webServiceURL = webServiceURL;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getFormatVersion() {
        return formatVersion;
    }

    public void setFormatVersion(String formatVersion) {
        this.formatVersion = formatVersion;
    }

    public String getPathStrip() {
        return pathStrip;
    }

    public void setPathStrip(String pathStrip) {
        this.pathStrip = pathStrip;
    }

    /**
     * Absolute path of the extracted pass.json the other image paths are derived from.
     */
    public String getPathJSON() {
        return pathJSON;
    }

    public void setPathJSON(String pathJSON) {
        this.pathJSON = pathJSON;
    }


    public CampoPase getPrimaryFields2() {
        return primaryFields2;
    }

    public void setPrimaryFields2(CampoPase primaryFields2) {
        this.primaryFields2 = primaryFields2;
    }

    /**
     * Prints only three identifying fields, which keeps the printed paseList in BusquedaPases
     * short.
     */
    @Override
    public String toString() {
        return "Pase{" +
                "passTypeIdentifier='" + passTypeIdentifier + '\'' +
                ", tipoPase='" + tipoPase + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                '}';
    }

    /**
     * Both passes must have a non-null passTypeIdentifier, or toUpperCase throws
     * NullPointerException while sorting. Example: "com.b.x" and "COM.A.Y" become "COM.B.X" and
     * "COM.A.Y", so the second sorts first.
     */
    public static Comparator<Pase> passTypeIdentifierComparator = new Comparator<Pase>() {
        @Override
        public int compare(Pase p1, Pase p2) {
            // Upper-casing both ids before compareTo is what makes the order ignore case.
            String passTypeId1 = p1.getPassTypeIdentifier().toUpperCase();
            String passTypeId2 = p2.getPassTypeIdentifier().toUpperCase();

            //ascending order
            return passTypeId1.compareTo(passTypeId2);
        }};
}
