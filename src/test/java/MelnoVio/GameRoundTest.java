/*
 * Drives the one running game through the Phone helper: each test starts from newRound, gets past
 * help and ready into play, then presses keys or taps and checks the score, pixels, static game
 * fields and the settings store. Private fields of GameLogic and SettingsStore are read and set by
 * their names as strings, so renaming them breaks these tests. The tests share static game state
 * and one screen, so each sets what it depends on before acting.
 */
package MelnoVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.CoinShopMenu;
import unnamed.GameLogic;
import unnamed.SettingsStore;

/**
 * A round in the game as ApplicationMidlet starts it: help, ready, play, hits, the life bar,
 * lives and players, pause and orientation, and what is stored across a restart.
 */
public class GameRoundTest {
    // The placeholder colours of the images in src/main/resources/res.
    static final int HELP = 0x46466E;
    static final int READY = 0x3CB43C;
    static final int PAUSE = 0xDC8C1E;
    static final int GAME_OVER = 0xC82828;
    static final int BACKGROUND = 0x1E5A28;
    static final int GRUNT = 0x8C5A28;
    static final int HERO = 0x2878DC;
    static final int HERO2 = 0x28C8C8;
    static final int BUY_PROMPT = 0xE6BE28;
    // The keys of the six grunt slots: left column top to bottom, then right column.
    private static final int[] DIGITS = {'1', '4', '7', '3', '6', '9'};
    private static final int[] LETTERS = {'r', 'f', 'v', 'y', 'h', 'n'};
    private static GameScreen screen;
    private static GameLogic logic;

    @BeforeClass
    public static void startGame() {
        screen = Phone.startGame("game.jad");
        logic = (GameLogic) Phone.field(screen, "gameEngine");
    }

    @Before
    public void newRound() {
        // Whatever the last test left, each starts in the game state at portrait size, with keys
        // released and a fresh round.
        GameScreen.currentState = GameScreen.stateGame;
        screen.sizeChanged(240, 320);
        screen.keyReleased(0);
        screen.resetGame();
    }

    private static void play() {
        // Two fires pass the help and ready screens; the wait lasts until ready is gone and the
        // first grunt's slot has been picked.
        screen.keyPressed(-5);
        screen.keyPressed(-5);
        Phone.waitFor(() -> !GameScreen.showReady && !(Boolean) Phone.field(logic, "pickFirstSlot"));
    }

    @Test
    public void theRoundShowsHelpThenReadyThenPlay() {
        assertEquals(HELP, Phone.pixel(screen, 100, 90));
        screen.keyPressed(-5);
        assertEquals(READY, Phone.pixel(screen, 100, 90));
        screen.keyPressed(-5);
        assertTrue(GameScreen.controlsEnabled);
        Phone.waitFor(() -> !GameScreen.showReady);
        assertEquals(BACKGROUND, Phone.pixel(screen, 100, 90));
        assertEquals(HERO, Phone.pixel(screen, 120, 130));
    }

    /**
     * Waits for the score to rise after the press, then releases and waits for a new first slot to
     * be picked, so the next hit aims at the new grunt.
     */
    private static void hit(Runnable press, Runnable release) {
        double score = GameScreen.currentScore;
        press.run();
        Phone.waitFor(() -> GameScreen.currentScore > score);
        release.run();
        Phone.waitFor(() -> !(Boolean) Phone.field(logic, "pickFirstSlot"));
    }

