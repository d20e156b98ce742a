/*
 * With content.handler cleared, no class answers the payment handler ID: the example's setup asks
 * the platform to open the enabler download, requests fail with IllegalStateException, and payment
 * is reported unavailable.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import MelnoVio.Phone;

/**
 * The in-app payment example with no payment MIDlet installed.
 */
public class InAppPaymentWithoutPaymentMidletTest {
    @Test
    public void setupFallsBackToTheEnablerDownloadAndRequestsAreRefused() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.clearProperty("content.handler");
        System.setOut(new PrintStream(printed, true));
        Phone.start("iap-example.jad", IapExampleMidlet.class.getName());
        // Phone records each URL the MIDlet asks the platform to open, and this waits for the
        // enabler download among them.
        Phone.waitFor(() -> Phone.platformRequests.contains("https://p.d.ovi.com/p/d/ovistore_static/niap/NokiaInAppPaymentEnabler.jad"));
        Phone.waitFor(() -> printed.toString().contains("reportFailure: java.lang.IllegalStateException"));
        assertTrue(printed.toString().contains("isPaymentAvailable: false"));
    }
}
