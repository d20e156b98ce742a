/*
 * Runs a full-screen game canvas that also routes painting and input to the options, level, shop
 * and menu screens, picking the target by the static currentState. The constructor scales every
 * image to the screen size, builds the sub-screens and sprites, and works out which ad rows
 * keyboard navigation can reach. resetGame must run before play: it clears input flags, reloads
 * the stored best score and starts a single repeating timer task. Key and pointer handlers set the
 * keyNDown flags and selectedWeapon, which the game logic reads through this object. The ad
 * callbacks fill the AdData images and links that paint draws and the action key opens.
 */
package MelnoVio;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AdListener;
import unnamed.CoinShopMenu;
import unnamed.GameLogic;
import unnamed.SettingsStore;

/**
 * Implements AdListener so ad results arrive through adsReceived or adsReceivedError; both fill
 * AdData, and paint later draws those images.
 */
public final class GameScreen extends Canvas implements AdListener {

    /**
     * Raw text read from the settings store under "MAXscore"; an empty string means no score has
     * been stored yet.
     */
    private String maxScoreText;
    public int screenHeight;
    public int screenWidth;
    public static int stateGame;
    public static int stateOptions;
    public static int stateLevels;
    private static int stateShop;
    public static int stateMenu;
    private static int stateExtra;
    /**
     * Selects which screen paint and the input handlers serve; it is compared against the state
     * ids set in the static block and starts as stateGame.
     */
    public static int currentState;
    private MenuScreen menuScreen;
    CoinShopMenu shopScreen;
    /**
     * Index of the game-area row in the vertical selection; with a value of 1, the top ad row is 0
     * and the bottom ad row is 2.
     */
    private int middleIndex;
    // 0 = top ad, middleIndex = game area, middleIndex + 1 = bottom ad
    int selectedIndex;
    /**
     * Lowest selectable row: 0 when the top ad is visible, otherwise the game row, so hidden ad
     * rows are skipped when selection wraps.
     */
    private int minIndex;
    private int maxIndex;
    /**
     * Shared flags for the two ad rows; paint only draws a row, and the constructor only lets
     * navigation reach it, when its flag is true.
     */
    private static boolean[] adVisible;
    /**
     * False while the canvas size differs from ScreenSize; paint then shows a warning, and every
     * input handler does nothing.
     */
    private boolean orientationOk;
    public static boolean showReady;
    public static boolean gameOver;
    /**
     * True while the help image covers the game; the first action or tap clears it.
     */
    private static boolean introShowing;
    /**
     * Gates all gameplay input: holdKeyN only sets a flag while this is true, and paint renders
     * the game only then. Whenever it is false and the game is not over, paint shows the pause
     * image.
     */
    public static boolean controlsEnabled;
    private Image backgroundImage;
    private Image fallbackAdImage;
    private static Image readyImage;
    private static Image gameOverImage;
    private static Image pauseImage;
    public static Image bgImage;
    /**
     * Vertical shift for the ad strips and top buttons: 15 on screens 320 pixels tall or less, so
     * the strips move 15 pixels toward the middle, and 0 on taller screens.
     */
    public static int buttonOffset;
    public static double currentScore;
    public static double maxScore;
    private Timer gameTimer;
    private LevelScreen levelScreen;
    public ApplicationMidlet midlet;
    private OptionsScreen optionsScreen;
    private int shortSide;
    private int longSide;
    private static Image helpImage;
    public static Image strip01Image;
    private static Image buyButtonImage;
    public static Image strip02Image;
    private GameLogic gameEngine;
    public static Sprite heroSprite;
    public static Sprite buyButtonSprite;
    public static Sprite hero2Sprite;
    public static Sprite buyCoinsSprite;
    /**
     * Held-key flags read by the game logic; they are set only through holdKeyN and cleared on
     * release or reset.
     */
    public boolean key1Down;
    public boolean key4Down;
    public boolean key7Down;
    public boolean key6Down;
    public boolean key0Down;
    public boolean key3Down;
    public boolean key9Down;
    /**
     * Weapon chosen by the last key or tap, from 1 to 6; every key release sets it back to 0.
     */
    private int selectedWeapon;
    public boolean key2Down;
    public boolean key5Down;

