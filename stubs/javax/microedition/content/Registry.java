package javax.microedition.content;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for JSR 211's content handler registry, which no package registry serves; only the
 * members the in-app payment library calls. It keeps the registered handlers by ID in this JVM,
 * finds the handlers for an invocation's ID, and invoke hands the invocation to its handler's
 * RequestListener, queues the handled invocation as the response and tells the invoking
 * registry's ResponseListener on another thread.
 *
 * What the device has installed is a setting: the system property content.handler names a class
 * that is made before the first registry is handed out and registers itself; its registrations
 * carry the authority in content.authority, the signer the device would have verified. Other
 * applications are unsigned (null authority).
 */
public final class Registry {
    private static final Hashtable registries = new Hashtable();
    private static final Vector handlers = new Vector();
    private static boolean installed;
    private final Vector responses = new Vector();
    private ResponseListener listener;

    private Registry() {
    }

    private static synchronized void install() {
        if (!installed) {
            installed = true;
            String installedClass = System.getProperty("content.handler");
            if (installedClass != null && installedClass.length() > 0) {
                try {
                    Class.forName(installedClass).newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Registry getRegistry(String classname) {
        install();
        synchronized (registries) {
            Registry registry = (Registry) registries.get(classname);
            if (registry == null) {
                registry = new Registry();
                registries.put(classname, registry);
            }
            return registry;
        }
    }

    public static ContentHandlerServer getServer(String classname) throws ContentHandlerException {
        synchronized (handlers) {
            for (int i = 0; i < handlers.size(); i++) {
                Handler handler = (Handler) handlers.elementAt(i);
                if (handler.classname.equals(classname)) {
                    return handler;
                }
            }
        }
        throw new ContentHandlerException("No handler registered for " + classname, ContentHandlerException.NO_REGISTERED_HANDLER);
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Registers the class as the handler for ID, replacing its earlier registration.
     */
    public ContentHandlerServer register(String classname, String[] types, String[] suffixes, String[] actions,
            Object[] actionnames, String ID, String[] accessAllowed)
            throws SecurityException, IllegalArgumentException, ClassNotFoundException, ContentHandlerException {
        Class.forName(classname);
        String authority = classname.equals(System.getProperty("content.handler")) ? System.getProperty("content.authority") : null;
        synchronized (handlers) {
            unregister(classname);
            for (int i = 0; i < handlers.size(); i++) {
                if (((Handler) handlers.elementAt(i)).id.equals(ID)) {
                    throw new ContentHandlerException("ID " + ID + " is registered already", ContentHandlerException.AMBIGUOUS);
                }
            }
            Handler handler = new Handler(classname, ID, authority);
            handlers.addElement(handler);
            return handler;
        }
    }

    public boolean unregister(String classname) {
        boolean found = false;
        synchronized (handlers) {
            for (int i = handlers.size() - 1; i >= 0; i--) {
                if (((Handler) handlers.elementAt(i)).classname.equals(classname)) {
                    handlers.removeElementAt(i);
                    found = true;
                }
            }
        }
        return found;
    }

    public ContentHandler[] findHandler(Invocation invocation) throws IOException, ContentHandlerException {
        Vector found = new Vector();
        synchronized (handlers) {
            for (int i = 0; i < handlers.size(); i++) {
                if (((Handler) handlers.elementAt(i)).id.equals(invocation.id)) {
                    found.addElement(handlers.elementAt(i));
                }
            }
        }
        if (found.isEmpty()) {
            throw new ContentHandlerException("No handler for ID " + invocation.id, ContentHandlerException.NO_REGISTERED_HANDLER);
        }
        ContentHandler[] result = new ContentHandler[found.size()];
        found.copyInto(result);
        return result;
    }

    /**
     * Returns false: the invoking application never has to exit for the handler to run.
     */
    public boolean invoke(Invocation invocation) throws IllegalArgumentException, IOException, ContentHandlerException {
        Handler handler = (Handler) findHandler(invocation)[0];
        handler.requests.addElement(invocation);
        if (handler.listener != null) {
            handler.listener.invocationRequestNotify(handler);
            if (invocation.responseRequired) {
                responses.addElement(invocation);
                new Thread() {
                    public void run() {
                        if (listener != null) {
                            listener.invocationResponseNotify(Registry.this);
                        }
                    }
                }.start();
            }
        }
        return false;
    }

    /**
     * The oldest queued response, or null when there is none.
     */
    public Invocation getResponse(boolean wait) {
        return next(responses);
    }

    private static Invocation next(Vector queue) {
        synchronized (queue) {
            if (queue.isEmpty()) {
                return null;
            }
            Invocation first = (Invocation) queue.elementAt(0);
            queue.removeElementAt(0);
            return first;
        }
    }

    private static final class Handler implements ContentHandlerServer {
        final String classname;
        final String id;
        private final String authority;
        final Vector requests = new Vector();
        RequestListener listener;

        Handler(String classname, String id, String authority) {
            this.classname = classname;
            this.id = id;
            this.authority = authority;
        }

        public String getAuthority() {
            return authority;
        }

        public Invocation getRequest(boolean wait) {
            return next(requests);
        }

        public void setListener(RequestListener listener) {
            this.listener = listener;
        }
    }
}
