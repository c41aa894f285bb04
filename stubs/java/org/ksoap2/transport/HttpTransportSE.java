// A stand-in for ksoap2's HttpTransportSE (ksoap2 is not served by any package registry here).
// Written from the app's calls, as part of a small working SOAP 1.1 client.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a SOAP 1.1 request over HTTP and reads the reply into the envelope.
 */
public class HttpTransportSE {

    private static final int TIMEOUT_MILLIS = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * POSTs the envelope's request to the URL with the given SOAPAction and stores the reply's
     * result in the envelope. An HTTP status outside 2xx (a SOAP 1.1 Fault comes with 500) raises
     * an IOException; a reply that is not a SOAP envelope raises an XmlPullParserException or an
     * IOException.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SoapEnvelope.ENV + "\">"
                + "<soap:Body>" + envelope.writeBody() + "</soap:Body>"
                + "</soap:Envelope>";
        byte[] body = xml.getBytes("UTF-8");

        String action = soapAction;
        if (!action.startsWith("\"")) {
            action = "\"" + action + "\"";
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", action);
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP request failed, HTTP status: " + status
                        + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            try {
                readReply(in, envelope);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Finds the reply's Body and hands its content to the envelope. */
    private static void readReply(InputStream in, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        // null: the parser takes the encoding from the XML declaration, UTF-8 by default.
        parser.setInput(in, null);

        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, SoapEnvelope.ENV, "Envelope");
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, SoapEnvelope.ENV, "Body");
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            throw new IOException("SOAP reply has an empty Body");
        }
        envelope.readBody(parser);
    }
}
