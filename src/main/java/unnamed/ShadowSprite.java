/*
 * Ground shadow placed from the screen's ground coordinates and the target's x position.
 * loadImages must run before construction; it fetches resource image 8 and caches its height.
 */
package unnamed;

import com.ixvovio.games.GameMIDlet;

import javax.microedition.lcdui.Image;

public class ShadowSprite extends AnimSprite {

    public static Image[] images;
    public static int[] frameTable;

    public static int imageCount = 1;
    public static int imageHeight;

    public ShadowSprite(int clipW, int clipH) {
        super(images, frameTable, 0, 0, 0, 0, clipW, clipH);
    }

    public static void loadImages() {
        images = new Image[imageCount];
        frameTable = new int[imageCount];
        images[0] = GameMIDlet.resources.getImage(8);
        frameTable[0] = 1;
        imageHeight = images[0].getHeight();

    } //EOF: loadImages

    public void update() {
        // Moves a quarter as far as the target strays from centre, the other way: target 40 px
        // right of halfWidth shifts the shadow 10 px left.
        centerX = halfWidth + screen.groundX - (screen.target.baseX - halfWidth) / 4;
        centerY = screen.groundY + screen.rightOffset / 2 + imageHeight;
    } //EOF: update

}
