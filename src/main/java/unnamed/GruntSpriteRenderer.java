/*
 * Draws and moves the grunt sprites chosen by GameLogic's firstSlot and secondSlot, from six slots
 * that share one 3 x 4 frame sheet: slots 0–2 in a left column and 3–5 in a right column.
 * paintFirst and paintSecond paint their slot, step it sideways and set it back to its idle frame.
 * Every 100 calls each one also lowers logic.scrollOffset by a 120th of the screen width.
 * tickFirst and tickSecond set their slot's run frame, one above its idle frame. Since paint comes
 * before the idle reset, that run frame shows on the next paint only.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import MelnoVio.ScreenSize;
import MelnoVio.ImageScaler;

/**
 * Six grunt sprites are cut from one 3×4 sheet. Slots 0–2 stand in a left column and slots 3–5 in
 * a right column. Each paint method draws and animates only the slot named in GameLogic.
 */
public final class GruntSpriteRenderer {
   private int[] xPositions;
   private int[] yPositions;
   private Sprite[] sprites;
   private static int baseWidth;
   private static int baseHeight;
   private GameLogic logic;
   private Image spriteImage;
   private int spriteCount;
   private int timerFirst;
   private int timerSecond;
   /**
    * Shared by all three slots of a column, so two slots painted in the same column advance it
    * twice per frame.
    */
   private int leftColumnTicks;
   private int rightColumnTicks;

   private int tickFirst;
   private int tickSecond;

   public GruntSpriteRenderer(final GameLogic logic) {
      this.spriteCount = 6;
      this.timerFirst = 1;
      this.timerSecond = 1;
      this.leftColumnTicks = 1;
      this.rightColumnTicks = 1;
      this.tickFirst = 1;
      this.tickSecond = 1;
      this.logic = logic;

    try {
        // On a 240 x 320 screen the frames are 75 x 62, so the sheet is scaled to 225 x 248.
        final int frameWidth = (int)(GruntSpriteRenderer.baseWidth * 0.3125);
        final int frameHeight = (int)(GruntSpriteRenderer.baseHeight * 0.1953125);
        final Image image = Image.createImage("/res/item/gameObjects/grunt.png");
        this.spriteImage = ImageScaler.scale(image, frameWidth * 3, frameHeight * 4);
    }
    catch (IOException e) {
        // spriteImage then stays null and createSprites throws a NullPointerException.
        e.printStackTrace();
    }
    // initPositions must run first, because it allocates the array that createSprites fills.
    this.initPositions();
    this.createSprites();
}

   private void initPositions() {
      this.sprites = new Sprite[this.spriteCount];
      this.xPositions = new int[this.spriteCount];
      this.yPositions = new int[this.spriteCount];

      for (int i = 0; i < this.spriteCount; ++i) {
         if (i < 3) {
            this.xPositions[i] = 0;
         } else {
            // Right column x is width minus a quarter minus a sixteenth, e.g. 240 - 60 - 15 = 165.
            this.xPositions[i] = GruntSpriteRenderer.baseWidth - GruntSpriteRenderer.baseWidth / 4 - GruntSpriteRenderer.baseWidth / 16;
         }

         if (i == 0 || i == 3) {
            this.yPositions[i] = GruntSpriteRenderer.baseHeight / 4;
         } else {
            // Lower rows step by half of (H/4 + H/8 + H/64): for height 320 this is (80 + 40 + 5)
            // / 2 = 62, giving y 80, 142, 204.
            this.yPositions[i] = this.yPositions[i - 1] + (GruntSpriteRenderer.baseHeight / 4 + GruntSpriteRenderer.baseHeight / 8 + GruntSpriteRenderer.baseHeight / 64) / 2;
         }
      }

   }

   private void createSprites() {
      for(int i = 0; i < this.spriteCount; ++i) {
         // The sheet is cut into 3 x 4 frames numbered 0 to 11 row by row; each slot gets its own
         // Sprite over the same image.
         this.sprites[i] = new Sprite(this.spriteImage, this.spriteImage.getWidth() / 3, this.spriteImage.getHeight() / 4);
      }

      // The sprites hold their own reference to the image, so only this field is dropped.
      this.spriteImage = null;
   }

   public final void paintFirst(Graphics g) {
      {
         this.sprites[logic.firstSlot].setPosition(this.xPositions[logic.firstSlot], this.yPositions[logic.firstSlot]);
         // Painting comes before setIdleFrame, so this paint shows any run frame set by tickFirst.
         this.sprites[logic.firstSlot].paint(g);
         this.updateMotion(logic.firstSlot);
         this.setIdleFrame(logic.firstSlot);
        // setIdleFrame has just set one of 4, 0, 2, 8, 6 or 10, all in this list, so for any slot
        // 0–5 the test passes and the timer advances on every call.
        if ((this.sprites[logic.firstSlot].getFrame() == 4 || this.sprites[logic.firstSlot].getFrame() == 1 || this.sprites[logic.firstSlot].getFrame() == 3 || this.sprites[logic.firstSlot].getFrame() == 9 || this.sprites[logic.firstSlot].getFrame() == 7 || this.sprites[logic.firstSlot].getFrame() == 11 || this.sprites[logic.firstSlot].getFrame() == 3 || this.sprites[logic.firstSlot].getFrame() == 0 || this.sprites[logic.firstSlot].getFrame() == 2 || this.sprites[logic.firstSlot].getFrame() == 8 || this.sprites[logic.firstSlot].getFrame() == 6 || this.sprites[logic.firstSlot].getFrame() == 10)) {
            if (this.timerFirst % 100 == 0) {
               this.timerFirst = 1;
               // On every 100th call scrollOffset drops, e.g. by 2 on a 240-wide screen.
               logic.scrollOffset -= GruntSpriteRenderer.baseWidth / 120;
            } else {
               ++this.timerFirst;
            }
        }
      }

   }

