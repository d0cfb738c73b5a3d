/*
 * Plays one round through the emulated phone. It starts a fight from the main menu and presses the
 * shared punch keys every 150 ms while a Canvas is shown. It then reads the tally screen and
 * checks that both head and body punches were thrown.
 */
package com.ixvovio.games;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class FightTest {

    /** The number after a label in the tally, such as "Thrown: 12". */
    static int number(String text, String label, int from) {
        // The number starts right after the first match of the label at or after from. Only the
        // digits that follow are parsed, so if there are none, parseInt throws.
        int at = text.indexOf(label, from) + label.length();
        int end = at;
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        return Integer.parseInt(text.substring(at, end));
    }

    @Test
    public void aRoundFoughtWithTheKeysIsTallied() {
        Phone.start();
        Phone.waitFor("Main Menu", 30000);
        KnockoutTest.fight();
        long end = System.currentTimeMillis() + 90000;
        for (int i = 0; Phone.current() instanceof Canvas && System.currentTimeMillis() < end; i++) {
            Phone.key(KnockoutTest.punches[i % KnockoutTest.punches.length]);
            Phone.sleep(150);
        }
        String tally = Phone.text(Phone.waitFor("Round 1", 90000));
        System.out.println(tally);
        int head = number(tally, "Thrown: ", 0);
        // The search starts at the word Body, so it reads the body line's count rather than the
        // head line's.
        int body = number(tally, "Thrown: ", tally.indexOf("Body"));
        assertTrue(tally, head > 0 && body > 0);
    }
}
