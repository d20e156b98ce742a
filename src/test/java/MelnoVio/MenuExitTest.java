package MelnoVio;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The menu's Exit, alone: once the MIDlet has ended, its screen is gone.
 */
public class MenuExitTest {
    @Test
    public void exitEndsTheMidlet() {
        GameScreen screen = Phone.startGame("game.jad");
        Object midlet = MIDletBridge.getCurrentMIDlet();
        Phone.key(screen, -7);
        Phone.tap(screen, 120, MenuTest.EXIT);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
