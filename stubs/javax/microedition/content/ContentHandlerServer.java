package javax.microedition.content;

/**
 * Stand-in for JSR 211's ContentHandlerServer: a registered handler as its application sees it.
 */
public interface ContentHandlerServer extends ContentHandler {
    /**
     * The next invocation handed to this handler, or null when there is none.
     */
    Invocation getRequest(boolean wait);

    void setListener(RequestListener listener);
}
