// Stand-in for the vendor's servers, which cannot be had here: the MPS SOAP service
// (/sezam2/mps.php, namespace urn:MPS, on HTTP port 80 and HTTPS port 443 with the certificate in
// stubs/mps.p12) and the web server's /program/ files, taken from the folder named by the system
// property stub.www. stubs/hosts points mps.example and www.vendor.example at it. Started by the
// tests and by the README's start command; it keeps what it is sent in memory.
package mps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public class MpsServer {

    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static boolean started;

    private final Map<String, String> users = new HashMap<>();
    private final Map<String, String[]> transfers = new HashMap<>();
    private final Map<String, String> received = new HashMap<>();

    /** Starts the server once per JVM; a port already served is left to whoever serves it. */
    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        MpsServer mps = new MpsServer();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", mps::handle);
            http.start();

            KeyStore ks = KeyStore.getInstance("PKCS12");
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", mps::handle);
            https.start();
        } catch (BindException e) {
            System.err.println("MpsServer: port already in use, " + e.getMessage());
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/sezam2/mps.php") && ex.getRequestMethod().equals("POST")) {
                soap(ex);
            } else if (path.startsWith("/program/") && !path.contains("..")) {
                File f = new File(System.getProperty("stub.www"), path.substring("/program/".length()));
                if (f.isFile()) send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
                else send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/xml; charset=utf-8", envelope("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode><faultstring>"
                    + escape(String.valueOf(e.getMessage())) + "</faultstring></SOAP-ENV:Fault>"));
        }
    }

    private void soap(HttpExchange ex) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Node body = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()))
                .getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
        Element call = null;
        for (Node n = body.getFirstChild(); n != null && call == null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) call = (Element) n;
        }
        String method = call.getLocalName();
        String answer;
        switch (method) {
            case "RejestrujUzytkownika":
                answer = register(param(call, "sIMEI"), param(call, "sUser"));
                break;
            case "DodajPrzelew":
                answer = addTransfer(param(call, "sIMEI"), param(call, "sData"));
                break;
            case "ListaPrzelewow":
                answer = listTransfer(param(call, "sIMEI"), param(call, "sData"));
                break;
            default:
                throw new IllegalArgumentException("Nieznana metoda: " + method);
        }
        send(ex, 200, "text/xml; charset=utf-8", envelope("<ns1:" + method + "Response xmlns:ns1=\"urn:MPS\">"
                + "<return xsi:type=\"xsd:string\">" + escape(answer) + "</return></ns1:" + method + "Response>"));
    }

    private synchronized String register(String imei, String user) {
        if (imei.isEmpty() || user.isEmpty()) return "Brak identyfikatora urządzenia lub nazwy użytkownika";
        users.put(imei, user);
        return "1";
    }

    private synchronized String addTransfer(String imei, String data) {
        if (!users.containsKey(imei)) return "Urządzenie " + imei + " nie jest zarejestrowane";
        String[] fields;
        try {
            fields = new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8).split("#", -1);
        } catch (IllegalArgumentException e) {
            return "Niepoprawne dane przelewu: " + e.getMessage();
        }
        if (fields.length != 13) return "Niepoprawne dane przelewu: " + fields.length + " pól zamiast 13";
        transfers.put(fields[0], fields);
        received.put(fields[0], now());
        return "1";
    }

    private synchronized String listTransfer(String imei, String data) {
        String guid = data.split("#", -1)[0];
        String[] t = transfers.get(guid);
        if (t == null) return "<rows></rows>";
        boolean ok;
        try {
            ok = Float.parseFloat(t[10]) > 0;
        } catch (NumberFormatException e) {
            ok = false;
        }
        String row = "<row><status>" + (ok ? "ZRE" : "BLE") + "</status>"
                + "<data_pob>" + received.get(guid) + "</data_pob>"
                + "<data_wys>" + received.get(guid) + "</data_wys>"
                + "<data_zre>" + (ok ? now() : "") + "</data_zre>"
                + "<uwagi>" + (ok ? "" : "kwota przelewu nie jest większa od zera") + "</uwagi></row>";
        return "<rows>" + Base64.getMimeEncoder().encodeToString(row.getBytes(StandardCharsets.UTF_8)) + "</rows>";
    }

    private static String param(Element call, String name) {
        Node n = call.getElementsByTagNameNS("*", name).item(0);
        return n == null ? "" : n.getTextContent().trim();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + SOAP_ENV + "\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