    /**
     * Accepts only the exact ScreenSize dimensions; any other size, such as a rotated screen,
     * turns orientationOk off until the size matches again.
     */
    protected final void sizeChanged(int width, int height) {
        if (width == ScreenSize.WIDTH && height == ScreenSize.HEIGHT) {
            orientationOk = true;
            return;
        }
        orientationOk = false;
    }

    /**
     * Builds the sub-screens before any image loads. Each image load has its own try block, so a
     * missing resource leaves only that field null. The buy button image must exist, because its
     * sprite is built without a guard.
     */
    public GameScreen(ApplicationMidlet midlet) {
        middleIndex = 1;
        selectedIndex = 1;
        orientationOk = true;
        shortSide = 0;
        longSide = 0;
        maxScoreText = "";
        setFullScreenMode(true);
        screenHeight = ScreenSize.HEIGHT;
        screenWidth = ScreenSize.WIDTH;
        // Screens up to 320 pixels tall get a buttonOffset of 15; for example, a 240x320 screen
        // puts the top strip edge at 50 - 15 = 35.
        if (screenHeight <= 320) {
            Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
            buttonOffset = 15;
        } else {
            Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
            buttonOffset = 0;
        }
        // The level screen receives sizes by side length rather than by width and height, so
        // 240x320 and 320x240 both pass (240, 320).
        if (screenWidth < screenHeight) {
            shortSide = screenWidth;
            longSide = screenHeight;
        } else {
            shortSide = screenHeight;
            longSide = screenWidth;
        }
        this.midlet = midlet;
        optionsScreen = new OptionsScreen(this, midlet);
        gameEngine = new GameLogic(this, midlet);
        levelScreen = new LevelScreen(midlet);
        menuScreen = new MenuScreen(this);
        shopScreen = new CoinShopMenu(this);
        try {
            // bgImage is public and static, so other classes can draw the same scaled background.
            bgImage = ImageScaler.scale(Image.createImage("/res/item/background/bg.png"), screenWidth, screenHeight);
        } catch (Exception exception) {
        }
        try {
            ImageScaler.scale(Image.createImage("/res/item/background/bg.png"), screenWidth, screenHeight);
        } catch (Exception exception1) {
        }
        try {
            helpImage = ImageScaler.scale(Image.createImage("/res/item/background/help.png"), screenWidth, screenHeight);
        } catch (Exception exception2) {
        }
        try {
            // Overlay images get 0.8333 of the width and a quarter of the height; on 240x320 that
            // is (int) 200.0 = 200 by 80 pixels.
            readyImage = ImageScaler.scale(Image.createImage("/res/item/decorator/ready.png"), (int) (0.8333333333333334D * (double) screenWidth), (int) (0.25D * (double) screenHeight));
        } catch (Exception exception3) {
        }
        try {
            gameOverImage = ImageScaler.scale(Image.createImage("/res/item/decorator/gameover.png"), (int) (0.8333333333333334D * (double) screenWidth), (int) (0.25D * (double) screenHeight));
        } catch (Exception exception4) {
        }
        try {
            pauseImage = ImageScaler.scale(Image.createImage("/res/item/decorator/pause.png"), (int) (0.8333333333333334D * (double) screenWidth), (int) (0.25D * (double) screenHeight));
        } catch (Exception exception5) {
        }
        try {
            fallbackAdImage = ImageScaler.scale(Image.createImage("/res/add.png"), screenWidth, 50);
        } catch (Exception exception6) {
        }
        try {
            backgroundImage = ImageScaler.scale(Image.createImage("/res/item/background/bg.png"), screenWidth, screenHeight);
        } catch (Exception exception7) {
        }
        try {
            ImageScaler.scale(Image.createImage("/res/item/gameObjects/ach11.png"), (int) ((double) screenWidth * 0.10416666666666669D), (int) ((double) screenHeight * 0.078125D));
        } catch (Exception exception8) {
        }
        try {
            ImageScaler.scale(Image.createImage("/res/item/gameObjects/grenade.png"), (int) ((double) screenWidth * 0.07916666666666666D), (int) ((double) screenHeight * 0.059375D));
        } catch (Exception exception9) {
        }
        try {
            strip01Image = ImageScaler.scale(Image.createImage("/res/item/gameObjects/strip01.png"), (int) ((double) screenWidth * 0.375D), (int) ((double) screenHeight * 0.09375D));
        } catch (Exception exception10) {
        }
        try {
            buyButtonImage = ImageScaler.scale(Image.createImage("/res/item/gameObjects/buy.png"), (int) ((double) screenWidth * 0.5D), (int) ((double) screenHeight * 0.09375D));
        } catch (Exception exception11) {
        }
        try {
            strip02Image = ImageScaler.scale(Image.createImage("/res/item/gameObjects/strip02.png"), screenWidth, (int) ((double) screenHeight * 0.09375D));
        } catch (Exception exception12) {
        }
        try {
            ImageScaler.scale(Image.createImage("/res/item/gameObjects/sound.png"), (int) (0.8333333333333334D * (double) screenWidth), (int) (0.3125D * (double) screenHeight));
        } catch (Exception exception13) {
        }
        // The sprite setup must run after screenWidth and screenHeight are set, because frame
        // sizes come from them.
        initHeroSprites();
        initBuyCoinsSprite();
        levelScreen.setScreenSize(shortSide, longSide);
        // Two frames side by side: on 240x320 the image is 120x30, giving frames of 60x30.
        buyButtonSprite = new Sprite(buyButtonImage, buyButtonImage.getWidth() / 2, buyButtonImage.getHeight());
        orientationOk = true;
        // With both ads visible, navigation spans rows 0 to 2; with neither visible, minIndex and
        // maxIndex both equal middleIndex, so selection stays on the game row.
        if (adVisible[0]) {
            minIndex = 0;
        } else {
            minIndex = 1;
        }
        if (adVisible[1]) {
            maxIndex = middleIndex + 1;
        } else {
            maxIndex = middleIndex;
        }
    }

