package unnamed;

/**
 * A failure of the in-app payment library, with its error code.
 */
public final class IapException extends Exception {
    private final int errorCode;

    public IapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return errorCode;
    }
}
