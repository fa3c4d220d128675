/*
 * Finds .pkpass archives among the direct children of a folder and extracts each one. It then
 * turns every extracted pass.json into a Pase held in paseList. buscarArchivosPkpass starts the
 * run: it collects the archive paths and calls hacerLista. hacerLista unzips each archive through
 * descomprimirPkpass, which records pass.json paths, and then calls leerJSON. leerJSON builds the
 * passes and sorts the list. The three lists are the state shared along this chain, each stage
 * reading what the earlier one appended.
 */
package co.aldano.pepe.wallet.util;

import android.util.Log;

import co.aldano.pepe.wallet.pojo.Barcode;
import co.aldano.pepe.wallet.pojo.CampoPase;
import co.aldano.pepe.wallet.pojo.Pase;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans a folder for .pkpass files, extracts each into storagePath and parses its pass.json into a
 * Pase. storagePath must be set before searching. rutasPkpass, pathPassJSON and paseList are
 * never cleared here, so a second search extracts and adds the earlier passes again.
 */
public class BusquedaPases {

    /**
     * Absolute paths of every archive found; each call to buscarArchivosPkpass appends to it.
     */
    ArrayList<String> rutasPkpass = new ArrayList<>();
    /**
     * Filled by descomprimirPkpass with the path of each extracted top-level pass.json and read by
     * leerJSON, so each path here yields at most one Pase per leerJSON run.
     */
    ArrayList<String> pathPassJSON = new ArrayList<>();
    /**
     * Result list; leerJSON appends to it and then re-sorts the whole list by passTypeIdentifier.
     */
    ArrayList<Pase> paseList = new ArrayList<>();
    String pathStripImage;
    File storagePath;

    private String path;

    public ArrayList<Pase> getPaseList() {
        return paseList;
    }

    /**
     * Replacing the list makes later searches append to and sort the given list instead.
     */
    public void setPaseList(ArrayList<Pase> paseList) {
        this.paseList = paseList;
    }

    public File getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(File storagePath) {
        this.storagePath = storagePath;
    }


    /**
     * Only the folder's direct children are examined. The match is a case-sensitive suffix test,
     * so "/sdcard/Download/ticket.pkpass" is taken and "TICKET.PKPASS" is not. If nothing can be
     * listed, no extraction or parsing runs and paseList is left unchanged.
     */
    public void buscarArchivosPkpass(File path, boolean recursivo) throws JSONException {

        String pasesEncontrados = "";


        // listFiles returns null when path is not a directory or cannot be read; the check below
        // covers that case and the empty case.
        File[] archivos = path.listFiles();

        if (archivos != null && archivos.length != 0) {

            for (File file : archivos) {
                // A folder whose name ends in .pkpass is also collected; opening it in
                // descomprimirPkpass then fails with an IOException and yields no pass.
                if (file.getAbsolutePath().endsWith(".pkpass")) {
                    rutasPkpass.add(file.getAbsolutePath());

                    Log.i("MainActivity", "found" + file.getAbsolutePath());
                    pasesEncontrados += file.getAbsolutePath() + "; ";
                    System.out.println("PASES ENCONTRADOS: " + pasesEncontrados);
                }
            }

            System.out.println("LISTA FUERA " + rutasPkpass.size());

            // Runs even when no new archive matched in this folder, re-processing every path
            // already collected.
            hacerLista();
        }
    }

