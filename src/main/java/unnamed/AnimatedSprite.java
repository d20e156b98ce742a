package unnamed;

/**
 * Sprite state for the hero; x, y and frame are set directly by GameLogic.
 */
public final class AnimatedSprite {

    int x; // current horizontal position
    int y; // current vertical position
    GameLogic owner; // the game logic that owns this sprite
    int frame; // current animation frame
    public int screenWidth;
    public int screenHeight;

    private int tickCount;

    public AnimatedSprite(GameLogic owner) {
        // Screen size is copied once here, so a later change to the screen size is not picked up.
        this.screenWidth = MelnoVio.ScreenSize.WIDTH;
        this.screenHeight = MelnoVio.ScreenSize.HEIGHT;
        this.tickCount = 1;
        this.owner = owner;
    }

    // Advances the frame every tenth tick and wraps back to the first frame after frame 2.
    public final void tick(final int x, final int y) {

        // Frames 0 and 1 each last ten ticks; frame 2 lasts one tick before the reset below.
        if (frame <= 1) {
            if (this.tickCount % 10 == 0) {
                ++frame;
                this.tickCount = 1;
            } else {
                this.tickCount++;
            }
        } else {
            frame = 0;
        }
    }

    public final void setFrameLimit(int min, int max) {
        if (frame > max) {
            frame = max;
        } else if (frame < min) {
            frame = min;
        }
    }
}
