package ir.lormevel.tafsirnemooneh;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import standin.SoapStandIn;

/** Starts the SOAP stand-in before the tests, on the port that http.proxyPort names. */
public class StandInUp extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        SoapStandIn.start(Integer.getInteger("http.proxyPort"), "stubs/webservice/store.txt");
    }
}
