package unnamed;

import java.util.TimerTask;

import MelnoVio.GameScreen;

/**
 * The round's 50 ms tick. While a round is played it animates the hero and the grunts that
 * render paints, scores hits, and drains the life bar one pixel every second tick.
 */
final class TickTask extends TimerTask {
    private final GameLogic logic;
    private int ticks;

    TickTask(GameLogic logic) {
        this.logic = logic;
    }

    public final void run() {
        if (GameScreen.controlsEnabled && GameScreen.currentState == GameScreen.stateGame) {
            logic.hero.tick(logic.hero.x, logic.hero.y);
            logic.grunts[logic.firstSlot].tickFirst();
            if (GameScreen.currentScore > 30) {
                logic.grunts[logic.secondSlot].tickSecond();
            }
            logic.checkHits();
            if (++ticks % 2 == 0) {
                logic.lifeBarWidth--;
            }
        }
    }
}
