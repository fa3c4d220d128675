package servidor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the shop's backend, which can't be had: a small HTTP server written from the app's
 * calls (url_serv = /pepe/, url_tags_login = /pepe/tags/login/, GCM_BACKEND_URL = /gcm/register/).
 * Customers, tags and devices live in memory, seeded from the JSON files in stubs/backend/datos;
 * the places, slider images, promotions and stores are served from those files.
 *
 * Start: java -cp gson.jar stubs/backend/servidor/ServidorBackend.java [port, 8089 by default]
 */
public class ServidorBackend {

    /** A customer: the fields of PreRegistroEnviar plus estado, tipo and puntos. */
    public static class Cliente {
        public String nombres, apellidos, correo, tipoDocumento, numeroDocumento, tipoRegistro;
        public String fechaNacimiento, ciudad, departamento, estado, tipo;
        public int puntos;
        public boolean envioCorreo;
    }

    private final Gson gson = new Gson();
    private final File datos;
    private final Map<String, Cliente> clientes = new ConcurrentHashMap<>();
    private final Map<String, List<String>> tags = new ConcurrentHashMap<>();
    private final Set<String> dispositivos = ConcurrentHashMap.newKeySet();
    private HttpServer http;

    public ServidorBackend(File datos) throws IOException {
        this.datos = datos;
        List<Cliente> semilla = gson.fromJson(leer("clientes.json"), new TypeToken<List<Cliente>>() {}.getType());
        for (Cliente c : semilla) {
            clientes.put(c.numeroDocumento, c);
        }
    }

