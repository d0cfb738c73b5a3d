/*
 * Checks through reflection that the theme's MIDI player starts only when music is on. SilentMidi
 * is chosen before the first start so the players can open on a machine with no sound device.
 * Music is switched off and the game restarted on the same file record store, so the setting
 * carries over.
 */
package com.ixvovio.games;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {

    /** The theme's player: realized when loaded, prefetched again once it has played and stopped. */
    static int themeState() throws Exception {
        // Phone.get reaches only public fields, so the private players array is read through
        // getDeclaredField and setAccessible.
        Object sound = Phone.get(Phone.game(), "gameView.sound");
        Field players = sound.getClass().getDeclaredField("players");
        players.setAccessible(true);
        return ((Player[]) players.get(sound))[0].getState();
    }

    @Test
    public void theThemeStartsOnlyWithMusicOn() throws Exception {
        // These must be set before the emulator first opens a MIDI device.
        System.setProperty("javax.sound.midi.Synthesizer", SilentMidi.class.getName());
        System.setProperty("javax.sound.midi.Receiver", SilentMidi.class.getName());
        Phone.start("file");
        Phone.waitFor("Main Menu", 30000);
        // started at load, stopped by the main menu
        assertEquals(Player.PREFETCHED, themeState());

        Phone.select("Options");
        Phone.select("Music");
        Phone.select("Off");
        Phone.command("Back");
        Phone.command("Exit");
        Phone.select("Yes");
        Phone.waitFor("Launcher");

        // The second start uses the same temporary home, so the saved Music Off holds and the
        // theme is never started.
        Phone.start("file");
        Phone.waitFor("Main Menu", 30000);
        assertEquals(Player.REALIZED, themeState());
    }
}
