// Stand-in for ksoap2-android: POSTs the envelope to the URL and reads the answer's value back;
// a SOAP fault or an HTTP error becomes an IOException with its message.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {

    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = c.getOutputStream()) {
            out.write(envelope.toXml().getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        byte[] body = readAll(code >= 400 ? c.getErrorStream() : c.getInputStream());
        c.disconnect();
        Element answer = firstChild(body);
        if (answer != null && SOAP_ENV.equals(answer.getNamespaceURI()) && "Fault".equals(answer.getLocalName())) {
            // A fault is thrown here from call as an IOException carrying its faultstring; ksoap2
            // instead keeps it in the envelope and throws a SoapFault from getResponse.
            throw new IOException(text(answer, "faultstring"));
        }
        if (code >= 400 || answer == null) {
            throw new IOException("HTTP request failed, HTTP status: " + code);
        }
        Node value = answer.getFirstChild();
        while (value != null && value.getNodeType() != Node.ELEMENT_NODE) value = value.getNextSibling();
        // The answer is kept as its plain text String, where ksoap2 gives a SoapPrimitive for a
        // simple value.
        envelope.setResponse(value == null ? null : value.getTextContent());
    }

    // the first element inside the envelope's Body, or null when the answer is no SOAP envelope
    private static Element firstChild(byte[] body) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            Node n = d.getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
            for (n = n == null ? null : n.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) return (Element) n;
            }
        } catch (Exception e) {
            // not XML: reported by its HTTP status
        }
        return null;
    }

    private static String text(Element e, String tag) {
        Node n = e.getElementsByTagName(tag).item(0);
        return n == null ? "SOAP fault" : n.getTextContent();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream i = in) {
                byte[] b = new byte[4096];
                for (int n; (n = i.read(b)) > 0; ) out.write(b, 0, n);
            }
        }
        return out.toByteArray();
    }
}
