package com.ixvovio.games;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsThroughSplashAndLoadingToTheMainMenu() {
        Phone.start();
        List menu = (List) Phone.waitFor("Main Menu", 30000);
        assertEquals("Main Event|Campaign|Options|Rules & more|About|", Phone.text(menu));
    }
}
