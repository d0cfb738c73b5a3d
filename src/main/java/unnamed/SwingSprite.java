package unnamed;

import com.ixvovio.games.GameMIDlet;

import javax.microedition.lcdui.Image;

public class SwingSprite extends AnimSprite {

    public boolean mirrored;
    public int frame;

    // As the fight's target: where the opponent stands on screen, and the player's health, which
    // a landed blow lowers and flags.
    public int posX;
    public int posY;
    public int hitOffset;
    public boolean hitFlag;

    public static Image[] images;
    public static int[] frameSizes;

    public static int[] leftBounds;
    public static int[] rightBounds;
    public static int[] topBounds;

    public SwingSprite(int clipW, int clipH) {
        // loadImages must run first. The bound arrays are static and shared by all instances.
        super(images, frameSizes, 12, clipW / 2, clipH, 0, clipW, clipH);
        anchorX = leftBounds;
        anchorY = rightBounds;
        frameOffsets = topBounds;
        segmentCount = 2;
        baseX = AnimSprite.halfWidth;

    }

    public static void loadImages() {
        images = new Image[4];
        frameSizes = new int[4];

        frameSizes[0] = 4;
        frameSizes[1] = 4;
        frameSizes[2] = 4;
        frameSizes[3] = 4;

        leftBounds = new int[2];
        rightBounds = new int[2];
        topBounds = new int[2];

        images[0] = GameMIDlet.resources.getImage(9);
        images[1] = GameMIDlet.resources.getImage(10);
        images[2] = GameMIDlet.resources.getImage(11);
        images[3] = GameMIDlet.resources.getImage(12);
    }

    public void update() {
        AnimSprite.step(this);

        hidden = screen.state == 2;

        // A quarter of the image width, halved. Example: width 160 with halfWidth 88 gives bounds
        // 68 and 108.
        leftBounds[0] = halfWidth - images[0].getWidth() / 4 / 2; // (right arm side)
        leftBounds[1] = halfWidth + images[0].getWidth() / 4 / 2; // (left arm side)

        // drift back towards the centre
        if (baseX < halfWidth) {
            baseX += 2;
        }
        if (baseX > halfWidth) {
            baseX -= 2;
        }
        // baseX is kept within 0..clipWidth, and hitting either limit resets the motion.
        if (baseX < 0) {
            baseX = 0;
            resetMotion();
        }
        if (baseX > clipWidth) {
            baseX = clipWidth;
            resetMotion();
        }
    }
}
