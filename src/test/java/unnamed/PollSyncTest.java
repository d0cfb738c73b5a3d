package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import com.ixvovio.games.GameMIDlet;
import com.sun.net.httpserver.HttpServer;

/** The poll protocol through HttpClient, PollSync and RequestUtil against servers on localhost. */
public class PollSyncTest {
    // what the MIDlet's Poll-Server attribute answers
    static String pollServer;
    HttpServer server;

    @BeforeClass
    public static void midlet() {
        // The emulator answers getAppProperty; a plain JVM has none, so stand one in.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
                PollSyncTest.class.getClassLoader(), new Class<?>[] {MicroEmulator.class},
                (proxy, method, args) -> "getAppProperty".equals(method.getName())
                        && "Poll-Server".equals(args[0]) ? pollServer : null));
        ElectionController.midlet = new GameMIDlet();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static PollSync poll(String key) {
        return new PollSync(new HttpClient(1, (byte) 0, (byte) 5, (byte) 1, 43, (byte) 1, 11, key, "live"));
    }

    /** A server that answers every request with status and data. */
    void serve(int status, byte[] data) throws IOException {
        serve(status, data, data.length);
    }

    /** As above, with this Content-Length; 0 sends the reply chunked, with no length. */
    void serve(int status, byte[] data, long length) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().close();
            exchange.sendResponseHeaders(status, length);
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        });
        server.start();
        pollServer = "http://localhost:" + server.getAddress().getPort();
    }

    /** A reply header of the given type with an empty result list as body. */
    static byte[] reply(int type) {
        byte[] data = new byte[19];
        data[0] = 1;
        data[1] = 9;
        data[3] = 1;
        data[16] = (byte) type;
        return data;
    }

    @Test(expected = IOException.class)
    public void errorStatusFails() throws IOException {
        serve(500, reply(0x57));
        poll("sioux").fetchResults(1);
    }

    @Test(expected = IOException.class)
    public void otherStatusFails() throws IOException {
        serve(202, reply(0x50));
        poll("sioux").sendVote("Bush", 1);
    }

    @Test(expected = IOException.class)
    public void shortReplyFails() throws IOException {
        serve(200, new byte[] {1, 9, 0});
        poll("sioux").sendVote("Bush", 1);
    }

    @Test
    public void aReplyWithoutLengthIsReadToTheEndOfItsHeaderAndBody() throws IOException {
        // 128 header words, more than a signed byte holds, then the empty result list
        byte[] data = new byte[257];
        System.arraycopy(reply(0x57), 0, data, 0, 18);
        data[1] = (byte) 128;
        serve(200, data, 0);
        poll("sioux").fetchResults(1);
    }

    @Test(expected = IOException.class)
    public void aReplyWithoutLengthThatEndsBeforeItsBodyFails() throws IOException {
        byte[] data = reply(0x57);
        data[3] = 100;
        serve(200, data, 0);
        poll("sioux").fetchResults(1);
    }

    @Test(expected = IOException.class)
    public void wrongTypeFails() throws IOException {
        serve(200, reply(0x50));
        poll("sioux").fetchResults(1);
    }
}