    /**
     * Starts or restarts a round. The flags go back to the intro state, with help shown and
     * controls off, so the first action press or tap begins play.
     */
    final void resetGame() {
        key5Down = false;
        key2Down = false;
        key1Down = false;
        key4Down = false;
        key7Down = false;
        key6Down = false;
        key0Down = false;
        key9Down = false;
        key3Down = false;
        gameOver = false;
        showReady = false;
        selectedIndex = 1;
        introShowing = true;
        controlsEnabled = false;
        // The stored value is parsed and written back. If parsing fails, maxScore keeps its
        // previous value, and that value is stored again.
        maxScoreText = SettingsStore.readValue("MAXscore");
        if (maxScoreText.length() == 0) {
            maxScore = 0.0D;
        } else {
            try {
                maxScore = Double.parseDouble(maxScoreText);
            } catch (Exception exception) {
                System.out.println("exception " + exception);
            }
            SettingsStore.writeValue("MAXscore", "" + maxScore);
        }
        currentScore = 0.0D;
        gameEngine.reset();
        // Only the first reset creates the timer, so repeated restarts never stack extra 10 ms
        // tick tasks on the same canvas.
        if (gameTimer == null) {
            gameTimer = new Timer();
            gameTimer.schedule(new GameTickTask(this), 10L, 10L);
        }
        gameEngine.startTimer();
    }

    /**
     * Turning controls off when the canvas is hidden makes paint show the pause image when it
     * returns, unless the game is over.
     */
    protected final void hideNotify() {
        super.hideNotify();
        controlsEnabled = false;
    }

