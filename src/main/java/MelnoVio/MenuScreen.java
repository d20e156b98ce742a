package MelnoVio;

import javax.microedition.lcdui.Graphics;

/**
 * The menu: Play, Options, Levels and Exit, as text on the background. It acts on key and
 * pointer releases; a press made while it shows arms it, so the release of a press made on
 * another screen does nothing here. Its list drawing and hit test serve the options and levels
 * screens too.
 */
final class MenuScreen {
    private static final String[] ITEMS = {"Play", "Options", "Levels", "Exit"};
    private static final int ROW_HEIGHT = 30;
    private final GameScreen screen;
    private int selected;
    boolean armed;

    MenuScreen(GameScreen screen) {
        this.screen = screen;
    }

    final void paint(Graphics g) {
        drawItems(g, ITEMS, selected, ScreenSize.WIDTH, ScreenSize.HEIGHT);
    }

    final void keyReleased(int key) {
        if (armed) {
            armed = false;
            if (key == -5) {
                choose();
            } else {
                selected = move(selected, key, ITEMS.length);
            }
        }
    }

    final void pointerReleased(int x, int y) {
        int item = itemAt(y, ITEMS.length, ScreenSize.HEIGHT);
        if (armed && item >= 0) {
            selected = item;
            choose();
        }
        armed = false;
    }

    private void choose() {
        switch (selected) {
            case 0:
                GameScreen.currentState = GameScreen.stateGame;
                break;
            case 1:
                GameScreen.switchToOptions();
                break;
            case 2:
                GameScreen.currentState = GameScreen.stateLevels;
                break;
            default:
                screen.midlet.notifyDestroyed();
        }
    }

    /**
     * Up (-1) and down (-2) move the selection, wrapping at both ends; other keys keep it.
     */
    static int move(int selected, int key, int count) {
        if (key == -1) {
            return (selected + count - 1) % count;
        }
        if (key == -2) {
            return (selected + 1) % count;
        }
        return selected;
    }

    private static int top(int count, int height) {
        return height / 2 - count * ROW_HEIGHT / 2;
    }

    /**
     * The item whose row holds y, or -1 when y is above or below the list.
     */
    static int itemAt(int y, int count, int height) {
        int top = top(count, height);
        return y >= top && y < top + count * ROW_HEIGHT ? (y - top) / ROW_HEIGHT : -1;
    }

    static void drawItems(Graphics g, String[] items, int selected, int width, int height) {
        g.drawImage(GameScreen.bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        int y = top(items.length, height);
        for (int i = 0; i < items.length; i++) {
            if (i == selected) {
                g.setColor(246, 234, 46);
                g.fillRect(0, y, width, ROW_HEIGHT);
                g.setColor(0, 0, 0);
            } else {
                g.setColor(255, 255, 255);
            }
            g.drawString(items[i], width / 2, y + (ROW_HEIGHT - g.getFont().getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
            y += ROW_HEIGHT;
        }
    }
}
