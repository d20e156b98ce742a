/*
 * Runs a two-row coin shop screen. The constructor loads the static coinCount and lays out the
 * rows. paint draws the rows, the balance, a back button and a timed hint. handleKey and
 * handlePointer pass input to purchase and selectBack. A purchase spends 500 coins, adds three to
 * a GameLogic counter, saves both and sets GameScreen.currentState to stateGame; with too few
 * coins it turns on the hint instead. selectedIndex is one-based while the image and label arrays
 * are zero-based, so row i is drawn selected when selectedIndex equals i + 1.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import MelnoVio.ScreenSize;
import MelnoVio.GameScreen;
import MelnoVio.ImageScaler;

/**
 * A two-row shop. Row 1 trades 500 coins for three GameLogic.LifeRemaining, row 2 for three
 * GameLogic.PlayerRemaining.
 */
public final class CoinShopMenu {
   private int selectedIndex = 1;
   private int firstRow;
   private int lastRow;
   private int bottomY = ScreenSize.HEIGHT;
   private int rightX = ScreenSize.WIDTH;
   private static int screenWidth = ScreenSize.WIDTH;
   private static int screenHeight = ScreenSize.HEIGHT;
   private int optionCount = 2;
   private Image buyImage;
   private Image buyImageSelected;
   private Image[] optionImages;
   private Image[] optionImagesSelected;
   private int optionHeight;
   private int optionGap;
   /**
    * Set only by a tap on the back button and never cleared after the constructor, so from then on
    * selectBack also sets frame 1.
    */
   private boolean backPressed;
   private boolean showBuyHint;

   private Font font;
   private String[][] optionLabels;
   private int centerX;
   private int firstOptionY;
   private GameScreen gameScreen;
   /**
    * Counts paints only while the hint shows.
    */
   private int hintTicks;
   /**
    * Shared by every instance; saveCoins writes it under the no_of_coins key.
    */
   public static int coinCount;

   public CoinShopMenu(GameScreen screen) {
      this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      // A single row of labels, so paint reads it as optionLabels[0][i].
      this.optionLabels = new String[][]{{"Life X3=500 coins ", "Player X3=500 coins "}};
      this.optionImages = new Image[this.optionCount];
      this.optionImagesSelected = new Image[this.optionCount];
      this.optionHeight = 30;
      this.optionGap = 10;
      this.centerX = screenWidth / 2;
      // A first value from the fixed height of 30; it is computed again once the real image height
      // is known.
      this.firstOptionY = screenHeight / 2 - (this.optionHeight * this.optionCount + this.optionGap * (this.optionCount - 1)) / 2;
      this.hintTicks = 0;
      this.gameScreen = screen;
      this.loadImages();
    // readValue returns an empty string when no record holds the key or the store fails, so a
    // first run starts with 1000 coins, which reach the store at the next paint's saveCoins.
    String value = SettingsStore.readValue("no_of_coins");
    if (value.length() == 0) {
        coinCount = 1000;
    } else {
        // Integer.parseInt throws NumberFormatException on text that is not a number, and this
        // constructor does not catch it. The write-back stores the same value, so writeValue
        // leaves the record as it is.
        coinCount = Integer.parseInt(value);
        SettingsStore.writeValue("no_of_coins", "" + coinCount);
    }

      this.firstRow = 1;
      this.lastRow = 2;
      // If loadImages hit an IOException, optionImages[0] is null and this call throws a
      // NullPointerException.
      this.optionHeight = this.optionImages[0].getHeight();
      this.centerX = screenWidth / 2;
      // Centres the block of rows on the screen: height 320, image height 40 and gap 10 give 160 -
      // (2*40 + 10)/2 = 115.
      this.firstOptionY = screenHeight / 2 - (this.optionHeight * this.optionCount + this.optionGap * (this.optionCount - 1)) / 2;
      this.selectedIndex = 1;
      this.backPressed = false;
      this.showBuyHint = false;
   }

