/*
 * Exercises the game's menu, options and levels screens by sending key and tap events to one
 * GameScreen and reading GameScreen's static currentState after each step. The screen is started
 * once for the class and shared by every test, and a reset before each test puts the state back to
 * the game. Tap y values are the vertical centres of the 30 px menu rows, and x 120 is mid-screen.
 */
package MelnoVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The menu, options and levels screens, reached from the game.
 */
public class MenuTest {
    // Menu items on 240x320, 30 px each from y 100: Play, Options, Levels, Exit.
    private static final int PLAY = 115;
    /**
     * Each constant is its row's top plus 15: Options is the second row, 100 + 30 + 15 = 145, and
     * Play is 100 + 15 = 115.
     */
    private static final int OPTIONS = 145;
    private static final int LEVELS = 175;
    /**
     * Package-private so that MenuExitTest can tap the same Exit row.
     */
    static final int EXIT = 205;
    // Options items from y 130: New Game, Back.
    private static final int NEW_GAME = 145;
    private static GameScreen screen;

    @BeforeClass
    public static void startGame() {
        screen = Phone.startGame("game.jad");
    }

    @Before
    public void inTheGame() {
        // currentState is static and survives from one test to the next, so without this reset a
        // test would begin wherever the previous one left off.
        GameScreen.currentState = GameScreen.stateGame;
    }

    @Test
    public void theSoftKeyAndTheCornerOpenTheMenuAndPlayReturns() {
        Phone.key(screen, -7);
        assertEquals(GameScreen.stateMenu, GameScreen.currentState);
        Phone.tap(screen, 120, PLAY);
        assertEquals(GameScreen.stateGame, GameScreen.currentState);
        // The bottom-right corner of the 240x320 screen toggles the menu both ways, as the two
        // following asserts check.
        Phone.tap(screen, 230, 310);
        assertEquals(GameScreen.stateMenu, GameScreen.currentState);
        Phone.tap(screen, 230, 310);
        assertEquals(GameScreen.stateGame, GameScreen.currentState);
    }

    @Test
    public void optionsStartsANewGameOrGoesBackAndTheBackKeyIsNotTakenAsAMenuChoice() {
        Phone.key(screen, -7);
        // From the menu, -2 followed by -5 lands on Options, as the assert below checks.
        Phone.key(screen, -2);
        Phone.key(screen, -5);
        assertEquals(GameScreen.stateOptions, GameScreen.currentState);
        // Phone.key sends a press and then a release, so the check that the state is the menu
        // shows that the menu does not act a second time on the key that left Options.
        Phone.key(screen, -1);
        Phone.key(screen, -5);
        assertEquals(GameScreen.stateMenu, GameScreen.currentState);

        Phone.tap(screen, 120, OPTIONS);
        // Set to true first so that the assertFalse below proves New Game clears it.
        GameScreen.controlsEnabled = true;
        Phone.tap(screen, 120, NEW_GAME);
        assertEquals(GameScreen.stateGame, GameScreen.currentState);
        assertFalse(GameScreen.controlsEnabled);
        // After New Game, the pixel at 100,90 has GameRoundTest's HELP colour.
        assertEquals(GameRoundTest.HELP, Phone.pixel(screen, 100, 90));
    }

    /**
     * Paints the whole screen and keeps the full-width 30 px strip starting at y 100, where the
     * levels screen draws its level row.
     */
    private static int[] levelRow() {
        return Phone.paint(screen, 0, 100, ScreenSize.WIDTH, 30);
    }

    @Test
    public void levelsShowsLevelTwoOncePastThirtyAndATapGoesBack() {
        Phone.key(screen, -7);
        Phone.tap(screen, 120, LEVELS);
        assertEquals(GameScreen.stateLevels, GameScreen.currentState);
        // Scores 0 and 30 paint the same row and 31 paints a different one, so level two appears
        // only once the score is above 30.
        GameScreen.currentScore = 0;
        int[] levelOne = levelRow();
        GameScreen.currentScore = 30;
        assertEquals(true, Arrays.equals(levelOne, levelRow()));
        GameScreen.currentScore = 31;
        assertEquals(false, Arrays.equals(levelOne, levelRow()));
        // On the levels screen, a tap at the Levels row's height returns to the menu.
        Phone.tap(screen, 120, LEVELS);
        assertEquals(GameScreen.stateMenu, GameScreen.currentState);
    }
}