    public void iniciar(int puerto) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), puerto), 0);
        http.createContext("/pepe/", this::pepe);
        http.createContext("/gcm/register/", this::gcm);
        http.start();
    }

    public void detener() {
        http.stop(0);
    }

    public Cliente cliente(String documento) {
        return clientes.get(documento);
    }

    public List<String> tags(String registrationId) {
        return tags.get(registrationId);
    }

    public boolean tieneDispositivo(String app, String registrationId) {
        return dispositivos.contains(app + "/" + registrationId);
    }

    private void pepe(HttpExchange ex) throws IOException {
        String[] partes = ex.getRequestURI().getPath().substring("/pepe/".length()).split("/");
        boolean get = "GET".equals(ex.getRequestMethod());
        try {
            if (get && partes.length == 2 && partes[0].equals("data")) {
                File f = new File(datos, partes[1] + ".json");
                responder(ex, f.isFile() ? 200 : 404, f.isFile() ? leer(f.getName()) : "");
            } else if (get && partes.length == 3 && partes[0].equals("login")) {
                login(ex, partes[1], partes[2]);
            } else if (get && partes.length == 3 && partes[0].equals("loginFecha")) {
                loginFecha(ex, partes[1], partes[2]);
            } else if (get && partes.length == 2 && partes[0].equals("pases") && partes[1].endsWith(".pkpass")) {
                pase(ex, clientes.get(partes[1].substring(0, partes[1].length() - ".pkpass".length())));
            } else if (!get && partes.length == 2 && partes[0].equals("registration") && partes[1].equals("new")) {
                registrar(ex, gson.fromJson(cuerpo(ex), Cliente.class));
            } else if (!get && partes.length == 3 && partes[0].equals("registration") && partes[2].equals("update")) {
                Cliente c = clientes.get(partes[1]);
                JsonObject datosNuevos = JsonParser.parseString(cuerpo(ex)).getAsJsonObject();
                if (c != null) {
                    c.correo = datosNuevos.get("correo").getAsString();
                }
                responder(ex, c != null ? 200 : 404, "");
            } else if (!get && partes.length == 3 && partes[0].equals("tags") && partes[1].equals("login")) {
                JsonArray valores = JsonParser.parseString(cuerpo(ex)).getAsJsonArray();
                List<String> lista = new ArrayList<>();
                for (JsonElement e : valores) {
                    lista.add(e.getAsString());
                }
                tags.put(partes[2], lista);
                responder(ex, 200, "");
            } else {
                responder(ex, 404, "");
            }
        } catch (RuntimeException e) {
            responder(ex, 400, String.valueOf(e.getMessage()));
        }
    }

    /** 200 and the customer when both match; 400 "1" without an e-mail, "2" with another; 404 unknown. */
    private void login(HttpExchange ex, String correo, String documento) throws IOException {
        Cliente c = clientes.get(documento);
        if (c == null) {
            responder(ex, 404, "");
        } else if (c.correo == null || c.correo.isEmpty()) {
            responder(ex, 400, "1");
        } else if (!c.correo.equalsIgnoreCase(correo)) {
            responder(ex, 400, "2");
        } else {
            responder(ex, 200, usuario(ex, c));
        }
    }

    /** 400 when the date is not a dd-MM-yyyy date; 200 when it is the customer's birth date; else 404. */
    private void loginFecha(HttpExchange ex, String documento, String fecha) throws IOException {
        SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
        formato.setLenient(false);
        try {
            formato.parse(fecha);
        } catch (ParseException e) {
            responder(ex, 400, "");
            return;
        }
        Cliente c = clientes.get(documento);
        if (c != null && fecha.equals(c.fechaNacimiento)) {
            responder(ex, 200, usuario(ex, c));
        } else {
            responder(ex, 404, "");
        }
    }

    /** 204 when the document is already a customer; else 200 and a new customer with estado P. */
    private void registrar(HttpExchange ex, Cliente nuevo) throws IOException {
        if (nuevo.numeroDocumento == null || nuevo.numeroDocumento.isEmpty()) {
            responder(ex, 400, "");
        } else if (clientes.putIfAbsent(nuevo.numeroDocumento, nuevo) != null) {
            responder(ex, 204, null);
        } else {
            nuevo.estado = "P";
            nuevo.tipo = "MT".equals(nuevo.tipoRegistro) ? "MI_TARJETA" : "CLIENTE_VERDE";
            responder(ex, 200, "");
        }
    }

    /** The UsuarioJson the app reads; passUrl points at this server's pass for the customer. */
    private String usuario(HttpExchange ex, Cliente c) {
        JsonObject u = new JsonObject();
        u.addProperty("nombre", c.nombres);
        u.addProperty("apellido", c.apellidos);
        u.addProperty("estado", c.estado);
        u.addProperty("tipo", c.tipo);
        u.addProperty("puntos", c.puntos);
        u.addProperty("passUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/pepe/pases/"
                + c.numeroDocumento + ".pkpass");
        u.addProperty("correo", c.correo);
        u.addProperty("fechaNacimiento", c.fechaNacimiento);
        return gson.toJson(u);
    }

    /** The loyalty card: a .pkpass zip holding a storeCard pass.json built for the customer. */
    private void pase(HttpExchange ex, Cliente c) throws IOException {
        if (c == null) {
            responder(ex, 404, "");
            return;
        }
        JsonObject pase = new JsonObject();
        pase.addProperty("formatVersion", 1);
        pase.addProperty("passTypeIdentifier", "pass.co.aldano.pepe.fidelizacion");
        pase.addProperty("serialNumber", c.numeroDocumento);
        pase.addProperty("description", "Tarjeta Cliente Especial");
        pase.addProperty("organizationName", "Pepe");
        pase.addProperty("backgroundColor", "rgb(0,122,255)");
        pase.addProperty("foregroundColor", "rgb(255,255,255)");
        JsonObject barcode = new JsonObject();
        barcode.addProperty("format", "PKBarcodeFormatQR");
        barcode.addProperty("message", c.numeroDocumento);
        barcode.addProperty("messageEncoding", "iso-8859-1");
        barcode.addProperty("altText", c.numeroDocumento);
        pase.add("barcode", barcode);
        JsonObject tarjeta = new JsonObject();
        tarjeta.add("headerFields", campos("tipo", "Tipo", c.tipo));
        tarjeta.add("primaryFields", campos("puntos", "Puntos", String.valueOf(c.puntos)));
        tarjeta.add("secondaryFields", campos("nombre", "Cliente", c.nombres + " " + c.apellidos));
        tarjeta.add("backFields", campos("documento", "Documento", c.numeroDocumento));
        tarjeta.getAsJsonArray("backFields").addAll(campos("correo", "Correo", c.correo));
        pase.add("storeCard", tarjeta);

        // The archive holds only pass.json, without the manifest.json and signature entries that
        // the PassKit pass format requires, so Apple Wallet, which checks the signature, would not
        // accept this pass.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("pass.json"));
            out.write(gson.toJson(pase).getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.apple.pkpass");
        ex.sendResponseHeaders(200, zip.size());
        try (OutputStream out = ex.getResponseBody()) {
            zip.writeTo(out);
        }
    }

    private static JsonArray campos(String key, String label, String value) {
        JsonObject campo = new JsonObject();
        campo.addProperty("key", key);
        campo.addProperty("label", label);
        campo.addProperty("value", value);
        JsonArray lista = new JsonArray();
        lista.add(campo);
        return lista;
    }

    private void gcm(HttpExchange ex) throws IOException {
        String[] partes = ex.getRequestURI().getPath().substring("/gcm/register/".length()).split("/");
        if ("POST".equals(ex.getRequestMethod()) && partes.length == 2) {
            cuerpo(ex);
            dispositivos.add(partes[0] + "/" + partes[1]);
            responder(ex, 200, "{\"registrado\":true}");
        } else {
            responder(ex, 404, "");
        }
    }

    private String leer(String nombre) throws IOException {
        return new String(Files.readAllBytes(new File(datos, nombre).toPath()), StandardCharsets.UTF_8);
    }

    private static String cuerpo(HttpExchange ex) throws IOException {
        try (Reader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[1024];
            for (int n; (n = r.read(buf)) != -1; ) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        }
    }

    /** A null body sends no body at all (as 204 requires). */
    private static void responder(HttpExchange ex, int codigo, String cuerpo) throws IOException {
        if (cuerpo == null) {
            ex.sendResponseHeaders(codigo, -1);
            ex.close();
            return;
        }
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(codigo, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new ServidorBackend(new File("stubs/backend/datos")).iniciar(puerto);
        System.out.println("Backend stand-in on http://localhost:" + puerto + "/pepe/");
    }
}
