/*
 * Runs one round of a target game: render paints the hero, the score, the life bar, the life and
 * player counts, and one grunt in a randomly picked slot, plus a second grunt once the score
 * passes 30. It then handles key presses that spend a life or a player. checkHits adds a point
 * when the selected weapon number equals an active slot plus one, and asks render to pick a new
 * slot. The life and player counters are static, loaded from SettingsStore in the constructor and
 * written back on each render. reset must run before the first render, because it sets the pick
 * flags, life bar width and hero position, and starts the tick timer.
 */
package unnamed;

import MelnoVio.ApplicationMidlet;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;

/**
 * Drives one game round: hero sprite, two grunt targets, the life bar, and life and player
 * counters saved to storage.
 */
public final class GameLogic {
    MelnoVio.GameScreen game;
    private Timer timer;
    AnimatedSprite hero;
    private int phase;
    /**
     * Holds GRUNT_COUNT renderers, indexed directly by firstSlot and secondSlot in render.
     */
    public GruntSpriteRenderer[] grunts;
    /**
     * Set to 6 in the static block, which runs before any constructor; it matches the six slots in
     * firstSlotActive and secondSlotActive.
     */
    private static int GRUNT_COUNT;
    /**
     * Full width is screenWidth/2 + screenWidth/12; render ends the game once this drops to zero
     * or below.
     */
    int lifeBarWidth;
    int secondSlot;
    /**
     * 1 paints heroSprite; any other value paints hero2Sprite.
     */
    public int mode;
    public int firstSlot;
    public static int PlayerRemaining;
    public static int LifeRemaining;
    private boolean pickFirstSlot;
    private boolean pickSecondSlot;
    /**
     * render sets the flag for the current slot, and checkHits clears it when it scores, so each
     * slot can score once per pick.
     */
    private boolean[] firstSlotActive = new boolean[]{false,false,false,false,false,false};
    private boolean[]secondSlotActive = new boolean[]{false,false,false,false,false,false};
    private boolean showLifeLost =false;
    private boolean showPlayerLost = false;
    // Stepped by the grunt renderers as their sprites animate.
    int scrollOffset;



    public GameLogic(MelnoVio.GameScreen game, ApplicationMidlet midlet) {
        this.game = game;
        this.hero = new AnimatedSprite(this);
        this.grunts = new GruntSpriteRenderer[GRUNT_COUNT];

        for(int i = 0; i < GRUNT_COUNT; ++i) {
            this.grunts[i] = new GruntSpriteRenderer(this);
        }

        // A missing value gives the default of 3. Otherwise the text is parsed, which throws
        // NumberFormatException if it is not numeric, and the same value is written back.
        String savedLifeRemaining = SettingsStore.readValue("LifeRemaining");
        if (savedLifeRemaining.length() == 0) {
            LifeRemaining = 3;
        } else {
            LifeRemaining = Integer.parseInt(savedLifeRemaining);
            SettingsStore.writeValue("LifeRemaining", "" + LifeRemaining);
        }

        // Same load as for lives, under the key "playerRemaining", which differs in case from the
        // lives key and must match savePlayerRemaining.
        String savedPlayerRemaining = SettingsStore.readValue("playerRemaining");
        if (savedPlayerRemaining.length() == 0) {
            PlayerRemaining = 3;
        } else {
            PlayerRemaining = Integer.parseInt(savedPlayerRemaining);
            SettingsStore.writeValue("playerRemaining", "" + PlayerRemaining);
        }


    }