    public static void saveCoins() {
        SettingsStore.writeValue("no_of_coins", "" + coinCount);
    }

   private void loadImages() {
      try {
         // Both images are scaled to three quarters of the screen width and an eighth of its
         // height, e.g. 180 x 40 on a 240 x 320 screen, and every row shares them.
         this.buyImage = ImageScaler.scale(Image.createImage("/res/menu/2.png"), (int)((double)screenWidth * 0.75), (int)((double)screenHeight * 0.125));
         this.buyImageSelected = ImageScaler.scale(Image.createImage("/res/menu/2s.png"), (int)((double)screenWidth * 0.75), (int)((double)screenHeight * 0.125));

         for(int i = 0; i < this.optionCount; ++i) {
            this.optionImages[i] = this.buyImage;
            this.optionImagesSelected[i] = this.buyImageSelected;
         }
      } catch (IOException _ex) {
         _ex.printStackTrace();
      }

   }

   public final void paint(Graphics g) {
      int y = this.firstOptionY;

      for(int i = 0; i < this.optionCount; ++i) {
         if (this.selectedIndex == i + 1) {
            // Anchor 17 is HCENTER | TOP, so each row is centred horizontally with its top at y.
            g.drawImage(this.optionImagesSelected[i], screenWidth / 2, y, 17);
         } else {
            g.drawImage(this.optionImages[i], screenWidth / 2, y, 17);
         }

         g.setFont(this.font);
         g.setColor(0, 255, 0);
         // The text top sits half a font height above the image's middle, which centres the label
         // vertically in the row.
         g.drawString(this.optionLabels[0][i], screenWidth / 2, y + this.optionImages[0].getHeight() / 2 - this.font.getHeight() / 2, 17);
         // Rows step by height plus gap: 115, then 165 in the example above.
         y = y + this.optionGap + this.optionHeight;
      }

      // The balance is saved on every paint; the store is rewritten only when it changes.
      saveCoins();
      g.setColor(255, 0, 0);
       g.drawImage(GameScreen.strip01Image,this.rightX - GameScreen.strip01Image.getWidth(), 50 - GameScreen.buttonOffset, 20);
       // The two rightX / 8 / 6 terms cancel, so the text starts at the strip's horizontal middle
       // (anchor 20 is TOP | LEFT), a fortieth of the screen height below the strip's top.
       g.drawString(coinCount + "", this.rightX - GameScreen.strip01Image.getWidth() / 2 - this.rightX / 8 / 6 + this.rightX / 8 / 6, 50 - GameScreen.buttonOffset + this.bottomY / 4 / 10, 20);
       GameScreen.buyButtonSprite.setPosition(0, 50 - GameScreen.buttonOffset);
       GameScreen.buyButtonSprite.paint(g);
       // The reset comes after painting, so the pressed frame 1 that selectBack sets is seen for
       // one paint only.
       GameScreen.buyButtonSprite.setFrame(0);
      g.drawImage(ImageScaler.cornerAdImage, this.rightX - ImageScaler.cornerAdImage.getWidth(), this.bottomY - ImageScaler.cornerAdImage.getHeight(), 20);
      if (this.showBuyHint) {
         GameScreen.buyCoinsSprite.setPosition(screenWidth / 3, this.bottomY / 3);
         GameScreen.buyCoinsSprite.paint(g);
         GameScreen.buyCoinsSprite.setFrame(0);
         ++this.hintTicks;
         // The counter stops on a multiple of 89 and only runs while the hint shows, so each
         // showing lasts 89 paints. It is cleared once it passes 1000, first at 1068 (12 x 89).
         if (this.hintTicks % 89 == 0) {
            this.showBuyHint = false;
            if (this.hintTicks > 1000) {
               this.hintTicks = 0;
            }
         }
      }

   }

