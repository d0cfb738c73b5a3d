package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** AnimSprite's easing, which speeds a sprite up to its top speed and slows it down again. */
public class AnimSpriteTest {

    @Test
    public void withoutAccelerationTheVerticalSpeedEasesAsTheHorizontalOneDoes() {
        AnimSprite s = new AnimSprite(null, null, 0, 0, 0, 0, 176, 208) {
        };
        // slowing down: the bounce flag is not the direction
        s.bounceOnX = s.bounceOnY = true;
        s.speedX = s.speedY = 32;
        AnimSprite.advanceMotion(s);
        assertEquals(16, s.speedX);
        assertEquals(s.speedX, s.speedY);

        // above the top speed: halved, down to the top speed
        s.bounceOnX = s.bounceOnY = false;
        s.maxSpeedX = s.maxSpeedY = 10;
        s.speedX = s.speedY = 32;
        AnimSprite.advanceMotion(s);
        assertEquals(16, s.speedX);
        assertEquals(s.speedX, s.speedY);
    }
}
