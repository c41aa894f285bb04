// A stand-in for ksoap2's SoapPrimitive (ksoap2 is not served by any package registry here).
// Written from the app's calls, as part of a small working SOAP 1.1 client.
package org.ksoap2.serialization;

/**
 * A simple value from a SOAP reply: the text of one element.
 */
public class SoapPrimitive {

    private final String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    /** The element's text. */
    @Override
    public String toString() {
        return value;
    }
}