    /**
     * Scales the sheet to two frames wide. On 240x320, a frame width of (int) 86.0 = 86 gives a
     * 172x86 sheet and 86x86 frames. An IOException only prints a trace and leaves buyCoinsSprite
     * unset.
     */
    private void initBuyCoinsSprite() {
        try {
            int frameWidth = (int) (screenWidth * 0.35833333333333334D);
            int sheetWidth = frameWidth * 2;
            int sheetHeight = (int) (screenHeight * 0.26875D);
            Image scaledTile = ImageScaler.scale(Image.createImage("/res/item/gameObjects/buycoins.png"), sheetWidth, sheetHeight);
            buyCoinsSprite = new Sprite(scaledTile, scaledTile.getWidth() / 2, scaledTile.getHeight());
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
    }

    /**
     * Both hero sheets are scaled to a 3x5 frame grid. On 240x320, a frame of 75 by (int) 62.5 =
     * 62 gives a 225x310 sheet. pointerPressed uses heroSprite's frame size to lay out its touch
     * zones, so it must be built.
     */
    private void initHeroSprites() {
        try {
            int frameWidth = (int) (screenWidth * 0.3125D);
            int sheetWidth = frameWidth * 3;
            int frameHeight = (int) (screenHeight * 0.1953125D);
            int sheetHeight = frameHeight * 5;
            Image scaledTile = ImageScaler.scale(Image.createImage("/res/item/gameObjects/hero.png"), sheetWidth, sheetHeight);
            heroSprite = new Sprite(scaledTile, scaledTile.getWidth() / 3, scaledTile.getHeight() / 5);
            Image scaledTile2 = ImageScaler.scale(Image.createImage("/res/item/gameObjects/hero2.png"), sheetWidth, sheetHeight);
            hero2Sprite = new Sprite(scaledTile2, scaledTile2.getWidth() / 3, scaledTile2.getHeight() / 5);
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
    }

    /**
     * Draws in layers: background, then the game when controls are on, then one overlay chosen in
     * priority order (help, ready, pause, game over), then the ad strips and the corner image.
     * Graphics anchors used here: 3 centres the image, 20 is top-left, 17 is top-centre and 36 is
     * bottom-left.
     */
    public final void paint(Graphics graphics) {
        ImageScaler.cache = null;
        // The warning replaces the whole frame and turns controls off, so play cannot go on at an
        // unsupported size.
        if (!orientationOk) {
            controlsEnabled = false;
            int width = getWidth();
            int height = getHeight();
            graphics.setColor(25, 25, 25);
            graphics.fillRect(0, 0, width, height);
            graphics.setColor(255, 255, 255);
            graphics.drawString("screen orientation change", width / 2, 55, 17);
            graphics.drawString("is not supported", width / 2, 75, 17);
            graphics.drawString("Please switch back to", width / 2, 95, 17);
            graphics.drawString("previous screen orientation", width / 2, 115, 17);
            return;
        }
        drawBackground(graphics);
        if (currentState == stateGame) {
            // Once controls are on, the ready overlay is cleared, so none of the later branches
            // match while play is running normally.
            if (controlsEnabled) {
                showReady = false;
                drawBackground(graphics);
                gameEngine.render(graphics);
            }
            if (introShowing) {
                graphics.drawImage(helpImage, 0, 0, 20);
            } else if (showReady) {
                graphics.drawImage(readyImage, screenWidth / 2, screenHeight / 2 - gameOverImage.getHeight() / 2, 3);
            } else if (!showReady && !controlsEnabled && !gameOver) {
                graphics.drawImage(pauseImage, screenWidth / 2, screenHeight / 2 - pauseImage.getHeight() / 2, 3);
            } else if (gameOver) {
                graphics.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2 - gameOverImage.getHeight() / 2, 3);
                // Game over also forces controls off each frame, so no key can set a held flag
                // until resetGame runs.
                controlsEnabled = false;
            }
            graphics.setColor(255, 255, 255);
            try {
                // Highlights the selected ad row. Any failure, such as an ad image not yet
                // received, is swallowed, and the frame is drawn without the strips.
                if (selectedIndex == 0) {
                    graphics.setColor(246, 234, 46);
                    graphics.fillRect(0, 50 - buttonOffset, AdData.topAdImage.getWidth(), 2);
                }
                if (selectedIndex == middleIndex + 1) {
                    graphics.setColor(246, 234, 46);
                    graphics.fillRect(0, (screenHeight - 50) - 2 + buttonOffset, AdData.bottomAdImage.getWidth(), AdData.bottomAdImage.getHeight());
                }
                // Anchor 36 is bottom-left, so the top strip image ends at y = 50 - buttonOffset.
                // The bottom strip uses anchor 20 and starts at screenHeight - 50 + buttonOffset.
                if (adVisible[0]) {
                    graphics.drawImage(AdData.bottomAdImage, 0, 50 - buttonOffset, 36);
                }
                if (adVisible[1]) {
                    graphics.drawImage(AdData.topAdImage, 0, (screenHeight - 50) + buttonOffset, 20);
                }
            } catch (Exception exception) {
            }
            drawCornerAd(graphics);
            return;
        }
        if (currentState == stateOptions) {
            System.out.println("3333333333333");
            optionsScreen.paint(graphics);
            return;
        }
        if (currentState == stateLevels) {
            levelScreen.paint(graphics);
            return;
        }
        if (currentState == stateShop) {
            shopScreen.paint(graphics);
            return;
        }
        if (currentState == stateMenu) {
            menuScreen.paint(graphics);
        }
    }

    private void drawBackground(Graphics graphics) {
        graphics.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2, 3);
    }

