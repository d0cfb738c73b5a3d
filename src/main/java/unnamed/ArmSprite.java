/*
 * Arm overlay drawn over the player while the screen is in state 1. setAnimation picks one of ten
 * arm images through PunchTable.order and publishes its id in the static currentAnim, which
 * GuardSprite.update reads to place the gloves. update then positions the arm from the player's
 * current frame. loadImages must run before construction and before setAnimation.
 */
package unnamed;

import com.ixvovio.games.GameMIDlet;

import javax.microedition.lcdui.Image;

/**
 * ArmSprite
 */
public final class ArmSprite extends AnimSprite {
    public static Image[] images;
    public static int[] frameTable;

    public static int imageCount = 6;
    public static int defaultCount = 1;

    /**
     * Animation resource ids, selected through PunchTable.order.
     */
    public int[] punchAnim = new int[] { 36,
                                            37,
                                            38,
                                            39,
                                            40,
                                            41,
                                            42,
                                            43,
                                            44,
                                            45,
                                        };

    public static int currentAnim;

    /**
     * ArmSprite
     *
     * @param scaleX int
     * @param scaleY int
     */
    public ArmSprite(int scaleX, int scaleY) {
        // The one-slot static array from loadImages is passed in, and setAnimation later replaces
        // slot 0 of that same array.
        super(ArmSprite.images, ArmSprite.frameTable, 3, scaleX / 2, scaleY, 0, scaleX, scaleY);
    }

    /**
     * loadImages
     */

    public static void loadImages() {
        ArmSprite.images = new Image[1];
        ArmSprite.frameTable = new int[1];
        ArmSprite.frameTable[0] = defaultCount;
    }

    public void setAnimation(int animCode) {
        // The value PunchTable.order holds for animCode must fall within 0..9 to select one of the
        // ten ids in punchAnim.
        int anim = punchAnim[PunchTable.order[animCode]];
        currentAnim = anim;
        // The image is loaded into the resource store before it is fetched.
        GameMIDlet.resources.loadResource(1, anim);
        ArmSprite.images[0] = GameMIDlet.resources.getImage(anim);
    }

    public void update() {
        // Only state 1 shows the arm; in any other state nothing is moved.
        this.hidden = screen.state != 1;
        if (hidden) {
            return;
        }

        frameIndex = 0;

        // Not hidden, so follow the player's frame.
        hidden = (Shooter.images[0] == null);
        if (hidden) {
            return;
        }

        // The player's frame indexes the six-entry offset tables below, so it must be 0..5.
        int frame = screen.player.frameIndex;

        // offsets from the player's position for each of its frames
        short[] frameOffsetX = new short[] { 5, 0, -5, 7, 0, 7 };
        short[] frameOffsetY = new short[] { 13, 7, 12, 12, 13, 13 };

        // Example: player frame 2 gives centerX = player.centerX + 5 + reach/2 and centerY =
        // player.centerY - 67 + 12, which is 55 px above the player.
        centerX = screen.player.centerX - frameOffsetX[frame] + (screen.reach / 2);
        centerY = screen.player.centerY - 67 + frameOffsetY[frame];
    }
}
