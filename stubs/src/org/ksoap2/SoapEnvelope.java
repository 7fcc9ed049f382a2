// Stand-in for ksoap2-android, which no registry here serves: the members the app calls, SOAP 1.1 only.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