    /**
     * Vibrates for one second and freezes input. The best score is saved only when the round beats
     * it, so an equal score writes nothing.
     */
    public final void onGameOver() {
        Display.getDisplay(midlet).vibrate(1000);
        gameOver = true;
        controlsEnabled = false;
        if (currentScore > maxScore) {
            maxScore = currentScore;
            SettingsStore.writeValue("MAXscore", "" + maxScore);
        }
    }

    static void switchToOptions() {
        currentState = stateOptions;
    }

    /**
     * The bottom-left anchor at x = width minus image width and y = screenHeight puts the image
     * flush in the bottom-right corner; pointerReleased treats that corner as a back button.
     */
    final void drawCornerAd(Graphics graphics) {
        graphics.drawImage(ImageScaler.cornerAdImage, screenWidth - ImageScaler.cornerAdImage.getWidth(), screenHeight, 36);
    }

    /**
     * serviceRepaints blocks until the queued paint has finished, so callers see the frame drawn
     * before they go on.
     */
    public final void refresh() {
        repaint();
        serviceRepaints();
    }

    public final int getSelectedWeapon() {
        return selectedWeapon;
    }

    /**
     * Only game, options and levels handle key presses. Menu and shop are driven from keyReleased;
     * a press in the menu only arms it, so the release of a press made on another screen is ignored.
     */
    protected final void keyPressed(int i) {
        // Canvas key codes 48 to 57 are the digits 0 to 9. The lower-case letter codes repeat the
        // same actions, so each weapon has a digit key and a letter key. A weapon key records
        // selectedWeapon even while controls are off, but its held flag is set only when they are
        // on.
        if (orientationOk) {
            if (currentState == stateGame) {
                switch (i) {
                    case 57:
                        holdKey9();
                        selectedWeapon = 6;
                        break;
                    case 49:
                        holdKey1();
                        selectedWeapon = 1;
                        break;
                    case 51:
                        holdKey3();
                        selectedWeapon = 4;
                        break;
                    case 55:
                        holdKey7();
                        selectedWeapon = 3;
                        break;
                    case 110:
                        holdKey9();
                        selectedWeapon = 6;
                        break;
                    case 114:
                        holdKey1();
                        selectedWeapon = 1;
                        break;
                    case 104:
                        holdKey6();
                        selectedWeapon = 5;
                        break;
                    case 116:
                        holdKey2();
                        break;
                    case 102:
                        holdKey4();
                        selectedWeapon = 2;
                        break;
                    case 103:
                        holdKey5();
                        break;
                    case 121:
                        holdKey3();
                        selectedWeapon = 4;
                        break;
                    case 118:
                        holdKey7();
                        selectedWeapon = 3;
                        break;
                    case 52:
                        holdKey4();
                        selectedWeapon = 2;
                        break;
                    case 50:
                        holdKey2();
                        break;
                    case 53:
                        holdKey5();
                        break;
                    case 54:
                        holdKey6();
                        selectedWeapon = 5;
                        break;
                    case 56:
                        // Both shop keys switch screens directly, whether controls are on or not.
                        currentState = stateShop;
                        break;
                    case 98:
                        currentState = stateShop;
                        break;
                    case -7:
                        controlsEnabled = false;
                        midlet.goBack();
                        break;
                    case -5:
                        onActionPressed();
                        break;
                    case -2:
                        // Moves selection down one row and wraps past maxIndex back to minIndex;
                        // with rows 0 to 2, pressing at 2 gives 3, which wraps to 0. Any move
                        // turns controls off, so play pauses until the action key is pressed
                        // again.
                        selectedIndex++;
                        if (selectedIndex != middleIndex) {
                            controlsEnabled = false;
                        }
                        if (selectedIndex == middleIndex) {
                            controlsEnabled = false;
                        }
                        if (selectedIndex > maxIndex) {
                            controlsEnabled = false;
                            selectedIndex = minIndex;
                        }
                        break;
                    case -1:
                        // The mirror of the downward move: from minIndex 0, one step gives -1,
                        // which wraps to maxIndex 2.
                        selectedIndex--;
                        if (selectedIndex != middleIndex) {
                            controlsEnabled = false;
                        }
                        if (selectedIndex == middleIndex) {
                            controlsEnabled = false;
                        }
                        if (selectedIndex < minIndex) {
                            controlsEnabled = false;
                            selectedIndex = maxIndex;
                        }
                        break;
                }
            } else if (currentState == stateOptions) {
                optionsScreen.keyPressed(i);
            } else if (currentState == stateLevels) {
                levelScreen.keyPressed(i);
            } else if (currentState == stateMenu) {
                // In the menu a press only arms it; menuScreen.keyReleased does the actual
                // handling.
                menuScreen.armed = true;
            }
            refresh();
        }
    }

