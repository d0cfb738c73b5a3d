package unnamed;

import com.ixvovio.games.GameMIDlet;

import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;

/**
 * Loads the images the sprites ask for, off the UI thread, and reports to the MIDlet through
 * handleLoadResult: 5 when all are loaded, 4 when there is too little free memory.
 */
public class ResourceStore implements Runnable {
    /** Images loaded at start. Per-opponent images are loaded by loadImage when a match needs them. */
    public static int[] startIds = { 1, 4, 8, 9, 10, 11, 12, 15, 16, 20, 21, 22, 24, 25, 28, 29,
        36, 37, 38, 39, 40, 41, 42, 43, 44, 45 };
    public static int minimumMemory = 35 * 1024;

    private GameMIDlet midlet;
    private Image[] images = new Image[46];

    public ResourceStore(GameMIDlet midlet) {
        this.midlet = midlet;
    }

    public void startLoading() {
        new Thread(this).start();
    }

    public void run() {
        if (Runtime.getRuntime().freeMemory() < minimumMemory) {
            midlet.handleLoadResult(4);
            return;
        }
        Gauge gauge = new Gauge(null, false, startIds.length, 0);
        midlet.showInfo("Loading...", null, gauge);
        for (int i = 0; i < startIds.length; i++) {
            loadResource(1, startIds[i]);
            gauge.setValue(i + 1);
        }
        midlet.handleLoadResult(5);
    }

    public Image getImage(int id) {
        return images[id];
    }

    /**
     * Kind 1 is an image; one already loaded is kept.
     */
    public void loadResource(int kind, int id) {
        if (images[id] == null) {
            images[id] = load("/gfx/" + id + ".png");
        }
    }

    /**
     * The image of one opponent: digit is GameData.digits[levelIndex].
     */
    public Image loadImage(int id, int digit) {
        return load("/gfx/" + id + "_" + digit + ".png");
    }

    public void clearResource(int kind, int id) {
        images[id] = null;
    }

    private static Image load(String name) {
        try {
            return Image.createImage(name);
        } catch (Exception e) {
            // a missing image leaves its slot empty
            return null;
        }
    }
}
