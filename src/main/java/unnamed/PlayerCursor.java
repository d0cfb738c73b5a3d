package unnamed;

import com.ixvovio.games.GameMIDlet;

import javax.microedition.lcdui.Image;

/**
 * Overlay sprite that follows screen.player and is drawn only in view state 1.
 */
public final class PlayerCursor extends AnimSprite {
    /**
     * One (x, y) pair per frame, indexed by frameIndex * 2. Frame 7 reads entries 14 and 15,
     * giving (6, 52).
     */
    public short[] offsetsNormal = new short[]{6, 10, 18, 0, 5, 6, -8, 10, -16, 12, 0, 56, -4, 54, 6, 52};
    public short[] offsetsAlt = new short[]{6, 10, 18, 0, 5, 6, -8, 10, -16, 12, -2, 46, -4, 42, 2, 42};

    public static int imageCount = 6;
    public static int[] frameTable;
    public static Image[] images;

    public static void initImages() {
        images = new Image[imageCount];
        frameTable = new int[imageCount];

        int[] counts = new int[]{1, 1, 1, 1, 1, 3};
        for (int i = 0; i < imageCount; i++) {
            frameTable[i] = counts[i];
        }
    }

    public PlayerCursor(int w, int h) {
        super(images, frameTable, 7, w / 2, h, 0, w, h);
    }

    /**
     * level picks the GameData.digits entry passed with every image id. A reload happens when any
     * of the first five slots is empty.
     */
    public void loadImages(int level) {
        if (PlayerCursor.images == null || PlayerCursor.images[0] == null || PlayerCursor.images[1] == null || PlayerCursor.images[2] == null || PlayerCursor.images[3] == null || PlayerCursor.images[4] == null) {
            int[] ids = new int[]{30, 31, 32, 33, 34, 19};
            // A fresh array is made and frames is pointed at it so the sprite draws the reloaded
            // images.
            if (PlayerCursor.images != null) {
                PlayerCursor.images = null;
                frames = null;
                PlayerCursor.images = new Image[imageCount];
                frames = PlayerCursor.images;
            }

            for (int i = 0; i < imageCount; i++) {
                short digit = GameData.digits[level];
                PlayerCursor.images[i] = GameMIDlet.resources.loadImage(ids[i], digit);
            }

        }
    }

    public void update() {
        // Assigns hidden as well as testing it, so the sprite stays hidden outside view state 1.
        if (hidden = screen.state != 1) {
            return;
        }
        // Maps the player's frame to this sprite's frame; -1 hides it, 10 follows the player's base frame
        short[] remap = new short[]{-1, 5, 6, 7, 10, 10, -1};
        frameIndex = remap[screen.player.frameIndex];
        if (frameIndex == 10) {
            frameIndex = screen.player.baseFrame;
        }

        hidden = frameIndex == -1;
        updatePosition();
    }

    public void updatePosition() {
        if (!hidden) {
            int x = offsetsNormal[frameIndex * 2];
            int y = offsetsNormal[frameIndex * 2 + 1];
            centerX = screen.player.centerX + x;
            // The y offset is subtracted, so a positive value places the sprite above the player's
            // centre.
            centerY = screen.player.centerY - y;
        }
    }
}
