/*
 * Lists New Game and Back with MenuScreen's shared list drawing and hit test; unlike the menu,
 * keys and taps act on press rather than release, and choose carries out whichever item is
 * selected.
 */
package MelnoVio;

import javax.microedition.lcdui.Graphics;

/**
 * Options: New Game starts a fresh round, Back returns to the menu.
 */
final class OptionsScreen {
    private static final String[] ITEMS = {"New Game", "Back"};
    private final GameScreen screen;
    private final ApplicationMidlet midlet;
    private int selected;

    OptionsScreen(GameScreen screen, ApplicationMidlet midlet) {
        this.screen = screen;
        this.midlet = midlet;
    }

    final void paint(Graphics g) {
        MenuScreen.drawItems(g, ITEMS, selected, ScreenSize.WIDTH, ScreenSize.HEIGHT);
    }

    final void keyPressed(int key) {
        if (key == -5) {
            choose();
        } else {
            selected = MenuScreen.move(selected, key, ITEMS.length);
        }
    }

    /**
     * A tap above or below the two rows gives -1 from itemAt and changes nothing.
     */
    final void pointerPressed(int x, int y) {
        int item = MenuScreen.itemAt(y, ITEMS.length, ScreenSize.HEIGHT);
        if (item >= 0) {
            selected = item;
            choose();
        }
    }

    /**
     * Index 0 resets the round through the shared GameScreen before showing play; any other index
     * goes back to the menu through the MIDlet.
     */
    private void choose() {
        if (selected == 0) {
            screen.resetGame();
            GameScreen.currentState = GameScreen.stateGame;
        } else {
            midlet.goBack();
        }
    }
}