    /**
     * Clears selectedWeapon on every release. During active play, key9Down and key0Down are
     * cleared on any release before the matching flag. Otherwise the release goes to the menu or
     * the shop.
     */
    protected final void keyReleased(int i) {
        if (orientationOk) {
            selectedWeapon = 0;
            if (controlsEnabled && currentState == stateGame) {
                key9Down = false;
                key0Down = false;
                switch (i) {
                    case 57:
                        key9Down = false;
                        return;
                    case 102:
                        key4Down = false;
                        return;
                    case 110:
                        key9Down = false;
                        return;
                    case 114:
                        key1Down = false;
                        return;
                    case 104:
                        key6Down = false;
                        return;
                    case 49:
                        key1Down = false;
                        return;
                    case 51:
                        key3Down = false;
                        return;
                    case 55:
                        key7Down = false;
                        return;
                    case 116:
                        key2Down = false;
                        return;
                    case 103:
                        key5Down = false;
                        return;
                    case 121:
                        key3Down = false;
                        return;
                    case 118:
                        key7Down = false;
                        return;
                    case 52:
                        key4Down = false;
                        return;
                    case 50:
                        key2Down = false;
                        return;
                    case 53:
                        key5Down = false;
                        return;
                    case 54:
                        key6Down = false;
                        return;
                    default:
                        return;
                }
            }
            if (currentState == stateMenu) {
                menuScreen.keyReleased(i);
            } else if (currentState == stateShop) {
                shopScreen.handleKey(i);
            }
        }
    }

    /**
     * Each holdKeyN sets its flag only while controls are enabled, so presses during intro, pause
     * or game over are ignored.
     */
    private void holdKey1() {
        if (controlsEnabled) {
            key1Down = true;
        }
    }

    private void holdKey4() {
        if (controlsEnabled) {
            key4Down = true;
        }
    }

    private void holdKey7() {
        if (controlsEnabled) {
            key7Down = true;
        }
    }

    private void holdKey3() {
        if (controlsEnabled) {
            key3Down = true;
        }
    }

    private void holdKey9() {
        if (controlsEnabled) {
            key9Down = true;
        }
    }

