package MelnoVio;

import javax.microedition.lcdui.Graphics;

/**
 * Shows the level the round has reached, the score and the best score; fire or a tap goes back.
 */
final class LevelScreen {
    private final ApplicationMidlet midlet;
    private int width;
    private int height;

    LevelScreen(ApplicationMidlet midlet) {
        this.midlet = midlet;
    }

    final void setScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    final void paint(Graphics g) {
        // Level 2 starts when GameLogic.render adds the second grunt, once the score passes 30.
        String[] lines = {"Level " + (GameScreen.currentScore > 30 ? 2 : 1), "Score " + (int) GameScreen.currentScore,
            "Best score " + (int) GameScreen.maxScore, "Back"};
        MenuScreen.drawItems(g, lines, lines.length - 1, width, height);
    }

    final void keyPressed(int key) {
        if (key == -5) {
            midlet.goBack();
        }
    }

    final void pointerPressed(int x, int y) {
        midlet.goBack();
    }
}
