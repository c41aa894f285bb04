// A stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served by any package registry
// here). Written from the app's calls, as part of a small working SOAP 1.1 client.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Carries one SoapObject as the request and, after HttpTransportSE.call, the result as a
 * SoapPrimitive.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /**
     * For .NET (ASMX) services: the parameters are written in the operation's namespace. The app
     * always sets it, and this client writes only that form.
     */
    public boolean dotNet;

    private Object request;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The request, a SoapObject with a namespace. */
    public void setOutputSoapObject(Object soapObject) {
        request = soapObject;
    }

    /**
     * The first element inside the reply's response element, as a SoapPrimitive of its text; null
     * when the response element was empty or no call has been made.
     */
    public Object getResponse() {
        return response;
    }

    @Override
    public String writeBody() {
        SoapObject soap = (SoapObject) request;
        StringBuilder xml = new StringBuilder();
        // A default namespace, which the parameter elements share.
        xml.append('<').append(soap.name).append(" xmlns=\"").append(escape(soap.namespace)).append("\">");
        for (int i = 0; i < soap.propertyNames.size(); i++) {
            String name = soap.propertyNames.get(i);
            Object value = soap.propertyValues.get(i);
            xml.append('<').append(name).append('>');
            if (value != null) {
                xml.append(escape(value.toString()));
            }
            xml.append("</").append(name).append('>');
        }
        xml.append("</").append(soap.name).append('>');
        return xml.toString();
    }

    @Override
    public void readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The parser is on the response element; its first child element holds the result.
        response = null;
        if (parser.nextTag() == XmlPullParser.START_TAG) {
            response = new SoapPrimitive(parser.nextText());
        }
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&apos;");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }
}
