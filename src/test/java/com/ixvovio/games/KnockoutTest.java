package com.ixvovio.games;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class KnockoutTest {
    /** Jab, hook, body shot, cross and uppercut. */
    static final int[] punches = { Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM0, Canvas.KEY_NUM9 };

    /** From the main menu into a Main Event fight as Bush. */
    static Object fight() {
        Phone.select("Main Event");
        Phone.select("Play as Bush");
        Phone.select("Intern");
        Phone.command("OK");
        Phone.select("Straightline");
        return view();
    }

    /** The game view, once the fight shows it. */
    static Object view() {
        long end = System.currentTimeMillis() + 10000;
        while (!(Phone.current() instanceof Canvas) && System.currentTimeMillis() < end) {
            Phone.sleep(50);
        }
        return Phone.get(Phone.game(), "gameView");
    }

    /** Punches until the opponent goes down for the third time, which finishes the ring. */
    static void knockOut(Object view) {
        Phone.set(view, "fighter.match.knockdowns", 2);
        for (int i = 0; !((Boolean) Phone.get(view, "knockedOut")).booleanValue() && i < 400; i++) {
            Phone.set(view, "opponent.health", 1);
            Phone.key(punches[i % punches.length]);
            Phone.sleep(150);
        }
    }

    /** Wins a Main Event by knockout, up to the result form, and returns its text. */
    static String winMainEvent() {
        knockOut(fight());
        Phone.waitFor("Round 1", 30000);
        Phone.command("OK");
        return Phone.text(Phone.waitFor("Final Ballot"));
    }

    @Test
    public void aKnockoutEndsTheMatchWithTheTkoTextAndTheVoteFailsWithoutAServer() {
        Phone.start();
        Phone.waitFor("Main Menu", 30000);
        String result = winMainEvent();
        assertTrue(result, result.startsWith("\"You win by TKO!\"") && result.indexOf("KO: 10 pts") > 0);
        Phone.command("OK");
        Phone.command("OK");
        Phone.waitFor("Network Error");
        Phone.command("OK");
        Phone.waitFor("Main Menu");
    }
}
