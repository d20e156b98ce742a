package MelnoVio;

import java.util.TimerTask;

/**
 * The screen's 10 ms tick: repaints the game screen.
 */
final class GameTickTask extends TimerTask {
    private final GameScreen screen;

    GameTickTask(GameScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        screen.refresh();
    }
}
