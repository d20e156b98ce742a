/*
 * Links the game to an external payment MIDlet through the JSR 211 content handler Registry. init
 * registers this object to receive invocation responses and incoming requests. reportFailure and
 * launchSetup send requests. invocationResponseNotify and invocationRequestNotify handle replies,
 * route the RESTORABLES, PERF_TEST and FETCH_MCC message prefixes, and wake threads that are
 * waiting on monitor. Product data is built on a background ProductDataTask, which reaches private
 * state through the static accessors. init must run first, and the busy flags make calls made from
 * inside listener callbacks throw IllegalStateException.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.content.ContentHandler;
import javax.microedition.content.ContentHandlerException;
import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import javax.microedition.content.RequestListener;
import javax.microedition.content.ResponseListener;
import javax.microedition.midlet.MIDlet;

public final class InAppPaymentManager implements RequestListener, ResponseListener {
    private IapResponseListener listener;
    private ProductCatalog catalog;
    private Registry registry;
    private ContentHandlerServer server;
    private Hashtable properties;
    private MIDlet midlet;
    /**
     * Set by launchSetup when it starts the enabler; while true, reportFailure throws.
     */
    private boolean setupStarted;
    private volatile boolean initialized;
    private volatile boolean productDataBusy;
    private volatile boolean purchaseBusy;
    private volatile boolean perfTestRunning;
    /**
     * Once any reply arrives, needsMccFetch returns false for the life of this object.
     */
    private boolean responseReceived;
    /**
     * Static so that handleMccResponse can fetch product data again for the last requested IDs.
     */
    private static String[] productList = null;
    /**
     * init and reportFailure wait on this for up to 2 seconds; invocationRequestNotify calls
     * notifyAll on it.
     */
    private Object monitor;

    public InAppPaymentManager(MIDlet midlet) {
        this.listener = null;
        this.catalog = null;
        this.registry = null;
        this.server = null;
        this.midlet = null;
        this.setupStarted = false;
        this.properties = null;
        this.initialized = false;
        this.productDataBusy = false;
        this.purchaseBusy = false;
        this.perfTestRunning = false;
        this.responseReceived = false;
        this.monitor = new Object();
        this.midlet = midlet;
        this.properties = IapSettings.loadProperties();
    }

    public final void init(IapResponseListener listener) {
        try {
            this.listener = listener;
            // The registry is looked up by the MIDlet class name; a null result becomes
            // IapException code 2.
            this.registry = Registry.getRegistry(this.midlet.getClass().getName());
            if (this.registry != null) {
                this.registry.setListener(this);

                try {
                    this.server = Registry.getServer(this.midlet.getClass().getName());
                    if (this.server != null) {
                        this.server.setListener(this);
                    }
                } catch (ContentHandlerException e) {
                    ;
                }

                // An invocation left pending earlier gets up to 2 seconds to be answered before
                // the flag is cleared.
                if (IapSettings.isInvocationPending()) {
                    synchronized (this.monitor) {
                        try {
                            this.monitor.wait(2000L);
                        } catch (InterruptedException e) {
                            ;
                        }
                    }

                    IapSettings.setInvocationPending(false);
                }

            } else {
                throw new IapException("Unable to initialize In-App Payment library (registry is null)", 2);
            }
        } catch (Throwable thrown) {
            // Passes any throwable on unchanged, including checked ones, without wrapping it.
            throw rethrow(thrown);
        }
    }

    public final void reportFailure(String reason) {
        try {
            String ID;
            if (this.setupStarted) {
                throw new IllegalStateException("Method cannot be called, when launchNPaySetup() has been called.");
            } else if (this.purchaseBusy) {
                throw new IllegalStateException("purchaseCompleted() callback in progress");
            } else {
                if (this.midlet != null) {
                    // If the variant property is absent or empty, or there is no MIDlet, the ID
                    // becomes "000000".
                    ID = this.midlet.getAppProperty("Application-Variant-Id");
                    if (ID == null || ID.length() == 0) {
                        ID = "000000";
                    }
                } else {
                    ID = "000000";
                }
                this.registry.unregister(this.midlet.getClass().getName());

                // These are the arguments for the payment MIDlet: variant ID, reason, the code "1"
                // and the text "Purchase failed".
                String[] args = new String[]{ID, reason, "1", "Purchase failed"};
                if (IapSettings.isInvocationPending()) {
                    synchronized (this.monitor) {
                        try {
                            this.monitor.wait(2000L);
                        } catch (InterruptedException e) {
                            ;
                        }
                    }
                }

                // Checked again after the wait, so a request is not sent while an earlier one is
                // still unanswered.
                if (!IapSettings.isInvocationPending()) {
                    IapSettings.setInvocationPending(true);
                    Invocation invocation = new Invocation(null, null, "com.nokia.iapmidlet.IAPMidlet", true, null);
                    invocation.setArgs(args);

                    try {
                        // In JSR 211, invoke returns true when the caller must exit before the
                        // handler can run, so the MIDlet destroys itself.
                        if (this.registry.invoke(invocation)) {
                            this.midlet.notifyDestroyed();
                        }
                    } catch (IllegalArgumentException e) {
                        throw new IapException("NPAy invoc", 4);
                    } catch (ContentHandlerException e) {
                        throw new IapException("NPAy invoc", 4);
                    } catch (IOException e) {
                        throw new IapException("NPAy invoc", 4);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns at once; products are built and delivered to the listener on a new thread. It throws
     * if no listener is set or if a productDataReceived callback is running.
     */
    public final void fetchProductData(String[] productIds) {
        try {
            if (this.listener == null) {
                throw new IapException("No IAPResponseListener found", 3);
            } else if (this.productDataBusy) {
                throw new IllegalStateException("productDataReceived() callback in progress");
            } else {
                (new Thread(new ProductDataTask(this, productIds))).start();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The price point is a 1-based index into the PriceList array. With three entries, "2" returns
     * entry 1, while "0", "4" or non-numeric text return null.
     */
    private String lookupPrice(String pricePoint) {
        if (pricePoint == null) {
            return null;
        } else if (this.properties != null && this.properties.get("PriceList") != null) {
            Object priceListValue = this.properties.get("PriceList");
            if (!(priceListValue instanceof String[])) {
                return null;
            } else {
                String[] priceList = (String[]) priceListValue;

                try {
                    int index;
                    if ((index = Integer.parseInt(pricePoint)) > 0 && priceList.length >= index) {
                        return priceList[index - 1];
                    }
                } catch (NumberFormatException e) {
                    ;
                }

                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns false if the handler check fails or the MCC still has to be fetched. Otherwise it
     * clears setupStarted and returns true.
     */
    public final boolean isPaymentAvailable() {
        Invocation invocation = new Invocation(null, null, "com.nokia.iapmidlet.IAPMidlet", true, null);

        try {
            this.verifyHandlers(invocation);
            if (this.needsMccFetch()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        this.setupStarted = false;
        return true;
    }

    /**
     * If the handler check passes and no 3-character MCC is stored, sends a FETCH_MCC_REQ request.
     * If the check throws, marks setup as started and runs PaymentEnablerTask on a new thread.
     */
    public final void launchSetup() {
        Invocation invocation = new Invocation(null, null, "com.nokia.iapmidlet.IAPMidlet", true, null);

        try {
            this.verifyHandlers(invocation);
            String mcc;
            if (this.needsMccFetch() && ((mcc = IapSettings.getStoredMcc()) == null || mcc.length() != 3)) {
                try {
                    this.reportFailure("FETCH_MCC_REQ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            this.setupStarted = true;
            (new Thread(new PaymentEnablerTask(this))).start();
        }
    }

    private void verifyHandlers(Invocation invocation) {
        try {
            ContentHandler[] handlers;
            // A null result becomes ContentHandlerException code 0. A null authority gives
            // IapException code 5, and an authority that contains neither accepted substring gives
            // code 6.
            if ((handlers = this.registry.findHandler(invocation)) != null) {
                for(int i = 0; i < handlers.length; ++i) {
                    String authority;
                    if ((authority = handlers[i].getAuthority()) == null) {
                        throw new IapException("Missing payment midlet authority", 5);
                    }

                    if (authority.indexOf("Nokia") == -1 && authority.indexOf("NOCA") == -1) {
                        throw new IapException("Untrusted payment midlet authority " + (authority != null ? authority : ""), 6);
                    }
                }

            } else {
                throw new ContentHandlerException("Handler for payment midlet not found", 0);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Clearing the pending flag first lets a later reportFailure send a new request.
     */
    public final void invocationResponseNotify(Registry registry) {
        IapSettings.setInvocationPending(false);
        this.responseReceived = true;
        Invocation invocation = registry.getResponse(false);
        String cmdResponseStr = null;
        String purchaseMsgId = null;
        int resultCode = 1;
        String resultText = null;
        String purchaseDateStr = null;

        try {
            // Argument layout: [0] command response, [1] message ID, [2] numeric result code, [3]
            // result text, [4] data kept by IapSettings, [5] purchase date.
            cmdResponseStr = invocation.getArgs()[0];
            purchaseMsgId = invocation.getArgs()[1];
            if (purchaseMsgId.startsWith("RESTORABLES")) {
                return;
            }

            if (purchaseMsgId.startsWith("PERF_TEST")) {
                this.perfTestRunning = true;
                this.perfTestRunning = false;
                return;
            }

            if (purchaseMsgId.startsWith("FETCH_MCC")) {
                this.handleMccResponse(purchaseMsgId);
                return;
            }

            resultCode = Integer.parseInt(invocation.getArgs()[2]);
            resultText = invocation.getArgs()[3];
            IapSettings.storeResponseData(invocation.getArgs()[4]);
            purchaseDateStr = invocation.getArgs()[5];
        } catch (Exception e) {
            new PurchaseResult("", "", 1, "Invalid parameter from payment midlet", "");
        }

        PurchaseResult result = new PurchaseResult(cmdResponseStr, purchaseMsgId, resultCode, resultText, purchaseDateStr);
        // While purchaseCompleted runs, reportFailure throws IllegalStateException.
        this.purchaseBusy = true;
        this.listener.purchaseCompleted(result);
        this.purchaseBusy = false;

        // Discards any responses that are still queued, so they are not delivered later.
        while(registry.getResponse(false) != null) {
            ;
        }

    }

    /**
     * Example: "FETCH_MCC_RESP:123" splits on ":" to "123", which has 3 characters and is stored.
     * Any other message, or a value of another length, stores "NA".
     */
    private void handleMccResponse(String message) {
        String mcc = "NA";
        if (message != null && message.startsWith("FETCH_MCC_RESP")) {
            mcc = IapSettings.split(message, ":")[1];
        }

        if (mcc == null || mcc.length() != 3) {
            mcc = "NA";
        }

        IapSettings.setMcc(mcc);
        // Properties are reloaded after storing the MCC and before products are rebuilt. If no
        // product list was ever requested, the task does nothing.
        this.properties = IapSettings.loadProperties();
        this.fetchProductData(productList);
    }

    /**
     * Unregisters, then handles a FETCH_MCC request. That path returns early without waking the
     * monitor; any other request, or a failure to read the request, wakes the waiting threads.
     */
    public final void invocationRequestNotify(ContentHandlerServer server) {
        IapSettings.setInvocationPending(false);
        this.responseReceived = true;
        this.registry.unregister(this.midlet.getClass().getName());

        try {
            Invocation request = server.getRequest(false);
            if (request.getArgs()[1] != null) {
                String message;
                if ((message = request.getArgs()[1]).startsWith("FETCH_MCC")) {
                    this.handleMccResponse(message);
                    return;
                }
            }
        } catch (Exception e) {
            ;
        }

        synchronized(this.monitor) {
            this.monitor.notifyAll();
        }
    }

    /**
     * Returns true only when no reply has arrived and no 3-character MCC is stored.
     */
    private boolean needsMccFetch() {
        if (this.responseReceived) {
            return false;
        } else {
            String mcc;
            if ((mcc = IapSettings.getStoredMcc()) != null && mcc.length() == 3) {
                return false;
            } else {
                return true;
            }
        }
    }

    static String[] setProductList(String[] list) {
        return productList = list;
    }

    static String[] getProductList() {
        return productList;
    }

    /**
     * Reads the application property "Nokia-IAP-Pricepoint-" plus the product ID, or returns null
     * when there is no MIDlet.
     */
    static String getPricePoint(InAppPaymentManager manager, String productId) {
        return manager.midlet != null ? manager.midlet.getAppProperty("Nokia-IAP-Pricepoint-" + productId) : null;
    }

    static String getPrice(InAppPaymentManager manager, String pricePoint) {
        return manager.lookupPrice(pricePoint);
    }

    static String getCurrency(InAppPaymentManager manager) {
        if (manager.properties != null && manager.properties.get("Currency") != null) {
            Object currency = manager.properties.get("Currency");
            return currency instanceof String ? (String)currency : null;
        } else {
            return null;
        }
    }

    /**
     * Also returns the value it set.
     */
    static boolean setProductDataBusy(InAppPaymentManager manager, boolean busy) {
        return manager.productDataBusy = busy;
    }

    static IapResponseListener getListener(InAppPaymentManager manager) {
        return manager.listener;
    }

    /**
     * Rounds the time down to a multiple of 500000 ms, so 1234567 becomes 1000000. The handler ID
     * therefore stays the same within each window of about 8 minutes. Registration failures are
     * ignored.
     */
    static void registerCallback(InAppPaymentManager manager) {
        long now = System.currentTimeMillis();
        now -= now % 500000L;

        try {
            manager.registry.register(manager.midlet.getClass().getName(), null, null, null, null, "installChapiCallback" + Long.toString(now), null);
        } catch (SecurityException e) {
            ;
        } catch (IllegalArgumentException e) {
            ;
        } catch (ContentHandlerException e) {
            ;
        } catch (ClassNotFoundException e) {
            ;
        }

    }

    static MIDlet getMidlet(InAppPaymentManager manager) {
        return manager.midlet;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is erased, so nothing is checked at runtime. Callers write "throw
        // rethrow(...)" to satisfy the compiler, although this method never returns normally.
        throw (T) thrown;
    }
}
