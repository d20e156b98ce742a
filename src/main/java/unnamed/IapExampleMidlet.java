package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * An example caller of the in-app payment library. It prints what the library and the payment
 * MIDlet answer; its JAD gives Application-Variant-Id and the products' price points.
 */
public final class IapExampleMidlet extends MIDlet implements IapResponseListener {
    private static final String[] PRODUCTS = {"life3", "player3", "coins1000"};
    private volatile boolean productDataReceived;

    protected final void startApp() {
        InAppPaymentManager payment = new InAppPaymentManager(this);
        try {
            payment.fetchProductData(PRODUCTS);
        } catch (Exception e) {
            System.out.println("fetchProductData before init: " + e);
        }
        payment.init(this);
        payment.fetchProductData(PRODUCTS);
        // The MCC answer fetches the products again, so the first product data comes first.
        while (!productDataReceived) {
            Thread.yield();
        }
        System.out.println("isPaymentAvailable: " + payment.isPaymentAvailable());
        payment.launchSetup();
        try {
            payment.reportFailure("BUY_REQ:life3");
        } catch (Exception e) {
            System.out.println("reportFailure: " + e);
        }
    }

    public final void productDataReceived(ProductInfo[] products) {
        System.out.println("productDataReceived, stored MCC '" + IapSettings.getStoredMcc() + "':");
        for (int i = 0; i < products.length; i++) {
            System.out.println("  " + products[i].id + ": " + products[i].price + " " + products[i].currency);
        }
        productDataReceived = true;
    }

    public final void purchaseCompleted(PurchaseResult result) {
        System.out.println("purchaseCompleted: " + result.messageId + ", result " + result.resultCode + " (" + result.text + ")");
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