   /**
    * Works like paintFirst for secondSlot, with its own timer but the same scrollOffset.
    */
   public final void paintSecond(Graphics g) {
      {
         this.sprites[logic.secondSlot].setPosition(this.xPositions[logic.secondSlot], this.yPositions[logic.secondSlot]);
         this.sprites[logic.secondSlot].paint(g);
         this.updateMotion(logic.secondSlot);
         this.setIdleFrame(logic.secondSlot);
        if ((this.sprites[logic.secondSlot].getFrame() == 4 || this.sprites[logic.secondSlot].getFrame() == 1 || this.sprites[logic.secondSlot].getFrame() == 3 || this.sprites[logic.secondSlot].getFrame() == 9 || this.sprites[logic.secondSlot].getFrame() == 7 || this.sprites[logic.secondSlot].getFrame() == 11 || this.sprites[logic.secondSlot].getFrame() == 3 || this.sprites[logic.secondSlot].getFrame() == 0 || this.sprites[logic.secondSlot].getFrame() == 2 || this.sprites[logic.secondSlot].getFrame() == 8 || this.sprites[logic.secondSlot].getFrame() == 6 || this.sprites[logic.secondSlot].getFrame() == 10)) {
            if (this.timerSecond % 100 == 0) {
               this.timerSecond = 1;
               logic.scrollOffset -= GruntSpriteRenderer.baseWidth / 120;
            } else {
               ++this.timerSecond;
            }
        }
      }

   }

   private void updateMotion(int i) {
      if (i < 3) {
         // Every 20th call moves a left slot right by 2 while x is below W/16, then snaps it to 0:
         // for width 240, x runs 0, 2, … 16 and restarts.
         if (this.leftColumnTicks % 20 == 0) {
            this.leftColumnTicks = 1;
            if (this.xPositions[i] < GruntSpriteRenderer.baseWidth / 16) {
               this.xPositions[i] += 2;
            } else {
               this.xPositions[i] = 0;
            }
         } else {
            ++this.leftColumnTicks;
         }
      } else if (this.rightColumnTicks % 20 == 0) {
         this.rightColumnTicks = 1;
         // Right slots move left by 2 while above W/2 + W/8 (150 for width 240), then return to
         // 165: 165, 163, … 149, 165.
         if (this.xPositions[i] > GruntSpriteRenderer.baseWidth / 2 + GruntSpriteRenderer.baseWidth / 8) {
            this.xPositions[i] -= 2;
         } else {
            this.xPositions[i] = GruntSpriteRenderer.baseWidth - GruntSpriteRenderer.baseWidth / 4 - GruntSpriteRenderer.baseWidth / 16;
         }
      } else {
         ++this.rightColumnTicks;
      }

   }

   private void setIdleFrame(int i) {
      if (i == 0) {
         // Idle frames per slot: 4, 0, 2, 8, 6, 10.
         this.sprites[0].setFrame(4);
      }

      if (i == 1) {
         this.sprites[1].setFrame(0);
      }

      if (i == 2) {
         this.sprites[2].setFrame(2);
      }

      if (i == 3) {
         this.sprites[3].setFrame(8);
      }

      if (i == 4) {
         this.sprites[4].setFrame(6);
      }

      if (i == 5) {
         this.sprites[5].setFrame(10);
      }

   }

   public final void tickFirst() {
      // Loops on the same slot until the counter reaches a multiple of 100
      for(int i = logic.firstSlot; i <= logic.firstSlot; ++i) {
         // The counter is spun up to the next multiple of 100 within one call, so every call ends
         // by setting the run frame and resetting the counter to 1.
         if (this.tickFirst % 100 == 0) {
            this.setRunFrame(i);
            this.tickFirst = 1;
         } else {
            ++this.tickFirst;
            i = logic.firstSlot - 1;
         }
      }

   }

   public final void tickSecond() {
      // Loops on the same slot until the counter reaches a multiple of 20
      for(int i = logic.secondSlot; i <= logic.secondSlot; ++i) {
         // As in tickFirst, every call sets the run frame once; 20 only sets how many spins come
         // first.
         if (this.tickSecond % 20 == 0) {
            this.setRunFrame(i);
            this.tickSecond = 1;
         } else {
            ++this.tickSecond;
            i = logic.secondSlot - 1;
         }
      }

   }

   private void setRunFrame(int i) {
      if (i == 0) {
         // Each run frame is the slot's idle frame plus one: 5, 1, 3, 9, 7, 11.
         this.sprites[0].setFrame(5);
      }

      if (i == 1) {
         this.sprites[1].setFrame(1);
      }

      if (i == 2) {
         this.sprites[2].setFrame(3);
      }

      if (i == 3) {
         this.sprites[3].setFrame(9);
      }

      if (i == 4) {
         this.sprites[4].setFrame(7);
      }

      if (i == 5) {
         this.sprites[5].setFrame(11);
      }

   }

   static {
      // These are read once at class load.
      baseWidth = ScreenSize.WIDTH;
      baseHeight = ScreenSize.HEIGHT;
   }
}
