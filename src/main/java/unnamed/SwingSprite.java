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
    public static int[] frameTable;

    public static int[] armX;
    public static int[] armY;
    public static int[] armFrames;

    public SwingSprite(int clipW, int clipH) {
        // loadImages must run first. The arm arrays are static and shared by all instances.
        super(images, frameTable, 12, clipW / 2, clipH, 0, clipW, clipH);
        anchorX = armX;
        anchorY = armY;
        frameOffsets = armFrames;
        segmentCount = 2;
        baseX = AnimSprite.halfWidth;

    }

    public static void loadImages() {
        images = new Image[4];
        frameTable = new int[4];

        frameTable[0] = 4;
        frameTable[1] = 4;
        frameTable[2] = 4;
        frameTable[3] = 4;

        armX = new int[2];
        armY = new int[2];
        armFrames = new int[2];

        images[0] = GameMIDlet.resources.getImage(9);
        images[1] = GameMIDlet.resources.getImage(10);
        images[2] = GameMIDlet.resources.getImage(11);
        images[3] = GameMIDlet.resources.getImage(12);
    }

    public void update() {
        AnimSprite.step(this);

        hidden = screen.state == 2;

        // A quarter of the image width, halved. Example: width 160 with halfWidth 88 puts the arms
        // at 68 and 108.
        armX[0] = halfWidth - images[0].getWidth() / 4 / 2; // (right arm side)
        armX[1] = halfWidth + images[0].getWidth() / 4 / 2; // (left arm side)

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