    private void holdKey6() {
        if (controlsEnabled) {
            key6Down = true;
        }
    }

    private void holdKey2() {
        if (controlsEnabled) {
            key2Down = true;
        }
    }

    private void holdKey5() {
        if (controlsEnabled) {
            key5Down = true;
        }
    }

    /**
     * On an ad row, the action opens the ad link and pauses play. On the game row, the first press
     * after reset leaves the help screen for the ready overlay, and the next press enables
     * controls.
     */
    private void onActionPressed() {
        if (selectedIndex == 0) {
            controlsEnabled = false;
            openAdLink();
            return;
        }
        if (selectedIndex == middleIndex + 1) {
            controlsEnabled = false;
            openAdLink();
            return;
        }
        if (introShowing) {
            introShowing = false;
            showReady = true;
        } else {
            controlsEnabled = true;
        }
    }

    /**
     * Touch zones follow the hero frame size. On 240x320 with 75x62 frames, the left column x in
     * (0, 75) covers y in (80, 142), (142, 204) and (204, 266) for weapons 1 to 3, and the right
     * column x in (165, 240) covers weapons 4 to 6. Edges are exclusive, so a tap exactly on a
     * boundary selects nothing.
     */
    protected final void pointerPressed(int i, int j) {
        if (orientationOk) {
            if (currentState == stateGame) {
                if (controlsEnabled) {
                    if (i > 0 && i < heroSprite.getWidth() && j > screenHeight / 4 && j < screenHeight / 4 + heroSprite.getHeight()) {
                        holdKey1();
                        selectedWeapon = 1;
                    } else if (i > 0 && i < heroSprite.getWidth() && j > screenHeight / 4 + heroSprite.getHeight() && j < screenHeight / 4 + 2 * heroSprite.getHeight()) {
                        holdKey4();
                        selectedWeapon = 2;
                    } else if (i > 0 && i < heroSprite.getWidth() && j > screenHeight / 4 + 2 * heroSprite.getHeight() && j < screenHeight / 4 + 3 * heroSprite.getHeight()) {
                        holdKey7();
                        selectedWeapon = 3;
                    } else if (i > screenWidth - heroSprite.getWidth() && i < screenWidth && j > screenHeight / 4 && j < screenHeight / 4 + heroSprite.getHeight()) {
                        holdKey3();
                        selectedWeapon = 4;
                    } else if (i > screenWidth - heroSprite.getWidth() && i < screenWidth && j > screenHeight / 4 + heroSprite.getHeight() && j < screenHeight / 4 + 2 * heroSprite.getHeight()) {
                        holdKey6();
                        selectedWeapon = 5;
                    } else if (i > screenWidth - heroSprite.getWidth() && i < screenWidth && j > screenHeight / 4 + 2 * heroSprite.getHeight() && j < screenHeight / 4 + 3 * heroSprite.getHeight()) {
                        holdKey9();
                        selectedWeapon = 6;
                    } else if (i > 0 && i < screenWidth / 4 / 3 && j > 50 - buttonOffset && j < (50 - buttonOffset) + strip02Image.getHeight()) {
                        holdKey2();
                    } else if (i > screenWidth / 6 && i < screenWidth / 3 && j > 50 - buttonOffset && j < (50 - buttonOffset) + strip02Image.getHeight()) {
                        holdKey5();
                    } else if (i > screenWidth - screenWidth / 8 && i < screenWidth && j > 50 - buttonOffset && j < (50 - buttonOffset) + strip02Image.getHeight()) {
                        currentState = stateShop;
                    }
                }
                // Ad taps are checked after the gameplay zones and exclude the corner image
                // column. A tap above the top strip edge or below the bottom strip edge selects
                // that row and acts on it, as the action key would.
                if (i < screenWidth - ImageScaler.cornerAdImage.getWidth() && j < 50 - buttonOffset) {
                    System.out.println("Top ADS");
                    selectedIndex = 0;
                    onActionPressed();
                } else if (i < screenWidth - ImageScaler.cornerAdImage.getWidth() && j > (screenHeight - 50) + buttonOffset) {
                    System.out.println("Bottom ADS");
                    selectedIndex = middleIndex + 1;
                    onActionPressed();
                } else {
                    // Any other tap dismisses the help screen and turns controls on in the same
                    // tap, skipping the separate ready step that the action key needs.
                    if (introShowing) {
                        introShowing = false;
                        showReady = true;
                    }
                    if (!introShowing) {
                        controlsEnabled = true;
                    }
                }
                refresh();
                return;
            }
            if (currentState == stateOptions) {
                optionsScreen.pointerPressed(i, j);
                return;
            }
            if (currentState == stateLevels) {
                levelScreen.pointerPressed(i, j);
            } else if (currentState == stateMenu) {
                menuScreen.armed = true;
            }
        }
    }