    @Test
    public void digitsLettersAndTapsHitTheGruntInItsSlot() throws InterruptedException {
        play();
        // Neither the grunt's slot nor the second grunt's, which scores even while unseen.
        int secondSlot = (Integer) Phone.field(logic, "secondSlot");
        int free = 0;
        // Counts up from slot 0 past both grunt slots; with six slots and two taken, at most two
        // steps are needed.
        while (free == logic.firstSlot || free == secondSlot) {
            free++;
        }
        int other = DIGITS[free];
        screen.keyPressed(other);
        // Holding the key 200 ms spans several 50 ms ticks, so a score still at zero shows the
        // wrong slot never hits.
        Thread.sleep(200);
        screen.keyReleased(other);
        assertEquals(0, (int) GameScreen.currentScore);

        hit(() -> screen.keyPressed(DIGITS[logic.firstSlot]), () -> screen.keyReleased(0));
        hit(() -> screen.keyPressed(LETTERS[logic.firstSlot]), () -> screen.keyReleased(0));
        // Tap zones: the left or right column, one hero frame (62 px) a row from y 80.
        final int slot = logic.firstSlot;
        // Slot 4, for example, is in the right column (x 210) and middle row: y = 80 + 1 * 62 + 31
        // = 173, the centre of its zone.
        hit(() -> screen.pointerPressed(slot < 3 ? 30 : 210, 80 + slot % 3 * 62 + 31), () -> screen.keyReleased(0));
        assertTrue(GameScreen.currentScore >= 3);
    }

    private static long gruntsPainted() {
        int[] frame = Phone.paint(screen, 0, 0, ScreenSize.WIDTH, ScreenSize.HEIGHT);
        long pixels = java.util.Arrays.stream(frame).filter(colour -> colour == GRUNT).count();
        // Grunt-coloured pixels divided by one grunt's area, 75 x 62, so two fully visible grunts
        // round to 2.
        return Math.round(pixels / (75.0 * 62));
    }

    @Test
    public void aSecondGruntShowsOncePastThirty() {
        play();
        Phone.waitFor(() -> !(Boolean) Phone.field(logic, "pickSecondSlot"));
        // The two grunts in different columns, so neither covers the other.
        logic.firstSlot = ((Integer) Phone.field(logic, "secondSlot") + 3) % 6;
        // 30 fails the score > 30 test in TickTask and LevelScreen, so only one grunt shows; 31
        // passes it and adds the second.
        GameScreen.currentScore = 30;
        assertEquals(1, gruntsPainted());
        GameScreen.currentScore = 31;
        assertEquals(2, gruntsPainted());
    }

    @Test
    public void anEmptyLifeBarEndsTheRoundAndStoresTheBestScore() {
        GameScreen.maxScore = 0;
        play();
        GameScreen.currentScore = 7;
        // A width of 3 empties within about six 50 ms ticks, since the bar loses one pixel every
        // second tick.
        Phone.setField(logic, "lifeBarWidth", 3);
        Phone.waitFor(() -> GameScreen.gameOver);
        assertFalse(GameScreen.controlsEnabled);
        assertEquals(7, (int) GameScreen.maxScore);
        // maxScore is a double, so the stored string carries a decimal part.
        assertEquals("7.0", SettingsStore.readValue("MAXscore"));
        assertEquals(GAME_OVER, Phone.pixel(screen, 100, 90));
    }

    @Test
    public void spendingALifeRefillsTheBarAndSpendingAPlayerBoostsTheHero() {
        GameLogic.LifeRemaining = 3;
        GameLogic.PlayerRemaining = 3;
        play();
        Phone.setField(logic, "lifeBarWidth", 10);
        // Key 2 spends a life and g a player; the test expects the bar refilled past 100 and the
        // hero drawn in the HERO2 colour.
        screen.keyPressed('2');
        Phone.waitFor(() -> GameLogic.LifeRemaining == 2);
        screen.keyReleased('2');
        assertTrue((Integer) Phone.field(logic, "lifeBarWidth") > 100);
        screen.keyPressed('g');
        Phone.waitFor(() -> GameLogic.PlayerRemaining == 2);
        screen.keyReleased('g');
        assertEquals(HERO2, Phone.pixel(screen, 120, 130));
        Phone.waitFor(() -> SettingsStore.readValue("LifeRemaining").equals("2")
            && SettingsStore.readValue("playerRemaining").equals("2"));
    }

    @Test
    public void withNoLivesOrPlayersLeftTheBuyPromptShows() {
        GameLogic.LifeRemaining = 0;
        GameLogic.PlayerRemaining = 0;
        play();
        screen.keyPressed('t');
        // With nothing left to spend, t and 5 each bring up the buy prompt and leave both counts
        // at zero.
        assertEquals(BUY_PROMPT, Phone.pixel(screen, 90, 116));
        screen.keyReleased('t');
        screen.keyPressed('5');
        assertEquals(BUY_PROMPT, Phone.pixel(screen, 90, 116));
        screen.keyReleased('5');
        assertEquals(0, GameLogic.LifeRemaining + GameLogic.PlayerRemaining);
    }

