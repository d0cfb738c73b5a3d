/*
 * Walks the game's menus in the emulator through Phone, checking each screen's title and list
 * items on the way down every path and back up to the main menu. The MIDlet is started once for
 * the whole class, so both tests share one running game. JUnit fixes no order between them, so
 * each test starts from the main menu and must finish on it.
 */
package com.ixvovio.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    /**
     * Runs once before either test; the 30 second wait covers the splash and loading screens that
     * come before the main menu.
     */
    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.waitFor("Main Menu", 30000);
    }

    /**
     * Uses the default 15 second wait and fails with the title and text of whatever screen is
     * shown instead.
     */
    static void mainMenu() {
        Phone.waitFor("Main Menu");
    }

    @Test
    public void everyMenuPathLeadsWhereItsCodeSays() {
        Phone.select("Options");
        assertEquals("Music|", Phone.text(Phone.waitFor("Options")));
        Phone.select("Music");
        assertEquals("On|Off|", Phone.text(Phone.waitFor("Music")));
        // Choosing a setting returns to the Options list rather than the main menu, so the test
        // waits for Options before pressing Back.
        Phone.select("Off");
        Phone.waitFor("Options");
        Phone.command("Back");
        mainMenu();

        Phone.select("Rules & more");
        assertEquals("Rules|Scores|National Poll|Online|", Phone.text(Phone.waitFor("Rules & more")));
        Phone.select("Rules");
        assertEquals("The Game|Punching|Defense|Scoring|", Phone.text(Phone.waitFor("Rules")));
        Phone.select("Scoring");
        // Scoring is a form, and its text joins all its string items, so only the start of the
        // first item is checked.
        assertTrue(Phone.text(Phone.waitFor("Scoring")).startsWith("The 10-point must system"));
        Phone.command("Back");
        Phone.waitFor("Rules");
        Phone.command("Back");
        // No wait is needed after Back, because select keeps polling until a list that holds
        // "Scores" is shown.
        Phone.select("Scores");
        assertTrue(Phone.text(Phone.waitFor("Scores")).startsWith("BUSH"));
        // The Scores screen is closed with OK; it has no Back.
        Phone.command("OK");
        Phone.select("Online");
        Phone.waitFor("Online");
        Phone.command("Retry");
        // command polls for a screen that offers Back, so it fires on whatever screen Retry leaves
        // shown.
        Phone.command("Back");
        Phone.waitFor("Rules & more");
        Phone.command("Back");
        mainMenu();

        Phone.select("About");
        // The About screen has an empty title, so waiting for "" finds it.
        assertTrue(Phone.text(Phone.waitFor("")).startsWith("Boxing"));
        Phone.command("Back");
        mainMenu();

        Phone.select("Campaign");
        assertEquals("Kerry|Bush|", Phone.text(Phone.waitFor("Choose Your Side")));
        Phone.select("Bush");
        assertEquals("Intern|Staffer|Candidate|", Phone.text(Phone.waitFor("Skill Level")));
        Phone.select("Staffer");
        String lineup = Phone.text(Phone.waitFor("Campaign Mode"));
        // Both entries must sit past the start of the text, which opens with other text before the
        // numbered list.
        assertTrue(lineup, lineup.indexOf("1- John Edwards") > 0 && lineup.indexOf("5- George Bush") > 0);
        Phone.command("OK");
        Phone.waitFor("Quick Guide:");
        Phone.command("OK");
        assertEquals("Straightline|Dodging|Covering-up|D-pad Defense|", Phone.text(Phone.waitFor("Defensive Strategy")));
        Phone.command("Back");
        Phone.waitFor("Quick Guide:");
        Phone.command("Back");
        Phone.waitFor("Campaign Mode");
        Phone.command("Back");
        Phone.waitFor("Skill Level");
        Phone.command("Back");
        Phone.waitFor("Choose Your Side");
        Phone.command("Back");
        mainMenu();

        // Exit only asks for confirmation, and No keeps the game running for the other test.
        Phone.command("Exit");
        assertEquals("Yes|No|", Phone.text(Phone.waitFor("Are you sure?")));
        Phone.select("No");
        mainMenu();
    }

    @Test
    public void backLeadsOutOfAQuickMatchStepByStep() {
        // A Main Event goes from the skill level straight to the Quick Guide, with no lineup, and
        // Back retraces the same steps.
        Phone.select("Main Event");
        Phone.select("Play as Kerry");
        Phone.select("Candidate");
        Phone.waitFor("Quick Guide:");
        Phone.command("Back");
        Phone.waitFor("Skill Level");
        Phone.command("Back");
        assertEquals("Play as Kerry|Play as Bush|", Phone.text(Phone.waitFor("Main Event")));
        Phone.command("Back");
        mainMenu();
    }
}
