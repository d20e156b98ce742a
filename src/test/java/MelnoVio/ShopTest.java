/*
 * Exercises the coin shop on a shared GameScreen. It opens the shop from the game with key '8' or
 * a tap on the strip, then buys by tapping a row or by key releases. It checks the coin count,
 * GameLogic's life and player counts, and the values saved through SettingsStore. Each buy costs
 * 500 coins, adds 3 to one count and returns to the game. The counts are cleared before each test,
 * and each test sets its own coins.
 */
package MelnoVio;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.CoinShopMenu;
import unnamed.GameLogic;
import unnamed.SettingsStore;

/**
 * The coin shop, opened from the game: Life X3 and Player X3 for 500 coins, by keys and by taps.
 */
public class ShopTest {
    // Rows of the shop on 240x320: Life X3 at y 115-155, Player X3 at y 165-205.
    private static final int LIFE_ROW = 135;
    /**
     * The centre of the 165-205 Player row; LIFE_ROW, 135, is the centre of the 115-155 Life row.
     */
    private static final int PLAYER_ROW = 185;
    private static GameScreen screen;

    @BeforeClass
    public static void startGame() {
        screen = Phone.startGame("game.jad");
    }

    @Before
    public void clearCounts() {
        // These counts are static and outlive each test, so they are zeroed here to keep the
        // expected totals exact.
        GameLogic.LifeRemaining = 0;
        GameLogic.PlayerRemaining = 0;
    }

    private static void openShop() {
        GameScreen.currentState = GameScreen.stateGame;
        // stateShop is read by reflection because this test cannot name it directly.
        screen.keyPressed('8');
        screen.keyReleased('8');
        assertEquals(Phone.field(GameScreen.class, "stateShop"), GameScreen.currentState);
    }

    private static void assertCounts(int coins, int lives, int players) {
        assertEquals(coins, CoinShopMenu.coinCount);
        assertEquals(lives, GameLogic.LifeRemaining);
        assertEquals(players, GameLogic.PlayerRemaining);
    }

    @Test
    public void theSelectedRowIsBoughtByTapOrByKeys() {
        // 2000 coins cover exactly four buys: 2000 → 1500 → 1000 → 500 → 0.
        CoinShopMenu.coinCount = 2000;
        openShop();
        Phone.tap(screen, 120, LIFE_ROW);
        assertCounts(1500, 3, 0);
        assertEquals(GameScreen.stateGame, GameScreen.currentState);
        openShop();
        Phone.tap(screen, 120, PLAYER_ROW);
        assertCounts(1000, 3, 3);

        openShop();
        // Only releases are sent, which is enough for the shop to act. -1 selects the Life row and
        // -5 buys it, taking lives from 3 to 6 and coins from 1000 to 500.
        screen.keyReleased(-1);
        screen.keyReleased(-5);
        assertCounts(500, 6, 3);
        // A tap under the two rows selects nothing, so the keys' choice stands.
        openShop();
        // -2 selects Player. The tap at y 240 lies below both rows (the Player row ends at 205),
        // and the final buy takes players to 6 and coins to 0.
        screen.keyReleased(-2);
        Phone.tap(screen, 120, 240);
        screen.keyReleased(-5);
        assertCounts(0, 6, 6);
        // Each purchase is saved as a string under these keys.
        assertEquals("0", SettingsStore.readValue("no_of_coins"));
        assertEquals("6", SettingsStore.readValue("LifeRemaining"));
        assertEquals("6", SettingsStore.readValue("playerRemaining"));
    }

    @Test
    public void withTooFewCoinsTheBuyHintShowsAndNothingIsTaken() {
        // 400 is below the 500 price, so the buy is refused.
        CoinShopMenu.coinCount = 400;
        openShop();
        screen.keyReleased(-5);
        assertCounts(400, 0, 0);
        // The pixel at 90,116, just inside the top of the Life row, has the BUY_PROMPT colour.
        assertEquals(GameRoundTest.BUY_PROMPT, Phone.pixel(screen, 90, 116));
    }

    @Test
    public void theStripOpensTheShopAndBackByKeyOrByItsSpriteOpensTheMenu() {
        GameScreen.currentState = GameScreen.stateGame;
        GameScreen.controlsEnabled = true;
        // With controls enabled, a tap near the top-right edge opens the shop.
        Phone.tap(screen, 230, 40);
        assertEquals(Phone.field(GameScreen.class, "stateShop"), GameScreen.currentState);
        // A '5' release leaves the shop for the menu, and a second '5' in the menu keeps the state
        // at the menu.
        screen.keyReleased('5');
        assertEquals(GameScreen.stateMenu, GameScreen.currentState);
        screen.keyReleased('5');
        assertEquals(GameScreen.stateMenu, GameScreen.currentState);
        openShop();
        // A tap at 10,50 on the back sprite also opens the menu.
        Phone.tap(screen, 10, 50);
        assertEquals(GameScreen.stateMenu, GameScreen.currentState);
    }
}