    @Test
    public void hidingPausesAndAnotherSizeShowsTheOrientationMessage() {
        play();
        screen.hideNotify();
        assertFalse(GameScreen.controlsEnabled);
        assertEquals(PAUSE, Phone.pixel(screen, 100, 90));
        screen.keyPressed(-5);
        assertTrue(GameScreen.controlsEnabled);
        // As the emulator does when its window is minimized.
        MIDletBridge.getMIDletAccess(screen.midlet).pauseApp();
        assertFalse(GameScreen.controlsEnabled);

        screen.sizeChanged(320, 240);
        // At 320 x 240 the test expects a dark fill at the corner and fire not to resume play;
        // back at 240 x 320, fire resumes it.
        assertEquals(0x191919, Phone.pixel(screen, 5, 5));
        screen.keyPressed(-5);
        assertFalse(GameScreen.controlsEnabled);
        screen.sizeChanged(240, 320);
        screen.keyPressed(-5);
        assertTrue(GameScreen.controlsEnabled);
    }

    // The settings store's version, which each setRecord raises. The game's own frames open and
    // close the store too, which can close it under this read: then it is read again.
    private static int storeVersion() {
        int[] version = new int[1];
        Phone.waitFor(() -> {
            try {
                // The store name comes from SettingsStore's private field; false opens the store
                // only if it already exists.
                RecordStore store = RecordStore.openRecordStore((String) Phone.field(SettingsStore.class, "recordStoreName"), false);
                version[0] = store.getVersion();
                store.closeRecordStore();
                return true;
            } catch (RecordStoreException e) {
                return false;
            }
        });
        return version[0];
    }

    @Test
    public void framesRewriteTheStoreOnlyWhenAValueChanges() {
        play();
        Phone.waitFor(() -> SettingsStore.readValue("LifeRemaining").equals("" + GameLogic.LifeRemaining)
            && SettingsStore.readValue("playerRemaining").equals("" + GameLogic.PlayerRemaining));
        int version = storeVersion();
        // Five repaints with no value changed must leave the version as it was; raising
        // PlayerRemaining afterwards must raise it.
        for (int frame = 0; frame < 5; frame++) {
            Phone.pixel(screen, 100, 90);
        }
        assertEquals(version, storeVersion());

        GameLogic.PlayerRemaining++;
        Phone.waitFor(() -> SettingsStore.readValue("playerRemaining").equals("" + GameLogic.PlayerRemaining));
        assertTrue(storeVersion() > version);
    }

    @Test
    public void livesPlayersCoinsAndBestScoreSurviveARestart() throws InterruptedException {
        play();
        GameLogic.LifeRemaining = 5;
        GameLogic.PlayerRemaining = 4;
        Phone.waitFor(() -> SettingsStore.readValue("playerRemaining").equals("4"));
        GameScreen.currentScore = 12;
        GameScreen.maxScore = 0;
        // The best score of 12 is expected to be stored here; coins are saved directly, and the
        // short sleep gives pending writes from frames time to finish.
        screen.onGameOver();
        CoinShopMenu.coinCount = 700;
        CoinShopMenu.saveCoins();
        GameScreen.currentState = GameScreen.stateMenu;
        Thread.sleep(100);

        // Zeroing the statics and building a new GameScreen acts as a restart, so resetGame must
        // read the stored values back.
        GameLogic.LifeRemaining = GameLogic.PlayerRemaining = CoinShopMenu.coinCount = 0;
        GameScreen.maxScore = 0;
        new GameScreen(screen.midlet).resetGame();
        assertEquals(5, GameLogic.LifeRemaining);
        assertEquals(4, GameLogic.PlayerRemaining);
        assertEquals(700, CoinShopMenu.coinCount);
        assertEquals(12, (int) GameScreen.maxScore);
    }
}
