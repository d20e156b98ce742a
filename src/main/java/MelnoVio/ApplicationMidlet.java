package MelnoVio;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.TaskRunner;

/**
 * The MIDlet the phone starts: it shows the game screen and starts the ad client.
 */
public final class ApplicationMidlet extends MIDlet {
    private GameScreen screen;

    protected final void startApp() {
        // The screen is made once; a resume after pauseApp shows the same round again.
        if (screen == null) {
            screen = new GameScreen(this);
            screen.resetGame();
            new TaskRunner(screen, getAppProperty("Ad-Server-URL"));
        }
        Display.getDisplay(this).setCurrent(screen);
    }

    /**
     * MicroEmulator pauses the MIDlet when its window is minimized, without hiding the screen:
     * play pauses as it does in GameScreen.hideNotify.
     */
    protected final void pauseApp() {
        GameScreen.controlsEnabled = false;
    }

    protected final void destroyApp(boolean unconditional) {
    }

    /**
     * Back from the game, the options and the levels screens leads to the menu.
     */
    final void goBack() {
        GameScreen.currentState = GameScreen.stateMenu;
    }
}
