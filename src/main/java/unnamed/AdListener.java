package unnamed;

import java.util.Vector;

/**
 * Told by the ad client what the ad server answered.
 */
public interface AdListener {
    /**
     * The banner Image at 0, its link at 1.
     */
    void adsReceived(Vector ad);

    /**
     * The ad server's HTTP status, or TaskRunner.NO_BANNER when no banner could be had.
     */
    void adsReceivedError(int code);
}
