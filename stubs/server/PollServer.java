// A stand-in for the game's poll server, not the real one: it speaks the game's request format so
// that the National Poll can be tried and tested on this machine. Counts live in memory only.
// Run: java stubs/server/PollServer.java 8080

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PollServer {
    // the key name the game signs with (ElectionController's HttpClient)
    static final String KEY = "sioux";

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port);
        System.out.println("Poll stand-in on http://localhost:" + port);
    }

    /** Serves every path on localhost:port, so the game's base/live/mp URL lands here. */
    public static HttpServer start(int port) throws IOException {
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        counts.put("Bush", 0);
        counts.put("Kerry", 0);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, counts);
            } catch (IOException e) {
                reply(exchange, 400, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange, Map<String, Integer> counts) throws IOException {
        byte[] request = readAll(exchange.getRequestBody());
        if (request.length < 18) {
            reply(exchange, 400, new byte[0]);
            return;
        }
        // The packet is the first 18 bytes, the body the last bodyLength, the payload between.
        int bodyLength = ((request[2] & 0xFF) << 8) | (request[3] & 0xFF);
        int bodyStart = request.length - bodyLength;
        if (bodyStart < 18) {
            reply(exchange, 400, new byte[0]);
            return;
        }
        int digest = ((request[14] & 0xFF) << 8) | (request[15] & 0xFF);
        request[14] = 0;
        request[15] = 0;
        if (digest != digest(request)) {
            reply(exchange, 403, new byte[0]);
            return;
        }
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(request, bodyStart, bodyLength));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        byte type;
        synchronized (counts) {
            if (request[16] == 0x59) {
                // vote: byte 1, int votes, UTF candidate, UTF ""
                in.readByte();
                int votes = in.readInt();
                String name = in.readUTF();
                if (!counts.containsKey(name) && counts.size() == 255) {
                    throw new IOException("too many candidates");
                }
                counts.merge(name, votes, Integer::sum);
                type = 0x50;
            } else if (request[16] == 0x58) {
                // results: one category (the asked one), its candidates as int votes + UTF name
                out.writeByte(1);
                out.writeByte(in.readUnsignedByte());
                out.writeByte(counts.size());
                for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                    out.writeInt(entry.getValue());
                    out.writeUTF(entry.getKey());
                }
                type = 0x57;
            } else {
                throw new IOException("unknown type");
            }
        }
        byte[] data = body.toByteArray();
        byte[] packet = new byte[18 + data.length];
        packet[0] = 1;
        packet[1] = 9;
        packet[2] = (byte) (data.length >> 8);
        packet[3] = (byte) data.length;
        packet[16] = type;
        System.arraycopy(data, 0, packet, 18, data.length);
        reply(exchange, 200, packet);
    }

    /**
     * The game's digest: CRC-16 (0x1021, start 0xFFFF) over the signature (serverId 2 bytes,
     * flags, gameId, platformId, sessionId 2 bytes, clientType, key), then the request as sent
     * with its digest bytes zeroed.
     */
    static int digest(byte[] request) {
        byte[] key = KEY.getBytes();
        byte[] signature = new byte[8 + key.length];
        signature[0] = request[8];
        signature[1] = request[9];
        signature[2] = request[7];
        signature[3] = request[4];
        signature[4] = request[5];
        signature[5] = request[10];
        signature[6] = request[11];
        signature[7] = request[6];
        System.arraycopy(key, 0, signature, 8, key.length);
        return crc16(crc16(0xFFFF, signature), request);
    }

    static int crc16(int crc, byte[] data) {
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
            }
        }
        return crc;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            all.write(buffer, 0, n);
        }
        return all.toByteArray();
    }

    static void reply(HttpExchange exchange, int status, byte[] data) throws IOException {
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
