/*
 * Starts a poll server on port 8080 in this JVM and checks that the National Polls screen shows
 * zero for both sides. It then wins a Main Event as Bush and checks that the vote raised Bush's
 * count to one. The server is stopped in finally, so the port is freed even when an assertion
 * fails.
 */
package com.ixvovio.games;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

public class PollTest {

    @Test
    public void aWonMainEventVotesAndTheNationalPollShowsTheCount() throws Exception {
        // the stand-in on the port that the JAD's Poll-Server names
        HttpServer server = (HttpServer) Class.forName("PollServer").getMethod("start", int.class).invoke(null, 8080);
        try {
            Phone.start();
            Phone.waitFor("Main Menu", 30000);
            Phone.select("Rules & more");
            Phone.select("National Poll");
            assertEquals("BUSH       0\nKERRY      0", Phone.text(Phone.waitFor("National Polls")));
            Phone.command("OK");
            Phone.waitFor("Rules & more");
            Phone.command("Back");
            Phone.waitFor("Main Menu");

            KnockoutTest.winMainEvent();
            // Without a server these two OKs lead to a Network Error; here they lead to the
            // updated poll.
            Phone.command("OK");
            Phone.command("OK");
            assertEquals("BUSH       1\nKERRY      0", Phone.text(Phone.waitFor("National Polls")));
        } finally {
            server.stop(0);
        }
    }
}
