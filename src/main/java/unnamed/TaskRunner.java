package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * The ad client. On its own thread it asks the ad server for one banner: the answer to a GET of
 * the server's URL is the banner PNG, with the banner's link in the X-Ad-Link header.
 */
public final class TaskRunner {
    /**
     * The error code for a failure that has no HTTP status: no URL, no connection, no image.
     */
    public static final int NO_BANNER = -1;
    private final AdListener listener;
    private final String url;

    public TaskRunner(AdListener listener, String url) {
        this.listener = listener;
        this.url = url;
        new TaskThread(this).start();
    }

    static void execute(TaskRunner runner) {
        HttpConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(runner.url);
            int status = connection.getResponseCode();
            if (status != HttpConnection.HTTP_OK) {
                runner.listener.adsReceivedError(status);
                return;
            }
            in = connection.openInputStream();
            ByteArrayOutputStream banner = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                banner.write(buffer, 0, read);
            }
            Vector ad = new Vector();
            ad.addElement(Image.createImage(banner.toByteArray(), 0, banner.size()));
            ad.addElement(connection.getHeaderField("X-Ad-Link"));
            runner.listener.adsReceived(ad);
        } catch (Exception e) {
            runner.listener.adsReceivedError(NO_BANNER);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
