package standin;

import java.util.Date;

import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import javax.microedition.content.RequestListener;

/**
 * Stand-in for the payment MIDlet (content handler ID com.nokia.iapmidlet.IAPMidlet), a billing
 * service that is not rebuilt. The stand-in registry makes it when the system property
 * content.handler names this class; it registers under that ID and answers each request in
 * place: FETCH_MCC_REQ with "FETCH_MCC_RESP:<mcc>", the MCC from the system property iap.mcc,
 * and every other request as not paid.
 */
public final class PaymentMidlet implements RequestListener {
    static final String NOT_PAID = "1";

    public PaymentMidlet() throws Exception {
        String name = getClass().getName();
        Registry.getRegistry(name).register(name, null, null, null, null, "com.nokia.iapmidlet.IAPMidlet", null).setListener(this);
    }

    /**
     * A request's arguments are [variant ID, message, ...]; the answer's are [command response,
     * message ID] for the MCC, and [command response, message ID, result code, text, stored data,
     * date] for the rest.
     */
    public void invocationRequestNotify(ContentHandlerServer handler) {
        Invocation request = handler.getRequest(false);
        String message = request.getArgs().length > 1 ? request.getArgs()[1] : "";
        if (message.equals("FETCH_MCC_REQ")) {
            request.setArgs(new String[]{"FETCH_MCC_RESP", "FETCH_MCC_RESP:" + System.getProperty("iap.mcc", "")});
        } else {
            request.setArgs(new String[]{"PURCHASE_RESP", message, NOT_PAID, "Not paid", "", new Date().toString()});
        }
    }
}