    /**
     * In the game, any release clears every held flag, whichever key or zone was pressed.
     */
    protected final void pointerReleased(int i, int j) {
        if (orientationOk) {
            if (currentState == stateGame) {
                key0Down = false;
                key1Down = false;
                key4Down = false;
                key7Down = false;
                key3Down = false;
                key6Down = false;
                key9Down = false;
                key2Down = false;
                key5Down = false;
            } else if (currentState == stateMenu) {
                menuScreen.pointerReleased(i, j);
            } else if (currentState == stateShop) {
                shopScreen.handlePointer(i, j);
            }
            // The bottom-right corner, beyond the corner image's left edge and below the bottom
            // strip, is a back control: from menu or shop it returns to the game, and from any
            // other state it pauses and hands back to the midlet.
            if (i > screenWidth - ImageScaler.cornerAdImage.getWidth() && j > (screenHeight - 50) + buttonOffset) {
                if (currentState == stateMenu || currentState == stateShop) {
                    currentState = stateGame;
                } else {
                    controlsEnabled = false;
                    midlet.goBack();
                }
            }
        }
    }

    protected final void pointerDragged(int i, int j) {
    }

    /**
     * Expects the image at element 0 and the link at element 1, and fills both ad slots from them.
     * A null image is replaced by the bundled fallback image and the default link.
     */
    public final void adsReceived(Vector vector) {
        AdData.topAdImage = (Image) vector.elementAt(0);
        AdData.topAdLink = (String) vector.elementAt(1);
        AdData.bottomAdImage = (Image) vector.elementAt(0);
        AdData.bottomAdLink = (String) vector.elementAt(1);
        if (AdData.topAdImage == null) {
            AdData.topAdImage = fallbackAdImage;
            AdData.topAdLink = "http://www.publisher.example";
        }
        if (AdData.bottomAdImage == null) {
            AdData.bottomAdImage = fallbackAdImage;
            AdData.bottomAdLink = "http://www.publisher.example";
        }
        refresh();
    }

    /**
     * On an ad error, both slots fall back to the bundled image and the default link. No repaint
     * is requested, so the change shows on the next paint.
     */
    public final void adsReceivedError(int i) {
        try {
            AdData.bottomAdImage = AdData.topAdImage = fallbackAdImage;
            AdData.topAdLink = "http://www.publisher.example";
            AdData.bottomAdLink = "http://www.publisher.example";
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * platformRequest passes the link to the device; any exception is swallowed, so a failed
     * request leaves the game running.
     */
    private void openAdLink() {
        try {
            midlet.platformRequest(AdData.topAdLink);
        } catch (Exception exception) {
        }
    }

    static {
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL);
        // State ids must stay distinct: currentState is compared against them.
        stateGame = 1;
        stateOptions = 2;
        stateLevels = 3;
        stateShop = 4;
        stateMenu = 5;
        stateExtra = 6;
        currentState = stateGame;
        // Both ad rows start visible, so the constructor opens navigation to rows 0 through 2.
        adVisible = (new boolean[]{
            true, true
        });
        showReady = false;
        gameOver = false;
        // The intro flag starts false here; resetGame turns it on when a round begins.
        introShowing = false;
        controlsEnabled = false;
        buttonOffset = 0;
        currentScore = 0.0D;
        maxScore = 0.0D;
    }
}
