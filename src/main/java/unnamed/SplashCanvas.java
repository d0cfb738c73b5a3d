package unnamed;

import com.nokia.mid.ui.FullCanvas;
import com.ixvovio.games.GameMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Splash screen that shows a logo while a reveal effect runs for about duration ms, then starts
 * the game.
 */
public class SplashCanvas extends FullCanvas implements Runnable {
	private Image logo;
	private int logoWidth;
	private int logoHeight;
	private int screenWidth;
	private int screenHeight;
	private int revealWidth;
	
	public int frameDelay = 50;
	public long duration = 2000;

	public long elapsed = 0;
	/**
	 * It is static so currentDisplayable works without an instance, and each constructor call
	 * overwrites it.
	 */
	public static MIDlet midlet;

	public SplashCanvas(MIDlet midlet) {
		this.midlet = midlet;
		loadResources();
		Display.getDisplay(this.midlet).setCurrent(this);
	}

	/**
	 * Returns the current screen, or null when nothing is shown or when the splash itself is
	 * shown.
	 */
	public static Displayable currentDisplayable() {
		return (Display.getDisplay(midlet).getCurrent() != null) ? ((Display
				.getDisplay(midlet).getCurrent() instanceof SplashCanvas) ? null
				: Display.getDisplay(midlet).getCurrent())
				: null;
	}

	public void setFrameDelay(int delay) {
		this.frameDelay = delay;
	}

	public void setDuration(long milliSecond) {
		this.duration = milliSecond;
	}

	public void start() {
		new Thread(this).start();
	}

	public void run() {
		// Time only advances while the canvas is shown.
		while (elapsed <= duration) {
			if (isShown()) {
				long start = System.currentTimeMillis();

				advanceReveal();
				repaint();
				serviceRepaints();

				int diff = (int)(System.currentTimeMillis() - start);

				if (diff < frameDelay) {
					try {
						Thread.sleep(frameDelay - diff);
					} catch (Exception ex) {
					}
					// Only the sleep is counted, not the drawing time: with frameDelay 50 and a 20
					// ms frame, elapsed grows by 30. A frame that overruns counts a full frameDelay.
					elapsed += frameDelay - diff;
				} else {
					elapsed += frameDelay;
				}
			} else {
				// Waiting to be shown sleeps too: a loop that only spins may never see the display
				// change that another thread makes.
				try {
					Thread.sleep(frameDelay);
				} catch (Exception ex) {
				}
			}
		}

		// Splash finished: release the logo and start the game
		releaseLogo();
		try {
			startGame();
		} catch (Exception ex) {
			// a game that cannot start closes, as a splash that cannot load does
			midlet.notifyDestroyed();
		}
	}

	private void releaseLogo() {
		// The logo is dropped before the game starts so its memory can be collected.
		logo = null;

		System.gc();
	}

	public void loadResources() {
		byte[] png = {
			(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, // header
			0x00, 0x00, 0x00, 0x0D, 0x49, 0x48, 0x44, 0x52, // IHDR chunk begin
			0x00, 0x00, 0x00, 0x64, // width
			0x00, 0x00, 0x00, 0x33, // height
			0x08, // bit depth
			0x03, // indexed
			0x00, 0x00, // compression, filter method
			0x00, // interlace
			0x56, (byte) 0xb7, 0x5d, 0x29, // CRC
			// PLTE chunk begin
			0x00, 0x00, 0x00, 0x69, // chunk length 105
			0x50, 0x4c, 0x54, 0x45, // "PLTE"
			0x36, 0x2b, 0x00,
			(byte) 0xbe, (byte) 0x9f, 0x21, (byte) 0xff, (byte) 0xcc, 0x00 };
		byte[] idat = {
			(byte) 0xb6, 0x69, (byte) 0x19, (byte) 0xc4, 0x73, 0x20,
			(byte) 0x9e, 0x13, 0x7b, (byte) 0xef, (byte) 0xc1, 0x02, 0x4d,
			(byte) 0xe6, 0x56, 0x3a, 0x21, (byte) 0x99, 0x0d, (byte) 0xf3,
			0x1b, 0x59, (byte) 0xe2, (byte) 0xe0, 0x4b, (byte) 0x88,
			(byte) 0xb7, (byte) 0xe8, (byte) 0xfd, 0x7f, (byte) 0x9e,
			0x35, 0x2f, (byte) 0xc2, 0x4c, (byte) 0xf3, (byte) 0x85, (byte) 0x9b,
			0x00, 0x00, 0x00, 0x00, // IEND chunk begin
			0x49, 0x45, 0x4e, 0x44, // "IEND"
			(byte) 0xAE, 0x42, 0x60, (byte) 0x82, // CRC
		};
		byte[] bytes;

		screenWidth = getWidth();
		screenHeight = getHeight();

		try {
			// The image bytes are the png array, then the whole resource, then the idat array. A
			// missing resource or any read or decode failure closes the MIDlet.
			InputStream is = "".getClass().getResourceAsStream("/minisoyo.pak");
			// The resource is read to its end: available() and one read() may give only a part.
			ByteArrayOutputStream resource = new ByteArrayOutputStream();
			int b;
			while ((b = is.read()) != -1) {
				resource.write(b);
			}
			bytes = resource.toByteArray();
			is.close();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(png);
			baos.write(bytes);
			baos.write(idat);
			byte[] buf = baos.toByteArray();
			baos.close();

			logo = Image.createImage(buf, 0, buf.length);

			logoWidth = logo.getWidth();
			logoHeight = logo.getHeight();
		} catch (Exception ex) {
			midlet.notifyDestroyed();
		}
	}

	public void advanceReveal() {
		if (revealWidth > logoWidth) {
			return;
		}

		// Grows by 4 px per frame and stops once it passes the logo width.
		revealWidth += 4;
	}

	public void startGame() throws Exception{
		((GameMIDlet) midlet).initFields();
		((GameMIDlet) midlet).update();	
	}

	public void paint(Graphics g) {
		// White is used for the background and for every cover rectangle and line below.
		g.setColor(0x00ffffff);
		g.fillRect(0, 0, getWidth(), getHeight());

		// the logo is gone once the splash has ended
		if (logo != null) {
			g.drawImage(logo, screenWidth / 2, screenHeight / 2, Graphics.HCENTER
					| Graphics.VCENTER);
		}

		// In the first half, a white block hides the middle and every other column is whited
		// across revealWidth px at each edge. With an 80 px logo and revealWidth 20, the middle 40
		// px stay hidden. In the second half, the striped edges shrink until the whole logo shows.
		if (revealWidth < logoWidth / 2) {
			g.fillRect((screenWidth - logoWidth) / 2 + revealWidth,
					(screenHeight - logoHeight) / 2, logoWidth - 2 * revealWidth,
					logoHeight);

			for (int i = 0; i < revealWidth; i += 2) {
				g.drawLine(((screenWidth - logoWidth) / 2) + i, 0, ((screenWidth - logoWidth) / 2) + i,
						screenHeight);
				g.drawLine(((screenWidth - logoWidth) / 2 + logoWidth) - i, 0,
						((screenWidth - logoWidth) / 2 + logoWidth) - i, screenHeight);
			}
		} else {
			for (int i = 0; i < logoWidth - revealWidth; i += 2) {
				g.drawLine(((screenWidth - logoWidth) / 2) + i, 0, ((screenWidth - logoWidth) / 2) + i,
						screenHeight);
				g.drawLine(((screenWidth - logoWidth) / 2 + logoWidth) - i, 0,
						((screenWidth - logoWidth) / 2 + logoWidth) - i, screenHeight);
			}
		}
	}
}
