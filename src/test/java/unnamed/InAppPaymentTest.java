/*
 * Runs the in-app payment example MIDlet once for the class and captures what it prints. System
 * properties set beforehand choose the handler class, its authority and the MCC it answers. The
 * first test checks the order of the printed results and IapSettings' stored state. The second
 * drives InAppPaymentManager directly with its own listener.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;

import MelnoVio.Phone;

/**
 * The in-app payment example as the README runs it, with the payment MIDlet stand-in answering.
 */
public class InAppPaymentTest {
    /**
     * Shared by both tests; runTheExample fills it before either test reads it.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static MIDlet example;

    @BeforeClass
    public static void runTheExample() {
        // These must be set before Phone.start. Registry reads content.handler only once, on the
        // first getRegistry, and makes standin.PaymentMidlet, whose registration carries
        // content.authority.
        System.setProperty("content.handler", "standin.PaymentMidlet");
        System.setProperty("content.authority", "Nokia (stand-in signer)");
        System.setProperty("iap.mcc", "244");
        // Autoflush makes each println reach the buffer at once, so the waits below see it.
        System.setOut(new PrintStream(printed, true));
        example = Phone.start("iap-example.jad", IapExampleMidlet.class.getName());
        // Waits for both the purchase answer and the EUR prices that follow the fetched MCC.
        Phone.waitFor(() -> printed.toString().contains("purchaseCompleted") && printed.toString().contains("EUR"));
    }

    /**
     * Each part is searched for from where the previous one was found, so the parts must appear in
     * this order. For example, "a", "b" passes on "xaxb" and fails on "bxa".
     */
    private static void assertInOrder(String text, String... parts) {
        int at = 0;
        for (String part : parts) {
            at = text.indexOf(part, at);
            assertTrue(part + " in\n" + text, at >= 0);
        }
    }

    @Test
    public void theExampleGetsPricesThenTheFetchedMccsPricesAndANotPaidAnswer() {
        String text = printed.toString();
        // Before the MCC is fetched, the stored MCC is empty and the prices are in USD; after
        // PaymentMidlet answers 244, the same products are priced in EUR.
        assertInOrder(text, "fetchProductData before init: unnamed.IapException: No IAPResponseListener found",
            "stored MCC '':", "life3: 0.99 USD", "player3: 2.99 USD", "coins1000: null null",
            "isPaymentAvailable: false",
            "stored MCC '244':", "life3: 0.99 EUR", "player3: 2.99 EUR", "coins1000: null null");
        // PaymentMidlet answers every request other than the MCC fetch with result code 1 and the
        // text "Not paid".
        assertTrue(text.contains("purchaseCompleted: BUY_REQ:life3, result 1 (Not paid)"));
        assertEquals("244", IapSettings.getStoredMcc());
        assertFalse(IapSettings.isInvocationPending());
    }

    @Test
    public void anMccAnswerOfAnotherLengthIsStoredAsNaAndTheDefaultPricesApply() {
        // A Vector, because productDataReceived is called from the thread Registry starts for
        // responses.
        final List<ProductInfo> products = new Vector<ProductInfo>();
        IapResponseListener listener = new IapResponseListener() {
            public void productDataReceived(ProductInfo[] received) {
                products.add(received[0]);
            }

            public void purchaseCompleted(PurchaseResult result) {
            }
        };
        InAppPaymentManager payment = new InAppPaymentManager(example);
        payment.init(listener);
        // Clearing the stored MCC makes launchSetup fetch it again. The two-digit answer "24" is
        // not three characters long, so "NA" is stored and USD applies.
        IapSettings.setMcc("");
        System.setProperty("iap.mcc", "24");
        payment.launchSetup();
        Phone.waitFor(() -> !products.isEmpty());
        assertEquals("NA", IapSettings.getStoredMcc());
        assertEquals("USD", products.get(0).currency);

        IapSettings.setMcc("234");
        // A stored MCC of 234 selects GBP, with 0.89 as the first price.
        Hashtable properties = IapSettings.loadProperties();
        assertEquals("GBP", properties.get("Currency"));
        assertEquals("0.89", ((String[]) properties.get("PriceList"))[0]);
        // With a three-letter MCC stored and a trusted handler, payment is available.
        payment = new InAppPaymentManager(example);
        payment.init(listener);
        assertTrue(payment.isPaymentAvailable());
    }
}