    public final void reset() {
        showPlayerLost=false;
        showLifeLost=false;
        pickFirstSlot=true;
        pickSecondSlot=true;
        // The value 5 is replaced on the next render, because pickSecondSlot makes it pick a new
        // slot.
        secondSlot = 5;
        // Refills the bar to full width; for a 240-pixel screen that is 120 + 20 = 140.
        lifeBarWidth = (game.screenWidth / 2) + (game.screenWidth/12);
        mode=1;
        firstSlot=0;
        phase = 0;
        // x comes from the screen height and y from the screen width; for a width of 240, y = 50 +
        // 60 + 7 = 117.
        this.hero.x = this.hero.screenHeight / 3;
        this.hero.y = 50 + (this.hero.screenWidth / 4) + (this.hero.screenWidth / 32);
        this.hero.frame = 0;
        this.startTimer();
    }

    public final void startTimer() {
        // The null check keeps a repeated reset from scheduling a second timer, so ticks stay at
        // one every 50 ms after a 50 ms delay.
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new TickTask(this), 50L, 50L);
        }

    }

    public static void saveLifeRemaining() {
        SettingsStore.writeValue("LifeRemaining", "" + LifeRemaining);
    }

    public static void savePlayerRemaining() {
        SettingsStore.writeValue("playerRemaining", "" + PlayerRemaining);
    }


    public final void render(Graphics graphics) {

        if (mode == 1) {
            game.heroSprite.setFrame(hero.frame);
            game.heroSprite.setPosition(hero.x, hero.y);
            game.heroSprite.paint(graphics);
        } else {
            game.hero2Sprite.setFrame(hero.frame);
            game.hero2Sprite.setPosition(hero.x, hero.y);
            game.hero2Sprite.paint(graphics);
        }

        //Paint lifeBar
        graphics.setColor(255, 0, 0);
        // The HUD rows sit at 50 - buttonOffset; anchor 20 is Graphics.TOP | Graphics.LEFT.
        graphics.drawImage(game.strip02Image, 0, 50 - game.buttonOffset, 20);
        graphics.drawString(("  " + (int) game.currentScore), game.screenWidth / 2 + (game.screenWidth / 2 / 3), 50 - game.buttonOffset + game.screenHeight / 4 / 10, 20);

        graphics.setColor(0, 0, 0);
        // The black outline is always full width, while the yellow fill below uses lifeBarWidth,
        // so the filled share shows the life left.
        graphics.drawRect(0, 50 - game.buttonOffset + game.strip02Image.getHeight(), (game.screenWidth / 2)+(game.screenWidth / 12), game.screenHeight / 40);
        graphics.setColor(255, 255, 0);
        graphics.fillRect(0, 50 - game.buttonOffset + game.strip02Image.getHeight(), lifeBarWidth, game.screenHeight / 40);


        graphics.setColor(255,0,0);
        graphics.drawString((" " + LifeRemaining), game.screenWidth / 4 / 3, 50 - game.buttonOffset + game.screenHeight / 4 / 10, 20);
        graphics.drawString("" + PlayerRemaining, game.screenWidth / 4 + (game.screenWidth / 4 / 3), 50 - game.buttonOffset + game.screenHeight / 4 / 10, 20);



            if (this.pickFirstSlot) {
                // Draws a random int and reduces it modulo GRUNT_COUNT to pick the grunt for the
                // first target; the new pick is made only after checkHits requests one.
                this.firstSlot = Math.abs(new Random().nextInt()) % GRUNT_COUNT;
                this.pickFirstSlot = false;
            }


            if (this.pickSecondSlot) {
                // The time modulo 5 gives 0 to 4 here, so this pick never lands on slot 5.
                this.secondSlot = Math.abs((int)(System.currentTimeMillis() % 5L));
                this.pickSecondSlot = false;
            }



            // Marks the chosen slot as hittable; a value outside 0 to 5 marks slot 0 instead.
            switch (this.firstSlot) {
                case 0:
                    firstSlotActive[0] = true;
                    break;
                case 1:
                    firstSlotActive[1] = true;
                    break;
                case 2:
                    firstSlotActive[2] = true;
                    break;
                case 3:
                    firstSlotActive[3] = true;
                    break;
                case 4:
                    firstSlotActive[4] = true;
                    break;
                case 5:
                    firstSlotActive[5] = true;
                    break;
                default:
                    firstSlotActive[0] = true;
                    break;

            }

        switch (this.secondSlot){
            case 0:
                secondSlotActive[0]=true;
                break;
            case 1:
                secondSlotActive[1]=true;
                break;
            case 2:
                secondSlotActive[2]=true;
                break;
            case 3:
                secondSlotActive[3]=true;
                break;
            case 4:
                secondSlotActive[4]=true;
                break;
            case 5:
                secondSlotActive[5]=true;
                break;
            default:
                secondSlotActive[0]=true;
                break;
        }
            // Paints exactly one grunt, the one in slot firstSlot.
            for(int i = this.firstSlot; i <= this.firstSlot; ++i) {
                this.grunts[i].paintFirst(graphics);
            }

        // currentScore is a double, so the second grunt appears from 31 points on.
        if(game.currentScore>30) {
            for (int i = this.secondSlot; i <= this.secondSlot; ++i) {
                this.grunts[i].paintSecond(graphics);
            }
        }
        // Both counters are saved on every frame; the store is rewritten only when one changes.
        saveLifeRemaining();
        savePlayerRemaining();

        // Spending a life refills the bar. The key flag is cleared only when a life is spent, so
        // with no lives left showLifeLost is set again on every frame while the key stays down.
        if (GameLogic.this.game.key2Down) {
            if (GameLogic.LifeRemaining>0){

                this.lifeBarWidth = (game.screenWidth / 2) + (game.screenWidth / 12);
                GameLogic.LifeRemaining--;
                GameLogic.this.game.key2Down = false;
            } else{
                this.showLifeLost=true;
            }
        }

        // With no players left, the key flag stays set and showPlayerLost is raised on every
        // frame.
        if (GameLogic.this.game.key5Down) {
            if (GameLogic.PlayerRemaining>0){
                // Spending a player switches the hero to the boosted sprite until the life bar
                // empties.
                this.mode=2;
                GameLogic.PlayerRemaining--;
                GameLogic.this.game.key5Down = false;
            } else{
                this.showPlayerLost=true;
            }
        }

        if (this.showLifeLost){

            game.buyCoinsSprite.setPosition(game.screenWidth / 3, game.screenHeight / 3);
            game.buyCoinsSprite.paint(graphics);
            // The frame is set after paint, so this paint still uses the sprite's previous frame.
            game.buyCoinsSprite.setFrame(1);
            this.showLifeLost =false;
        }
        if (this.showPlayerLost){

            game.buyCoinsSprite.setPosition(game.screenWidth / 3, game.screenHeight / 3);
            game.buyCoinsSprite.paint(graphics);
            game.buyCoinsSprite.setFrame(1);
            this.showPlayerLost=false;

        }
        // An empty life bar resets the hero mode and ends the game.
        if (lifeBarWidth <=0){
            mode=1;
            game.onGameOver();

        }

        // When phase is 1, switches the screen's global state to stateGame.
        if(phase == 1) {
            MelnoVio.GameScreen.currentState = MelnoVio.GameScreen.stateGame;
        }
    }

    /**
     * Example: if firstSlot is 2 and its flag is set, weapon 3 adds one point, clears the flag and
     * makes the next render pick a new first slot. The second slot is checked the same way, so one
     * call can score twice.
     */
    public final void checkHits() {
        if (firstSlotActive[firstSlot] && game.getSelectedWeapon() == firstSlot + 1) {
            game.currentScore += 1.0;
            pickFirstSlot = true;
            firstSlotActive[firstSlot] = false;
        }
        if (secondSlotActive[secondSlot] && game.getSelectedWeapon() == secondSlot + 1) {
            game.currentScore += 1.0;
            pickSecondSlot = true;
            secondSlotActive[secondSlot] = false;
        }
    }



    static {
        // Runs at class load, before any constructor sizes the grunts array from this value.
        GRUNT_COUNT = 6;


    }

}
