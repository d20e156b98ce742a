package MelnoVio;

/**
 * The 240x320 screen the game is laid out for. GameScreen blocks play on any other size.
 */
public final class ScreenSize {
    public static final int WIDTH = 240;
    public static final int HEIGHT = 320;

    private ScreenSize() {
    }
}
