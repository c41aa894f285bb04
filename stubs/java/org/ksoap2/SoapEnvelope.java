// A stand-in for ksoap2's SoapEnvelope (ksoap2 is not served by any package registry here).
// Written from the app's calls, as part of a small working SOAP 1.1 client.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A SOAP message: what goes in the request's Body and what came back in the reply's. The
 * transport (HttpTransportSE) writes the Envelope and Body around the request and finds the
 * reply's Body.
 */
public abstract class SoapEnvelope {

    /** SOAP 1.1. */
    public static final int VER11 = 110;

    /** The SOAP 1.1 envelope namespace. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    protected SoapEnvelope(int version) {
        this.version = version;
    }

    /** The request's Body content, as XML text. */
    public abstract String writeBody();

    /**
     * Takes the reply's Body content. The parser stands on the start tag of the Body's first
     * element.
     */
    public abstract void readBody(XmlPullParser parser) throws IOException, XmlPullParserException;
}