    /**
     * Failed extractions are not checked; such an archive just adds no pass.json. A JSONException
     * from leerJSON is caught here, so the passes parsed before the failing one stay in paseList
     * and the list is not sorted, since sorting happens only at the end of leerJSON.
     */
    void hacerLista() {

        for (String rutaPkpass : rutasPkpass) {
            descomprimirPkpass(rutaPkpass);
        }

        try {
            leerJSON();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Extracts one archive into storagePath/<archive name without .pkpass>. Returns true when
     * every entry was read and false on any IOException; files already written stay on disk.
     */
    private boolean descomprimirPkpass(String pathZipfile) {

        try {
            InputStream is = new FileInputStream(pathZipfile);
            ZipInputStream zis = new ZipInputStream(
                    new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;
            // Takes the last path segment as the folder name. Example:
            // "/sdcard/Download/ticket.pkpass" gives "ticket.pkpass", and the folder becomes
            // storagePath/ticket. Two archives with the same file name in different folders share
            // one target folder.
            String[] carpetaZipSplit = pathZipfile.split(File.separator);
            File carpetaZip = new File(storagePath + File.separator + carpetaZipSplit[carpetaZipSplit.length - 1].replace(".pkpass", ""));
            carpetaZip.mkdirs();

            //Metodo para evitar que las imagenes del pase aparezcan en la galeria de fotos.
            File archivoNoMedia = new File(carpetaZip.getAbsolutePath() + File.separator + ".nomedia");
            archivoNoMedia.mkdirs();


            // getNextEntry returns null once the archive has no more entries.
            while ((ze = zis.getNextEntry()) != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                String filename = ze.getName();

                // Se ignoran las entradas que quedarian fuera de la carpeta del pase
                File destino = new File(carpetaZip.getAbsolutePath() + File.separator + filename);
                // Resolves the entry against the folder and drops it unless it lands inside.
                // Example: with folder /s/ticket, the entry "../evil.png" resolves to /s/evil.png
                // and is skipped. The trailing separator keeps a sibling such as /s/ticket2 from
                // passing the prefix test.
                if (!destino.getCanonicalPath().startsWith(carpetaZip.getCanonicalPath() + File.separator)) {
                    zis.closeEntry();
                    continue;
                }

                // A folder entry only makes its folder, and an entry inside a folder gets that
                // folder made before it is written.
                if (ze.isDirectory()) {
                    destino.mkdirs();
                    zis.closeEntry();
                    continue;
                }
                // destino is known to lie inside carpetaZip, so its parent is never null here.
                destino.getParentFile().mkdirs();

                // Only an entry named exactly "pass.json" at the archive root counts;
                // "es.lproj/pass.json" is extracted but not recorded.
                if (filename.equals("pass.json")) {
                    pathPassJSON.add(carpetaZip.getAbsolutePath() + File.separator + filename);
                }

                // An existing file at this path is overwritten.
                FileOutputStream fout = new FileOutputStream(carpetaZip.getAbsolutePath() + File.separator + filename);

                // Each chunk goes through baos and is written straight away; reset empties baos so
                // every write holds only the latest count bytes.
                while ((count = zis.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                    fout.write(baos.toByteArray());
                    baos.reset();
                }

                fout.close();
                zis.closeEntry();
            }

            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Parses every recorded pass.json in order. A missing serialNumber, description or
     * passTypeIdentifier makes getString throw, which ends the loop for all remaining paths.
     */
    void leerJSON() throws JSONException {

        for (String p : pathPassJSON) {
            JSONObject jsonPase = new JSONObject(cargarJSON(p));
            System.out.println("YA TIENE EL JSONOBJECT!!! " + jsonPase);

            Barcode bar = new Barcode();
            Pase pass = new Pase();
            JSONObject jsonBarcode = null;

            // Only the singular "barcode" key is read; when it is absent bar becomes null and the
            // pass is stored with a null barcode.
            try {
                jsonBarcode = jsonPase.getJSONObject("barcode");
            } catch (JSONException ex) {
                bar = null;
            }

            if(bar != null){
                // The four keys are read in this order inside one try, so the first missing key
                // stops the rest. Example: without messageEncoding, altText is left unset as well.
                try {
                    bar.setFormat(jsonBarcode.getString("format"));
                    bar.setMessage(jsonBarcode.getString("message"));
                    bar.setMessageEncoding(jsonBarcode.getString("messageEncoding"));
                    bar.setAltText(jsonBarcode.getString("altText"));
                } catch (JSONException ex){

                }

            }

            // Style keys are tried in the order eventTicket, storeCard, coupon, boardingPass,
            // genericCard, and the first one present wins. If none is present, cupon and tipoPase
            // stay null and every field list comes out empty.
            JSONObject cupon = null;
            String tipoPase = null;
            try {
                cupon = jsonPase.getJSONObject("eventTicket");
                tipoPase = "eventTicket";
            } catch (JSONException ex) {
                try {
                    cupon = jsonPase.getJSONObject("storeCard");
                    tipoPase = "storeCard";

                } catch (JSONException ex2) {
                    try {
                        cupon = jsonPase.getJSONObject("coupon");
                        tipoPase = "coupon";
                    } catch (JSONException ex3) {
                        try {
                            cupon = jsonPase.getJSONObject("boardingPass");
                            tipoPase = "boardingPass";
                        } catch (JSONException ex4) {
                            try {
                                cupon = jsonPase.getJSONObject("genericCard");
                                tipoPase = "genericCard";
                            } catch (JSONException ex5) {
                                System.out.println("EL PASE NO ES DE NINGUN TIPO!");
                            }

                        }
                    }

                }
            }

            //Objetos de Campos del pase
            JSONArray headerFields = null,
                    primaryFields = null,
                    secondaryFields = null,
                    auxiliaryFields = null,
                    backFields = null;

            // Each field array is optional on its own; an absent one stays null and its list below
            // stays empty.
            if (cupon != null) {
                try {
                    headerFields = cupon.getJSONArray("headerFields");
                } catch (JSONException ex) {
                    System.out.println("No tiene headerFields!");
                }

                try {
                    primaryFields = cupon.getJSONArray("primaryFields");
                } catch (JSONException ex) {
                    System.out.println("No tiene primaryFields!");
                }

                try {
                    secondaryFields = cupon.getJSONArray("secondaryFields");
                } catch (JSONException ex) {
                    System.out.println("No tiene secondaryFields!");
                }

                try {
                    auxiliaryFields = cupon.getJSONArray("auxiliaryFields");
                } catch (JSONException ex) {
                    System.out.println("No tiene auxiliaryFields!");
                }

                try {
                    backFields = cupon.getJSONArray("backFields");
                } catch (JSONException ex) {
                    System.out.println("No tiene backFields!");
                }

            } else {
                System.out.println("El objeto del cupon es null!");
            }

            //Listas para consultar

            ArrayList<JSONObject> lstHeaderFields = new ArrayList<>();
            ArrayList<JSONObject> lstPrimaryFields = new ArrayList<>();
            ArrayList<JSONObject> lstSecondaryFields = new ArrayList<>();
            ArrayList<JSONObject> lstAuxiliaryFields = new ArrayList<>();
            ArrayList<JSONObject> lstBackFields = new ArrayList<>();

            // getJSONObject throws if an element is not an object, which aborts the whole loop
            // over passes.
            if (headerFields != null) {
                for (int cont = 0; cont < headerFields.length(); cont++) {
                    lstHeaderFields.add(headerFields.getJSONObject(cont));
                }
            }
            if (primaryFields != null) {
                for (int cont = 0; cont < primaryFields.length(); cont++) {
                    lstPrimaryFields.add(primaryFields.getJSONObject(cont));
                }
            }
            if (secondaryFields != null) {
                for (int cont = 0; cont < secondaryFields.length(); cont++) {
                    lstSecondaryFields.add(secondaryFields.getJSONObject(cont));
                }
            }
            if (auxiliaryFields != null) {
                for (int cont = 0; cont < auxiliaryFields.length(); cont++) {
                    lstAuxiliaryFields.add(auxiliaryFields.getJSONObject(cont));
                }
            }
            if (backFields != null) {
                for (int cont = 0; cont < backFields.length(); cont++) {
                    lstBackFields.add(backFields.getJSONObject(cont));
                }
            }

            //Listas de campos del Cupon

            ArrayList<CampoPase> lstHeaderFieldsCPase = new ArrayList<>();
            // Ends as the last primaryFields element, or null if there are none. Example: with two
            // primary fields only the second is kept.
            CampoPase objPrimary = null;
            ArrayList<CampoPase> lstSecondaryFieldsCPase = new ArrayList<>();
            ArrayList<CampoPase> lstAuxiliaryFieldsCPase = new ArrayList<>();
            ArrayList<CampoPase> lstBackFieldsCPase = new ArrayList<>();

            // Each of key, label, value and changeMessage is read separately, so a missing one
            // just stays unset on that CampoPase.
            for (JSONObject jsonO : lstHeaderFields) {
                CampoPase c = new CampoPase();
                try {
                    c.setKey(jsonO.getString("key"));
                } catch (JSONException e) {

                }

                try {
                    c.setLabel(jsonO.getString("label"));
                } catch (JSONException e) {

                }

                try {
                    c.setValue(jsonO.getString("value"));
                } catch (JSONException e) {

                }
                try {
                    c.setChangeMessage(jsonO.getString("changeMessage"));
                } catch (JSONException e) {

                }

                lstHeaderFieldsCPase.add(c);
            }

            for (JSONObject jsonO : lstPrimaryFields) {
                CampoPase c = new CampoPase();
                try {
                    c.setKey(jsonO.getString("key"));
                } catch (JSONException e) {

                }

                try {
                    c.setLabel(jsonO.getString("label"));
                } catch (JSONException e) {

                }

                try {
                    c.setValue(jsonO.getString("value"));
                } catch (JSONException e) {

                }
                try {
                    c.setChangeMessage(jsonO.getString("changeMessage"));
                } catch (JSONException e) {

                }

                objPrimary = c;
            }

            for (JSONObject jsonO : lstSecondaryFields) {
                CampoPase c = new CampoPase();
                try {
                    c.setKey(jsonO.getString("key"));
                } catch (JSONException e) {

                }

                try {
                    c.setLabel(jsonO.getString("label"));
                } catch (JSONException e) {

                }

                try {
                    c.setValue(jsonO.getString("value"));
                } catch (JSONException e) {

                }
                try {
                    c.setChangeMessage(jsonO.getString("changeMessage"));
                } catch (JSONException e) {

                }
                lstSecondaryFieldsCPase.add(c);
            }

            for (JSONObject jsonO : lstAuxiliaryFields) {
                CampoPase c = new CampoPase();
                try {
                    c.setKey(jsonO.getString("key"));
                } catch (JSONException e) {

                }

                try {
                    c.setLabel(jsonO.getString("label"));
                } catch (JSONException e) {

                }

                try {
                    c.setValue(jsonO.getString("value"));
                } catch (JSONException e) {

                }
                try {
                    c.setChangeMessage(jsonO.getString("changeMessage"));
                } catch (JSONException e) {

                }
                lstAuxiliaryFieldsCPase.add(c);
            }

            for (JSONObject jsonO : lstBackFields) {
                CampoPase c = new CampoPase();
                try {
                    c.setKey(jsonO.getString("key"));
                } catch (JSONException e) {

                }

                try {
                    c.setLabel(jsonO.getString("label"));
                } catch (JSONException e) {

                }

                try {
                    c.setValue(jsonO.getString("value"));
                } catch (JSONException e) {

                }

                try {
                    c.setChangeMessage(jsonO.getString("changeMessage"));
                } catch (JSONException e) {

                }
                lstBackFieldsCPase.add(c);
            }

            pass.setTipoPase(tipoPase);
            // Required: a missing serialNumber throws out of leerJSON.
            pass.setSerialNumber(jsonPase.getString("serialNumber"));


            try {
                pass.setBackgroundColor(jsonPase.getString("backgroundColor"));
            } catch (JSONException e) {
                // Default white background when pass.json gives none.
                pass.setBackgroundColor("rgb(255,255,255)");
            }

            try {
                pass.setForegroundColor(jsonPase.getString("foregroundColor"));
            } catch (JSONException e) {

                // Derived from the background, so this must run after the background (or its
                // default) is set.
                pass.setForegroundColor(Utilidades.obtenerColorForeground(pass.getBackgroundColor()));
            }

            try {
                pass.setLabelColor(jsonPase.getString("labelColor"));
            } catch (JSONException e) {

                // Also derived from the background colour, by Utilidades.invertirColor.
                pass.setLabelColor(Utilidades.invertirColor(pass.getBackgroundColor()));
            }

            System.out.println("LABEL COLOR: " +pass.getLabelColor());
            // Required, like serialNumber.
            pass.setDescription(jsonPase.getString("description"));


            try {
                pass.setVoided(jsonPase.getString("voided"));
            } catch (JSONException e) {

            }

            // Required, and the comparator used for sorting relies on it being non-null.
            pass.setPassTypeIdentifier(jsonPase.getString("passTypeIdentifier"));

            pass.setPathJSON(p);
            pass.setPathStrip(p.replace("pass.json", "strip@2x.png"));
            pass.setPathLogo(p.replace("pass.json", "logo@2x.png"));
            pass.setPathBackground(p.replace("pass.json", "background@2x.png"));
            pass.setPathThumbnail(p.replace("pass.json", "thumbnail@2x.png"));

            pass.setHeaderFields(lstHeaderFieldsCPase);
            pass.setPrimaryFields(objPrimary);
            pass.setSecondaryFields(lstSecondaryFieldsCPase);
            pass.setAuxiliaryFields(lstAuxiliaryFieldsCPase);
            pass.setBackFields(lstBackFieldsCPase);

            pass.setBarcode(bar);

            paseList.add(pass);
        }

        // Se ordena la lista de pase por passTypeIdentifier
        Collections.sort(paseList, Pase.passTypeIdentifierComparator);

        // Printing uses Pase.toString, which shows just the id, type and serial number.
        System.out.println("LISTA DE PASES: " + paseList);
        String mostrarLista = "";
        for (Pase pa : paseList) {
            mostrarLista += " DESCRIPCION: " + pa.getDescription() + " BARCODEMESSAGE: ";
        }
    }

    /**
     * Sizes the buffer from available(), does a single read, and decodes the bytes as UTF-8.
     * Returns null if the file cannot be opened or read.
     */
    public String cargarJSON(String pathJSONFile) {
        String respuesta = null;
        try {
            InputStream is = new FileInputStream(pathJSONFile);
            int tamano = is.available();
            byte[] buffer = new byte[tamano];
            is.read(buffer);
            is.close();
            respuesta = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            // Error de lectura del archivo
            ex.printStackTrace();
        }
        return respuesta;
    }

}
