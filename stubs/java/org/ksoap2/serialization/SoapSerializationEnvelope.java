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
     * For .NET (ASMX) services: the parameters are written in the operation's namespace rather
     * than in no namespace.
     */
    public boolean dotNet;

    private Object request;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The request; it must be a SoapObject. */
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
        if (!(request instanceof SoapObject)) {
            throw new IllegalStateException("setOutputSoapObject needs a SoapObject");
        }
        SoapObject soap = (SoapObject) request;
        boolean hasNamespace = soap.namespace != null && soap.namespace.length() > 0;
        StringBuilder xml = new StringBuilder();
        String tag;
        if (!hasNamespace) {
            tag = soap.name;
            xml.append('<').append(tag).append('>');
        } else if (dotNet) {
            // A default namespace, which the parameter elements share.
            tag = soap.name;
            xml.append('<').append(tag).append(" xmlns=\"").append(escape(soap.namespace)).append("\">");
        } else {
            // A prefixed namespace, so the parameter elements stay in no namespace.
            tag = "n0:" + soap.name;
            xml.append('<').append(tag).append(" xmlns:n0=\"").append(escape(soap.namespace)).append("\">");
        }
        for (int i = 0; i < soap.propertyNames.size(); i++) {
            String name = soap.propertyNames.get(i);
            Object value = soap.propertyValues.get(i);
            xml.append('<').append(name).append('>');
            if (value != null) {
                xml.append(escape(value.toString()));
            }
            xml.append("</").append(name).append('>');
        }
        xml.append("</").append(tag).append('>');
        return xml.toString();
    }

    @Override
    public void readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The parser is on the response element; its first child element holds the result.
        response = null;
        if (parser.nextTag() == XmlPullParser.START_TAG) {
            String namespace = parser.getNamespace();
            String name = parser.getName();
            response = new SoapPrimitive(namespace, name, parser.nextText());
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
