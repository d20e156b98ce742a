package MelnoVio;

import javax.microedition.lcdui.Image;

/**
 * Resizes images to the sizes the screens lay out, and holds the bottom-right corner image.
 */
public final class ImageScaler {
    /**
     * The source pixels of the last scale; GameScreen.paint drops it every frame.
     */
    public static int[] cache;
    /**
     * The bottom-right corner of the game screen, which GameScreen treats as Back; the shop draws
     * it in the same corner.
     */
    public static Image cornerAdImage;

    private ImageScaler() {
    }

    /**
     * Returns the image resized to exactly width x height, nearest pixel, alpha kept.
     */
    public static Image scale(Image source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] pixels = cache;
        if (pixels == null || pixels.length < sourceWidth * sourceHeight) {
            cache = pixels = new int[sourceWidth * sourceHeight];
        }
        source.getRGB(pixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] scaled = new int[width * height];
        for (int y = 0; y < height; y++) {
            int sourceRow = y * sourceHeight / height * sourceWidth;
            for (int x = 0; x < width; x++) {
                scaled[y * width + x] = pixels[sourceRow + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(scaled, width, height, true);
    }

    static {
        // The corner is one sixth of the width and as tall as the part of the bottom ad bar that
        // a 320 px screen shows (50 - 15 px).
        try {
            cornerAdImage = scale(Image.createImage("/res/item/decorator/corner.png"), ScreenSize.WIDTH / 6, 35);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
