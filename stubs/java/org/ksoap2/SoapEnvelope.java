/*
 * Stand-in for kSOAP2, which no registry serves: a small SOAP 1.1 envelope that writes its request
 * object as XML and reads the result of the answer. HttpTransportSE carries it over HTTP.
 */
package org.ksoap2;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** .NET services want the parameters in the method's namespace. */
    public boolean dotNet;
    protected Object bodyOut;
    protected Object bodyIn;
    protected String fault;

    public SoapEnvelope(int version) {
    }

    /** The request as a SOAP 1.1 document. */
    public String write() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        String method = dotNet ? request.getName() : "n0:" + request.getName();
        xml.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(request.getNamespace())).append("\">");
        for (PropertyInfo p : request.getProperties()) {
            xml.append('<').append(p.name).append('>').append(escape(String.valueOf(p.getValue())))
                    .append("</").append(p.name).append('>');
        }
        return xml.append("</").append(method).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Reads the answer: the text of the first element inside the response element, or a fault. */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        int bodyDepth = -1;
        boolean inFault = false;
        for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (bodyDepth < 0) {
                if (name.equals("Body") && ENV.equals(parser.getNamespace()))
                    bodyDepth = parser.getDepth();
            } else if (name.equals("Fault") && parser.getDepth() == bodyDepth + 1) {
                inFault = true;
            } else if (inFault && name.equals("faultstring")) {
                fault = parser.nextText();
                return;
            } else if (!inFault && parser.getDepth() == bodyDepth + 2) {
                bodyIn = parser.nextText();
                return;
            }
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
