/*
 * Plays a Campaign match as Bush to a knockout win on a file-backed record store, then exits and
 * restarts the game. After the restart it checks what was stored: music off, Bush one win and
 * Kerry none on the Scores screen, and a Continue choice that returns to the lineup. The second
 * start must reuse the same temporary home, or the store would be empty.
 */
package com.ixvovio.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveTest {

    @Test
    public void aWonCampaignMatchIsSavedAndContinuedAfterARestart() throws Exception {
        // a file-backed record store, new for this run, that outlives the MIDlet
        Phone.start("file");
        Phone.waitFor("Main Menu", 30000);
        // the first start finds no records: the empty store is dropped, not left behind
        assertEquals(null, RecordStore.listRecordStores());

        Phone.select("Options");
        Phone.select("Music");
        Phone.select("Off");
        Phone.command("Back");
        // Campaign adds a lineup screen before the Quick Guide, so it takes two OKs where a Main
        // Event takes one.
        Phone.select("Campaign");
        Phone.select("Bush");
        Phone.select("Intern");
        Phone.command("OK");
        Phone.command("OK");
        Phone.select("Straightline");
        // view() waits until the fight's canvas is shown before the knockout begins.
        KnockoutTest.knockOut(KnockoutTest.view());
        Phone.waitFor("Round 1", 30000);
        Phone.command("OK");
        Phone.waitFor("Final Ballot");
        Phone.command("OK");
        String lineup = Phone.text(Phone.waitFor("Campaign Mode"));
        assertTrue(lineup, lineup.indexOf("4- George Bush") > 0);
        Phone.command("OK");
        Phone.waitFor("Next Opponent?");
        // Declining the next opponent goes back to the main menu, so the game is exited from
        // there.
        Phone.command("No");
        Phone.waitFor("Main Menu");
        Phone.command("Exit");
        Phone.select("Yes");
        Phone.waitFor("Launcher");

        Phone.start("file");
        Phone.waitFor("Main Menu", 30000);
        assertEquals(Boolean.FALSE, Phone.get(Phone.game(), "controller.musicOn"));
        Phone.select("Rules & more");
        Phone.select("Scores");
        assertEquals("BUSH   1\nKERRY  0", Phone.text(Phone.waitFor("Scores")));
        Phone.command("OK");
        Phone.command("Back");
        Phone.select("Campaign");
        assertEquals("Continue|New Game|", Phone.text(Phone.waitFor("Start Game")));
        Phone.select("Continue");
        lineup = Phone.text(Phone.waitFor("Campaign Mode"));
        // Starting with "Intern" shows that the saved skill level came back along with the lineup.
        assertTrue(lineup, lineup.indexOf("4- George Bush") > 0 && lineup.startsWith("Intern"));
    }
}
