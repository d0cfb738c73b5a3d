/*
 * Holds one animated sprite: a set of horizontal frame strips, a base position, and per-axis
 * motion state, all drawn through a shared screen clip. Subclasses override update. The static
 * step first runs advanceMotion, which turns speeds in sixteenths of a pixel into whole-pixel
 * offsets, then applyPosition, which adds those offsets to the base and can clamp X. paint finds
 * the strip, and the frame inside it, from frameIndex or from frameOffsets per segment, and draws
 * that frame through a clip window. The clip size and half width are static, so every sprite
 * shares the dimensions passed to the most recent constructor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class AnimSprite {
    public static ElectionController state;
    public static BaseCanvas screen;
    public static MatchData match;

    /**
     * When true, applyPosition keeps the new baseX within minX to maxX.
     */
    public boolean clampEnabled = false;
    public int minX;
    public int maxX;
    public int timer;

    /**
     * Each image is a horizontal strip of equal-width frames, and frameCounts[i] is how many
     * frames image i holds, so a global frame number runs across the strips in order.
     */
    public Image[] frames;
    public int[] frameCounts;
    /**
     * Above 1, paint draws that many segments from frameOffsets, anchorX and anchorY instead of
     * using frameIndex; frameProgress has room for at most five.
     */
    public int segmentCount = 1;
    public int frameIndex;

    public int baseX;
    public int baseY;
    public int baseLift;

    public int[] anchorX;
    public int[] anchorY;
    public int[] frameOffsets;

    public int centerX;
    public int centerY;

    /**
     * 0 draws the strip image clipped only to the screen; any other value clips to a single frame.
     */
    public int layoutMode;

    /**
     * Speeds, accelerations and caps are in sixteenths of a pixel per step; the phase holds the
     * fractional remainder and the offset holds the whole pixels moved in the last step.
     */
    public int speedX;
    public int offsetX;
    public int phaseX;
    public int speedY;
    public int offsetY;
    public int phaseY;
    public int offsetLift;
    public int maxSpeedX;
    public int maxSpeedY;
    public int accelX;
    public int accelY;

    /**
     * Direction flags, compared with the bounce flags and with movingPositive or movingNegative in
     * advanceMotion.
     */
    public boolean dirX;
    public boolean dirY;
    public boolean bounceOnX;
    public boolean bounceOnY;
    public boolean hidden = false;

    public static int clipWidth;
    public static int clipHeight;
    public static int halfWidth;
    /**
     * Fixed direction values that advanceMotion compares against dirX and dirY.
     */
    public static boolean movingPositive = true;
    public static boolean movingNegative = false;
    public static boolean paused = false;
    public static boolean enabled = true;

    /**
     * Scratch frame index within its strip for each segment, rewritten by every multi-segment
     * paint.
     */
    public int[] frameProgress = {0, 0, 0, 0, 0};

    public AnimSprite(Image[] images, int[] frameCounts, int layoutMode, int baseX, int baseY, int baseLift, int screenWidth, int screenHeight) {
        this.frames = images;
        setBase(baseX, baseY, baseLift);
        this.frameCounts = frameCounts;
        this.layoutMode = layoutMode;
        // These are static, so constructing any sprite resets the clip size used by all sprites.
        clipWidth = screenWidth;
        clipHeight = screenHeight;
        halfWidth = clipWidth / 2;
    }


    public void update() {
    }

    public void setMotionX(int speed, int accel, int maxSpeed, boolean bounce) {
        speedX = speed;
        accelX = accel;
        maxSpeedX = maxSpeed;
        bounceOnX = bounce;
    }

    public void resetMotion() {
        speedX = offsetX = accelX = maxSpeedX = phaseX = 0;
    }

    public void setBase(int x, int y, int lift) {
        baseX = x;
        baseY = y;
        baseLift = lift;
    }

    /**
     * Finds the strip that holds a global frame number by subtracting each strip's count in turn:
     * with counts {4, 3}, frame 5 becomes 5 - 4 = 1, which fits in strip 1. A frame past the total
     * runs the index off the array, prints a message and returns the number of strips.
     */
    public int getImageNum(int frame) {
        int strip = 0;
        try {
            while (frame > frameCounts[strip] - 1) {
                frame -= frameCounts[strip++];
            }
        } catch (Exception e) {
            System.out.print("getImageNum error");
        }
        return strip;
    }

    public void paint(Graphics g) {
        // Nothing is drawn until frame counts are set.
        if (frameCounts == null) return;

        if (segmentCount > 1) {
            for (int segment = 0; segment < segmentCount; segment++) {
                // Same strip search as getImageNum, leaving frameProgress as the frame number
                // within that strip.
                frameProgress[segment] = frameOffsets[segment];
                int img = 0;
                while (frameProgress[segment] > frameCounts[img] - 1) {
                    frameProgress[segment] -= frameCounts[img++];
                }
                Image frameImage = frames[img];
                // A missing strip image ends painting, so the remaining segments are skipped.
                if (frameImage == null) return;

                // A 120-pixel-wide strip of 4 frames gives 30-pixel frames.
                int frameW = frameImage.getWidth() / frameCounts[img];
                int frameH = frameImage.getHeight();
                // The frame is centred on the anchor X, and its bottom edge sits on the anchor Y
                // to match the BOTTOM|LEFT draw anchor.
                int clipLeft = anchorX[segment] - frameW / 2;
                int clipTop = anchorY[segment] - frameH;
                if (clipTop > clipHeight) {
                    clipTop = clipHeight;
                }
                // The window starts no further left or up than the screen edge, and its width
                // shrinks by the part cut off on the left, so a 30-pixel frame at clipLeft -10
                // shows 20 pixels.
                int cx = clipLeft < 0 ? 0 : clipLeft;
                int cy = clipTop < 0 ? 0 : clipTop;
                int cw = frameW - (clipLeft < 0 ? clipLeft * -1 : 0);
                int ch = frameH;
                g.clipRect(cx, cy, cw, ch);
                // Shifting the whole strip left by progress frame widths puts the wanted frame
                // under the clip window.
                g.drawImage(frameImage, (clipLeft - frameProgress[segment] * frameW), anchorY[segment], Graphics.BOTTOM | Graphics.LEFT);
                // clipRect only narrows the current clip, so the full-screen clip is restored
                // before the next segment.
                g.setClip(0, 0, clipWidth, clipHeight);
            }
        } else {
            int progress = frameIndex;
            int img = 0;
            while (progress > frameCounts[img] - 1) {
                progress -= frameCounts[img++];
            }
            Image frameImage = frames[img];
            if (frameImage == null) return;

            int frameW = frameImage.getWidth() / frameCounts[img];
            int frameH = frameImage.getHeight();

            // Mode 0 draws the whole strip from the centred left edge without selecting a frame.
            if (layoutMode == 0) {
                int clipLeft = centerX - frameW / 2;
                g.clipRect(0, 0, clipWidth, clipHeight);
                g.drawImage(frameImage, clipLeft, centerY, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                int clipLeft = centerX - frameW / 2;
                int clipTop = centerY - frameH;
                if (clipTop > clipHeight) {
                    clipTop = clipHeight;
                }
                int cx = clipLeft < 0 ? 0 : clipLeft;
                int cy = clipTop < 0 ? 0 : clipTop;
                int cw = frameW - (clipLeft < 0 ? clipLeft * -1 : 0);
                int ch = frameH;
                g.clipRect(cx, cy, cw, ch);
                int drawX = clipLeft - (progress * frameW);
                int drawY = centerY;
                g.drawImage(frameImage, drawX, drawY, Graphics.BOTTOM | Graphics.LEFT);
            }
            // Restores the full-screen clip so later drawing is not cut to this frame.
            g.setClip(0, 0, clipWidth, clipHeight);
        }
    }

    /**
     * On each axis, when the bounce flag equals the direction, speed moves toward the cap: with no
     * acceleration it doubles, starting from 8 when zero, so a cap of 64 gives 16, 32, 64;
     * otherwise it steps by the acceleration and never passes the cap. When the two differ, speed
     * is halved or reduced by the acceleration, and once it reaches zero or below it is made
     * positive and the direction flips.
     */
    public static void advanceMotion(AnimSprite s) {
        int speed;
        if (s.bounceOnX == s.dirX) {
            if (s.speedX <= s.maxSpeedX) {
                if (s.accelX == 0) {
                    if (s.speedX == 0) {
                        s.speedX = 8;
                    }
                    speed = s.speedX * 2;
                    s.speedX = speed > s.maxSpeedX ? s.maxSpeedX : speed;
                } else {
                    speed = s.speedX + s.accelX;
                    s.speedX = speed > s.maxSpeedX ? s.maxSpeedX : speed;
                }
            } else if (s.speedX > s.maxSpeedX) {
                if (s.accelX == 0) {
                    if (s.speedX == 0) {
                        s.speedX = 8;
                    }
                    speed = s.speedX / 2;
                    s.speedX = speed < s.maxSpeedX ? s.maxSpeedX : speed;
                } else {
                    speed = s.speedX - s.accelX;
                    s.speedX = speed < s.maxSpeedX ? s.maxSpeedX : speed;
                }
            }
        } else {
            if (s.accelX == 0) {
                speed = s.speedX;
                s.speedX = speed >> 1;
            } else {
                speed = s.speedX;
                s.speedX = speed - s.accelX;
            }
            if (s.speedX <= 0) {
                s.speedX = -s.speedX;
                s.dirX = !s.dirX;
            }
        }

        if (s.bounceOnY == s.dirY) {
            if (s.speedY <= s.maxSpeedY) {
                if (s.accelY == 0) {
                    if (s.speedY == 0) {
                        s.speedY = 8;
                    }
                    speed = s.speedY * 2;
                    s.speedY = speed > s.maxSpeedY ? s.maxSpeedY : speed;
                } else {
                    speed = s.speedY + s.accelY;
                    s.speedY = speed > s.maxSpeedY ? s.maxSpeedY : speed;
                }
            } else if (s.speedY > s.maxSpeedY) {
                if (s.accelY == 0) {
                    if (s.speedY == 0) {
                        s.speedY = 8;
                    }
                    speed = s.speedY / 2;
                    s.speedY = speed < s.maxSpeedY ? s.maxSpeedY : speed;
                } else {
                    speed = s.speedY - s.accelY;
                    s.speedY = speed < s.maxSpeedY ? s.maxSpeedY : speed;
                }
            }
        } else {
            if (s.accelY == 0) {
                speed = s.speedY;
                s.speedY = speed >> 1;
            } else {
                speed = s.speedY;
                s.speedY = speed - s.accelY;
            }
            if (s.speedY <= 0) {
                s.speedY = -s.speedY;
                s.dirY = !s.dirY;
            }
        }

        // speeds are in sixteenths of a pixel; the remainder carries over in the phase
        s.phaseX += s.speedX;
        // Phase 10 plus speed 20 gives 30, so the offset is 1 pixel and a phase of 14 carries into
        // the next step.
        s.offsetX = s.phaseX / 16;
        // A direction equal to movingPositive makes the X offset negative; for Y, a direction
        // equal to movingNegative does.
        if (s.dirX == movingPositive) {
            s.offsetX = -s.offsetX;
        }
        s.phaseX &= 15;
        s.phaseY += s.speedY;
        s.offsetY = s.phaseY / 16;
        if (s.dirY == movingNegative) {
            s.offsetY = -s.offsetY;
        }
        s.phaseY &= 15;
    }

    /**
     * Adds the offsets to the base and stores the result as the new base, so movement accumulates
     * over steps; with clamping on, X is limited to minX to maxX.
     */
    public static void applyPosition(AnimSprite s) {
        int x1 = s.baseX + s.offsetX;
        int y1 = s.baseY + s.offsetY;
        int lift = s.baseLift + s.offsetLift;
        int x2 = x1;
        if (s.clampEnabled) {
            x1 = Math.max(x1, s.minX);
            x2 = Math.min(x1, s.maxX);
        }
        s.setBase(x2, y1, lift);
    }

    /**
     * Offsets must be computed before they are added, so advanceMotion runs first.
     */
    public static void step(AnimSprite s) {
        advanceMotion(s);
        applyPosition(s);
    }
}
