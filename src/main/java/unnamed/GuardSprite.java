/*
 * Pair of gloves placed relative to the arm sprite. loadImages must run before construction: it
 * allocates the static glove position and frame arrays that the constructor hands to AnimSprite as
 * segment anchors, and fetches resource images 15 and 16. Each update reads ArmSprite.currentAnim
 * to choose offsets for that arm animation, then places each active glove from screen.arm's
 * centre.
 */
package unnamed;

import com.ixvovio.games.GameMIDlet;

import javax.microedition.lcdui.Image;

/**
 * GuardSprite
 */
public final class GuardSprite extends AnimSprite {
	public static Image[] images;
	public static int frameTable[];

	public static int imageCount = 2;
	public static int defaultCount = 1;

	public static int glovesCount = 2;


	public static int gloveX[];
	public static int gloveY[];
	public static int gloveFrames[];

	public boolean leftActive;
	public boolean rightActive;
	/**
	 * Constructor
	 * @param scaleX int
	 * @param scaleY int
	 */

	public GuardSprite(int scaleX, int scaleY)
	{
		super(GuardSprite.images, GuardSprite.frameTable, 4, scaleX / 2, scaleY, 0 , scaleX, scaleY);

		// These anchor arrays are shared statics, so every GuardSprite instance reads and writes
		// the same two glove positions.
		this.anchorX = GuardSprite.gloveX;
		this.anchorY = GuardSprite.gloveY;
		this.frameOffsets = GuardSprite.gloveFrames;
		this.segmentCount = glovesCount;
		// Segment 0 draws frame 0 and segment 1 frame 1; update never changes these.
		gloveFrames[0] = 0;
		gloveFrames[1] = 1;
	}

	/**
	 * Creates array of GuardSprite's images
	 * and their flags
	 */
	public static void loadImages()
	{
		gloveX = new int[glovesCount];
		gloveY = new int[glovesCount];
		gloveFrames = new int[glovesCount];

		images = new Image[imageCount];
		frameTable = new int[imageCount];

		for(int i = 0; i < imageCount; i++)
		{
			images[i] = GameMIDlet.resources.getImage(15 + i);
			frameTable[i] = defaultCount;
		}
	}

	/**
	 * Updates position and state
	 */

	public void update()
	{
        // Defaults used when currentAnim is not one of 36..45, for instance while it still holds 0
        // before any setAnimation call.
        int rightX = 5,
            rightY = 14,
            leftX = 4,
            leftY = 16;

		// glove offsets depend on the arm animation being played
		switch(ArmSprite.currentAnim) {
			case 36:
			case 37:
                rightX = 5;
                leftX = 6;
                leftY = rightY = 17;
				break;
			case 38:
                rightX = 4;
                rightY = 19;
                leftX = 7;
                leftY = 19;
				break;
			case 39:
                rightX = 4;
                leftY = 19;
                rightY = 19;
                leftX = 8;
				break;
			case 40:
			case 41:
                rightX = 6;
                leftX = 5;
                leftY = rightY = 19;
				break;
			case 42:
                rightX = 7;
                leftX = 5;
                leftY = rightY = 19;
				break;
			case 43:
                rightX = 4;
                leftY = 19;
                rightY = 19;
                leftX = 7;
				break;
			case 44:
			case 45:
                rightX = 5;
                leftY = 19;
                rightY = 19;
                leftX = 7;
				break;
			default:
				break;
		}

		// The sprite stays hidden only when neither glove is active.
		hidden = true;

		if (this.leftActive) {
			hidden = false;
			// Example: currentAnim 38 with leftActive puts glove 0 at arm.centerX + 4 and
			// arm.centerY - 19.
			gloveX[0] = screen.arm.centerX + rightX;
			gloveY[0] = screen.arm.centerY - rightY;
		} else {
			// An inactive glove is parked at (-10, -10).
			gloveX[0] = -10;
			gloveY[0] = -10;
		}
		if (this.rightActive) {
			hidden = false;
			// Slot 1 sits left of the arm centre, its offsets subtracted from centerX.
			gloveX[1] = screen.arm.centerX - leftX;
			gloveY[1] = screen.arm.centerY - leftY;
		} else {
			gloveX[1] = -10;
			gloveY[1] = -10;
		}
	} //EOF: update
}
