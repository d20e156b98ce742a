package MelnoVio;

import javax.microedition.lcdui.Image;

/**
 * The banners and links of the two ad bars, as the ad client last delivered them.
 */
final class AdData {
    static Image topAdImage;
    static String topAdLink;
    static Image bottomAdImage;
    static String bottomAdLink;

    private AdData() {
    }
}
