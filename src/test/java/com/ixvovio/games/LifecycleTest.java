package com.ixvovio.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDletStateChangeException;

import org.junit.Test;

public class LifecycleTest {

    static int ticks(Object view) {
        return ((Integer) Phone.get(view, "tickCount")).intValue();
    }

    /** The round's clock runs on from where it was. */
    static void runsOn(Object view, int from) {
        for (int i = 0; i < 30 && ticks(view) <= from; i++) {
            Phone.sleep(100);
        }
        assertTrue(ticks(view) > from);
    }

    /** Waits until the view runs and is the current screen again: setCurrent shows it later, from the event thread. */
    static void shown(Canvas canvas, Object view) {
        for (int i = 0; i < 100 && (Boolean.TRUE.equals(Phone.get(view, "paused")) || Phone.current() != canvas); i++) {
            Phone.sleep(100);
        }
        assertSame(canvas, Phone.current());
    }

    @Test
    public void aFightPausesResumesAndExits() throws Exception {
        Phone.start();
        Phone.waitFor("Main Menu", 30000);
        Object view = KnockoutTest.fight();
        Canvas canvas = (Canvas) Phone.current();
        Phone.sleep(1000);

        // the Menu soft key halts the fight; Resume goes on from where it stopped
        Phone.key(-6);
        assertEquals("Resume|Options|Quick Guide|Main Menu|Exit|", Phone.text(Phone.waitFor("Paused")));
        int ticks = ticks(view);
        Phone.sleep(500);
        assertEquals(ticks, ticks(view));
        Phone.select("Resume");
        shown(canvas, view);
        runsOn(view, ticks);

        // the system's pause and resume
        try {
            Phone.midlet().destroyApp(false);
            fail("a fight must not be destroyed without the player's word");
        } catch (MIDletStateChangeException e) {
        }
        Phone.midlet().pauseApp();
        assertEquals(Boolean.TRUE, Phone.get(view, "paused"));
        assertEquals(Boolean.TRUE, Phone.get(Phone.game(), "resumePending"));
        ticks = ticks(view);
        Phone.midlet().startApp();
        // the splash shows again, then update() resumes the view and only after that shows it
        shown(canvas, view);
        runsOn(view, ticks);

        Phone.key(-6);
        Phone.select("Exit");
        Phone.select("Yes");
        Phone.waitFor("Launcher");
    }
}
