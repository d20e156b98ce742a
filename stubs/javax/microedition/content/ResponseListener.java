package javax.microedition.content;

/**
 * Stand-in for JSR 211's ResponseListener: told when a response is queued for a registry.
 */
public interface ResponseListener {
    void invocationResponseNotify(Registry registry);
}
