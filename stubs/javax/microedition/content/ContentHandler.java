package javax.microedition.content;

/**
 * Stand-in for JSR 211's ContentHandler (no package registry serves JSR 211): a registered
 * content handler.
 */
public interface ContentHandler {
    /**
     * The authority that signed the handler's application, or null when it is not signed.
     */
    String getAuthority();
}
