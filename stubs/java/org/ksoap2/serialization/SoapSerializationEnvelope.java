/*
 * Stand-in for kSOAP2, which no registry serves: the envelope that the app fills and reads.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The result that the service answered, or null before a call; a SOAP fault throws. */
    public Object getResponse() throws IOException {
        if (fault != null)
            throw new IOException("SOAP fault: " + fault);
        return bodyIn;
    }
}
