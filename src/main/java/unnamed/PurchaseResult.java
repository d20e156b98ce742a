package unnamed;

/**
 * The payment MIDlet's answer to a request; a result code other than 0 means not paid.
 */
public final class PurchaseResult {
    public final String commandResponse;
    public final String messageId;
    public final int resultCode;
    public final String text;
    public final String date;

    public PurchaseResult(String commandResponse, String messageId, int resultCode, String text, String date) {
        this.commandResponse = commandResponse;
        this.messageId = messageId;
        this.resultCode = resultCode;
        this.text = text;
        this.date = date;
    }
}
