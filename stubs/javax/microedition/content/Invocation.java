package javax.microedition.content;

/**
 * Stand-in for JSR 211's Invocation: a request to the handler with an ID, and its arguments.
 * The handler answers by setting the arguments of the same invocation.
 */
public class Invocation {
    final String id;
    final boolean responseRequired;
    private String[] args = new String[0];

    public Invocation(String url, String type, String ID, boolean responseRequired, String action) {
        this.id = ID;
        this.responseRequired = responseRequired;
    }

    public void setArgs(String[] args) {
        this.args = args == null ? new String[0] : args;
    }

    public String[] getArgs() {
        return args;
    }
}
