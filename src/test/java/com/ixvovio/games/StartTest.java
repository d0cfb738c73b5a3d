package com.ixvovio.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsThroughSplashAndLoadingToTheMainMenu() {
        Phone.start();
        List menu = (List) Phone.waitFor("Main Menu", 30000);
        assertEquals("Main Event|Campaign|Options|Rules & more|About|", Phone.text(menu));

        // what the loader reports when less than 35 KB are free: an error form that closes the game
        Phone.call(Phone.game(), "handleLoadResult", 4);
        String error = Phone.text(Phone.waitFor("Loading Error"));
        assertTrue(error, error.startsWith("You must have at least 35k of free memory"));
        Phone.command("OK");
        Phone.waitFor("Launcher");
    }
}
