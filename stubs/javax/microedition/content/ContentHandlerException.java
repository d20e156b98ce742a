package javax.microedition.content;

import java.io.IOException;

/**
 * Stand-in for JSR 211's ContentHandlerException: a request the registry can't serve.
 */
public class ContentHandlerException extends IOException {
    public static final int NO_REGISTERED_HANDLER = 1;
    public static final int AMBIGUOUS = 3;

    public ContentHandlerException(String reason, int errcode) {
        super(reason + " (error " + errcode + ")");
    }
}
