/*
 * Opponent figure moved by screen.state and the screen's entry flags. In state 2 it loads its
 * image on demand, walks right 3 px per tick with a small vertical bob and hides once past the
 * right edge. In other states it slides 8 px per tick in or out according to leftEntry, rightEntry
 * or forcedEntry, writes screen.opponentVisible, and sets ended once it leaves the visible range,
 * after which it stays put until an entry flag is set again. paint draws nothing.
 */
package unnamed;

import com.ixvovio.games.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * OpponentSprite
 */
public class OpponentSprite extends AnimSprite {

	public static Image[] images;
	public static int[] frameTable;
	public static int imageCount = 3;
	public static int loadedImageCount = 2;
	public static int headCount = 2;
	public static int loadFrame = 1;

	/**
	 * Current index into the step offsets used while walking.
	 */
	public int stepIndex = 0;

	public static void setUpStatics() {
	}

	/**
	 * bobIdx wraps over sideNod's 8 entries and nodIdx over tiltHead's 16; in this class both
	 * advance only in state 2.
	 */
	public short bobIdx = 5;
	public short nodIdx = 10;

	public short[] bobVal = new short[]{0, 1, 2, 3, 4, 3, 2, 1};
	public short[] sideNod = new short[]{0, 0, 1, 2, 3, 3, 2, 1};
	public short[] tiltHead = new short[]{-1, -1, -1, -1, -1, -1, -1, 0, 0, 3, 3, 3, 3, 3, 3, 3};
	public boolean ended;

	public OpponentSprite(int scaleX, int scaleY) {
		// The x anchor passed is 0; baseX then starts at one and a half clip widths, e.g. 264 for
		// scaleX 176.
		super(OpponentSprite.images, OpponentSprite.frameTable, 8, 0, scaleY, 0, scaleX, scaleY);
		this.baseX = (scaleX * 3) / 2;
	}

	public static boolean imagesLoaded;

	public void prepareImages() {
		// Loads only while imagesLoaded is false: any old array is dropped first, then only slot 1
		// is filled from resource 4, leaving slots 0 and 2 null.
		if (OpponentSprite.imagesLoaded == false) {
			this.releaseImages();
			OpponentSprite.images = new Image[OpponentSprite.imageCount];
			this.frames = OpponentSprite.images;
			GameMIDlet.resources.loadResource(1, 4);
			OpponentSprite.images[1] = GameMIDlet.resources.getImage(4);
			OpponentSprite.imagesLoaded = true;
		}
		hidden = false;
	}

	/**
	 * This clears imagesLoaded, so prepareImages loads them again after a release.
	 */
	public void releaseImages() {
		// The null check lets releaseImages be called again after images are already gone.
		if (OpponentSprite.images != null) {
			OpponentSprite.images[2] = null;
			OpponentSprite.images[1] = null;
			OpponentSprite.images[0] = null;
			OpponentSprite.images = null;
			this.frames = null;
			OpponentSprite.imagesLoaded = false;
		}
	}

	public void hide() {
		hidden = true;
	}

