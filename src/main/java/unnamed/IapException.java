package unnamed;

/**
 * A failure of the in-app payment library; its message ends with the error code.
 */
public final class IapException extends Exception {
    public IapException(String message, int errorCode) {
        super(message + " (error " + errorCode + ")");
    }
}