   public final void handlePointer(int x, int y) {
      // The hit area spans the two row heights, so the tapped row is 1 or 2.
      if (x > this.centerX - this.buyImage.getWidth() / 2 && x < this.centerX + this.buyImage.getWidth() / 2 && y > this.firstOptionY && y < this.firstOptionY + 2 * (this.optionGap + this.optionHeight)) {
         // With firstOptionY 115, height 40 and gap 10, a tap at y 170 gives (170 - 115) / 50 + 1
         // = 2. A tap in the gap below the second row also maps to row 2.
         this.selectedIndex = (y - this.firstOptionY) / (this.optionHeight + this.optionGap) + 1;
         // A tap selects and buys in one step, while with keys only code -5 buys.
         this.purchase();
      }

       // The back button hit box sits at the left edge, at the same top as the balance strip.
       if (x > 0 && x < GameScreen.buyButtonSprite.getWidth() && y > 50 - GameScreen.buttonOffset && y < 50 - GameScreen.buttonOffset + GameScreen.buyButtonSprite.getHeight()) {
         this.backPressed = true;
         this.selectBack();
      }

   }

   private void selectBack() {
      // The state changes whether or not backPressed is set; backPressed only chooses the button
      // frame.
      GameScreen.currentState = GameScreen.stateMenu;
      if (this.backPressed) {
        GameScreen.buyButtonSprite.setFrame(1);
      }

   }

   public final void handleKey(int keyCode) {
      switch(keyCode) {
      // Selection wraps between firstRow and lastRow, 1 and 2.
      case -2:
         ++this.selectedIndex;
         if (this.selectedIndex > this.lastRow) {
            this.selectedIndex = this.firstRow;
         }
         break;
      case -1:
         --this.selectedIndex;
         if (this.selectedIndex < this.firstRow) {
            this.selectedIndex = this.lastRow;
         }
         break;
      case -5:
         this.purchase();
         break;
      // -7 returns to the game without buying; KEY_NUM5 goes to the menu through selectBack.
      case -7:
        GameScreen.currentState = GameScreen.stateGame;
         break;
      case Canvas.KEY_NUM5:
         this.selectBack();
      }

   }

   private void purchase() {
      System.out.println("value of " + this.selectedIndex);
      // handleKey and handlePointer only ever set 1 or 2, so this check passes for every selection
      // they make.
      if (this.selectedIndex > 0 && this.selectedIndex <= 2) {
         try {
            // The selected row is bought, whether a key or a tap selected it.
            if (this.selectedIndex == 1) {
               // A balance of exactly 500 still buys and drops to 0.
               if (coinCount >= 500) {
                  // Coins are taken and saved before lives are added. An exception from
                  // saveLifeRemaining is caught right here, so the state still switches to the
                  // game.
                  coinCount -= 500;

                    saveCoins();
                       ++GameLogic.LifeRemaining;
                       ++GameLogic.LifeRemaining;
                       ++GameLogic.LifeRemaining;
                       try {
                           GameLogic.saveLifeRemaining();
                       }
                       catch(Exception e) {
                           System.out.println("exception in rms" + e);
                       }
                  GameScreen.currentState = GameScreen.stateGame;
                     System.out.println("noof coins" + coinCount + "            no of bombs remaining" +  GameLogic.LifeRemaining);
               } else {
                  // The hint shows from the next paint and hides itself through hintTicks.
                  this.showBuyHint = true;
                  System.out.println("plz buy coins");
               }
               } else if (this.selectedIndex == 2) {
               if (coinCount >= 500) {
                  coinCount -= 500;
                     saveCoins();
                       ++GameLogic.PlayerRemaining;
                       ++GameLogic.PlayerRemaining;
                       ++GameLogic.PlayerRemaining;
                       // This call has no try of its own. An exception from it goes to the empty
                       // outer catch, which skips the state change below after coins and players
                       // have already changed.
                       GameLogic.savePlayerRemaining();
                  GameScreen.currentState = GameScreen.stateGame;
               } else {
                  this.showBuyHint = true;
                  System.out.println("please buy coins");
               }
            }
         } catch (Exception var2) {
         }

      }
   }
}
