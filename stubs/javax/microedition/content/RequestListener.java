package javax.microedition.content;

/**
 * Stand-in for JSR 211's RequestListener: told when an invocation is handed to a handler.
 */
public interface RequestListener {
    void invocationRequestNotify(ContentHandlerServer handler);
}
