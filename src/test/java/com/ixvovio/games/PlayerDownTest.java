/*
 * Puts the player down by setting the health meter to 1 and waiting for the next blow that lands.
 * The test checks that seven taps of key 0 get him back up, and that a second knockdown left alone
 * loses the fight by KO.
 */
package com.ixvovio.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayerDownTest {

    /** The next blow that lands puts the player down. */
    static void goDown(Object view) {
        Phone.set(view, "hpMeter.value", 1);
        // Gives the opponent up to about 15 seconds to land a blow.
        for (int i = 0; i < 150 && !Boolean.TRUE.equals(Phone.get(view, "playerDown")); i++) {
            Phone.sleep(100);
        }
        assertEquals(Boolean.TRUE, Phone.get(view, "playerDown"));
    }

    @Test
    public void tappingGetsThePlayerUpAndStayingDownLosesByKnockout() {
        Phone.start();
        Phone.waitFor("Main Menu", 30000);
        Object view = KnockoutTest.fight();
        goDown(view);
        for (int i = 0; i < 7; i++) {
            Phone.key(Canvas.KEY_NUM0);
        }
        // Gives the taps time to take effect before the flag is read.
        Phone.sleep(300);
        assertEquals(Boolean.FALSE, Phone.get(view, "playerDown"));

        goDown(view);
        Phone.waitFor("Round 1", 30000);
        Phone.command("OK");
        String result = Phone.text(Phone.waitFor("Final Ballot"));
        assertTrue(result, result.startsWith("You lose by KO!"));
    }
}