	public void update() {
		short[] steps = {0, 1, 2, 3, 4, 3, 2, 1};

		switch (screen.state) {
			// State 2 walks the sprite 3 px right per tick and hides it once it is past clipWidth
			// plus the slice width. steps gives a 0..4..1 vertical bob through baseLift.
			case 2:
				// Every tick in state 2 resets the player and calls prepareImages, which loads
				// only the first time.
				screen.player.resetState(true);
				this.onMiss();
				this.prepareImages();
				// frameIndex becomes 2; the width of the image getImageNum picks for it sets how
				// far past clipWidth the sprite travels before hiding.
				this.frameIndex = OpponentSprite.loadedImageCount;
				int sliceW = images[this.getImageNum(this.frameIndex)].getWidth();
				if ((this.baseX += 3) > clipWidth + sliceW) {
					this.hidden = true;
				}

				if (++stepIndex > steps.length - 1) {
					stepIndex = 0;
				}

				if (++bobIdx > sideNod.length - 1) {
					bobIdx = 0;
				}

				if (++nodIdx > tiltHead.length - 1) {
					nodIdx = 0;
				}
				this.baseLift = steps[stepIndex];
				break;
			default:
				// Any entry flag clears ended, so a finished sprite moves again when a new entry
				// begins.
				if (screen.rightEntry || screen.leftEntry || screen.forcedEntry) {
					this.ended = false;
				}

				// Once ended, movement is skipped and the hidden flag keeps its last value.
				if (this.ended) {
					break;
				}
				// Hidden by default; the visibility test after the branches decides the final
				// value.
				this.hide();
				this.baseLift = 0;
				int halfImageWidth = 0;

				if (OpponentSprite.images != null) {
					// The edge tests use half of halfImageWidth. Example: width 40 puts the limits
					// 10 px beyond each edge.
					halfImageWidth = (OpponentSprite.images[1] == null) ? 0 : OpponentSprite.images[1].getWidth() / 2;
				}

				if (screen.leftEntry) {

					// Left entry: once leftOffset is 200 with no hold time, it steps in 8 px per
					// tick until baseX reaches 2/7 of clipWidth, then holds with marker mode 3.
					// Example: clipWidth 176 gives a limit of 50.
					if (screen.leftOffset == 200 && screen.holdTime == 0) {
						this.onHit();
						if (this.baseX < (2 * clipWidth) / 7) {
							this.baseX += 8;
							this.frameIndex = 3;
							screen.marker.counter = 0;
							screen.tick = 0;
						} else {
							screen.marker.mode = 3;
							// After the marker counter passes 10 it stays on frame 3; before that
							// it shows frame 4 on even ticks and 3 on odd ones.
							this.frameIndex = screen.marker.counter > 10 ? 3 : (3 + (((screen.tick &
							1) == 0) ? 1 : 0));
						}
					} else {
						// Until the offset condition holds, it retreats left toward the left
						// limit.
						if (this.baseX > -(halfImageWidth / 2)) {
							this.baseX -= 8;
						}
					}
				} else if (screen.rightEntry) {
					// Right entry mirrors this from the right, stopping at 3/4 of clipWidth (132
					// for 176) and showing frame 1 on even ticks and 0 on odd ones while held.
					if (screen.rightOffset == 200 && screen.holdTime == 0) {
						this.onHit();
						if (this.baseX > (3 * clipWidth) / 4) {
							screen.opponentVisible = true;
							this.frameIndex = 0;
							this.baseX -= 8;
							screen.marker.counter = 0;
						} else {
							screen.marker.mode = 3;
							this.frameIndex = ((screen.tick & 1) == 0) ? 1 : 0;
						}
					} else {
						if (this.baseX < (clipWidth + (halfImageWidth / 2))) {
							this.frameIndex = 0;
							this.baseX += 8;
						} else {
							// Reaching the right limit ends the sprite even though rightEntry is
							// still set.
							screen.opponentVisible = false;
							this.ended = true;
						}
					}
				} else if (screen.forcedEntry) {
					// Forced entry steps in like right entry but needs no offset or hold-time
					// condition.
					this.onHit();
					if (this.baseX > (3 * clipWidth) / 4) {
						screen.opponentVisible = true;
						this.frameIndex = 0;
						this.baseX -= 8;
						screen.marker.counter = 0;
					} else {
						screen.marker.mode = 3;
						this.frameIndex = ((screen.tick & 1) == 0) ? 1 : 0;
					}
				} else {
					// With no entry flag it drifts outward from halfWidth, left when left of
					// centre and right when right of it; at exactly halfWidth it does not move.
					if (this.baseX < halfWidth && this.baseX > -(halfImageWidth / 2)) {
						this.baseX -= 8;
					} else if (this.baseX > halfWidth && this.baseX < (clipWidth + (halfImageWidth / 2))) {
						this.baseX += 8;
					}
				}
				// opponentVisible is set to the inverse of the new hidden flag, overriding what
				// the branches above set.
				screen.opponentVisible = !(this.hidden = (this.baseX >= (clipWidth + (halfImageWidth / 2))
						|| this.baseX <= -(halfImageWidth / 2)));
				// Leaving with no entry flag calls onMiss and sets ended, so later ticks skip
				// movement until a flag is set.
				if (this.hidden && screen.leftEntry == false && screen.rightEntry == false && screen.forcedEntry == false) {
					this.onMiss();
					this.ended = true;
				}

				break;

		}

		this.centerX = this.baseX;
		// baseLift is non-zero only in state 2.
		this.centerY = this.baseY + this.baseLift;
	}

	/**
	 * Empty hook called on each tick of the hit path; a subclass can override it.
	 */
	public void onHit() {
		//nothin'
	}

	public void onMiss() {
		//nothin'
	}

	/**
	 * Draws nothing for this sprite.
	 * @param buffer Graphics
	 */
	public void paint(Graphics buffer) {
	}

}
