package unnamed;

/**
 * Told by InAppPaymentManager what the product data and the payment MIDlet's answers are.
 */
public interface IapResponseListener {
    void productDataReceived(ProductInfo[] products);

    void purchaseCompleted(PurchaseResult result);
}
