/*
 * Builds an 18-byte header, signs the header, payload and body through RequestUtil, posts them
 * over HttpConnection, and reads a reply. The reply's length comes from Content-Length or, failing
 * that, from the reply's own header. Each send raises a per-client counter that goes into the
 * header. Every outcome returns a ResponsePacket: the reply bytes, or status code 3, 4 or 5 for a
 * non-OK status, a short read or an exception.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends one signed request as header, payload and body in a single POST, then reads the binary
 * reply.
 */
public class HttpClient {
    private byte gameId;
    private byte platformId;
    private byte clientType;
    private int serverId;
    private byte flags;
    private int sessionId;
    private String keyName;
    private String serverUrl;
    /**
     * Starts at a clock-seeded random value; only its low 16 bits reach the header.
     */
    private volatile int counter;

    // largest packet the header can describe: header words in one byte, body length in two
    private static final int MAX_PACKET_LENGTH = (0xFF << 1) + 0xFFFF;

    public HttpClient(int seed, byte gameId, byte platformId, byte clientType, int serverId, byte flags, int sessionId, String keyName, String serverUrl) {
        this.counter = randomBelow(Integer.MAX_VALUE);
        this.gameId = gameId;
        this.platformId = platformId;
        this.clientType = clientType;
        this.serverId = serverId;
        this.flags = flags;
        this.sessionId = sessionId;
        this.keyName = keyName;
        this.serverUrl = serverUrl;
    }

    /**
     * Seeded from the clock, so calls within the same millisecond return the same value; bound
     * must be positive.
     */
    public static int randomBelow(int bound) {
        return Math.abs(new Random(System.currentTimeMillis()).nextInt()) % bound;
    }

    public void reset() {
    }

    public ResponsePacket send(byte cmd, String endpoint, int lang, int player, byte[] payload, byte[] body) {
        ByteArrayOutputStream byteBuf = null;
        HttpConnection conn = null;
        OutputStream os = null;
        InputStream is = null;

        counter++;
        // Wraps back to 1 before reaching Integer.MAX_VALUE.
        if (counter == Integer.MAX_VALUE) {
            counter = 1;
        }

        // Header size is counted in 16-bit words: 9 for the fixed fields plus half the payload
        // length, so a 6-byte payload gives 12 words, or 24 bytes.
        int headerWords = 9 + (payload == null ? 0 : payload.length / 2);
        int headerLength = headerWords * 2;

        // body must be non-null, because its length sizes the buffer and goes into the header.
        byteBuf = new ByteArrayOutputStream(headerLength + body.length);
        DataOutputStream out = new DataOutputStream(byteBuf);

        // write header fields
        try {
            // Layout: version 1, header words, body length, four id bytes at 4 to 7, server id at
            // 8, session id at 10, counter at 12, a zero short at 14, command at 16 and a zero pad
            // at 17, for 18 bytes in all.
            out.writeByte(1);
            out.writeByte(headerWords);
            out.writeShort(body.length);
            out.writeByte(gameId);
            out.writeByte(platformId);
            out.writeByte(clientType);
            out.writeByte(flags);
            out.writeShort(serverId);
            out.writeShort(sessionId);
            out.writeShort(counter);
            out.writeShort(0);
            out.writeByte(cmd);
            out.writeByte(0);
        } catch (Exception e) {
        }

        // Only the fixed header is in the buffer; payload and body are written to the connection
        // separately.
        byte[] packet = byteBuf.toByteArray();
        try { byteBuf.close(); } catch (Exception e) {}

        byte[] signature = RequestUtil.computeSignature(serverId, flags, gameId, platformId, sessionId, clientType, keyName);
        byte[] digest = RequestUtil.hashAll(signature, packet, payload, body);
        // The digest covers the header while bytes 14 and 15 are still zero, and is then written
        // into the packet at offset 14.
        RequestUtil.writeBigEndian(digest, 2, packet, 14);

        byte[] response = null;
        try {
            String url = RequestUtil.buildUrl(serverUrl, endpoint, lang, player);
            conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod(HttpConnection.POST);
            conn.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
            conn.setRequestProperty("Content-Type", "application/octet-stream");

            os = conn.openOutputStream();
            os.write(packet);
            if (payload != null) {
                os.write(payload);
            }
            os.write(body);

            is = conn.openInputStream();
            int status = conn.getResponseCode();
            if (status != HttpConnection.HTTP_OK) {
                return new ResponsePacket(3);
            }

            int minSize = 6;
            int contentLength = (int) conn.getLength();
            int filled;

            // A usable Content-Length reads exactly that many bytes; otherwise the first 6 bytes
            // are read and the reply's own header gives the rest.
            if (contentLength > 0 && contentLength <= MAX_PACKET_LENGTH) {
                response = new byte[contentLength];
                filled = readFully(response, 0, contentLength, is);
            } else {
                response = new byte[minSize];
                filled = readFully(response, 0, minSize, is);
                if (filled == minSize) {
                    int total = RequestUtil.readUnsignedShort(response, 2);
                    // The full length is header words times 2 plus the body length at bytes 2 and
                    // 3, so 9 words and a 100-byte body give 18 + 100 - 6 = 112 more bytes after
                    // the first 6.
                    int remaining = ((response[1] & 0xFF) << 1) + total - minSize;
                    if (remaining > 0) {
                        byte[] extended = new byte[remaining + minSize];
                        System.arraycopy(response, 0, extended, 0, minSize);
                        int more = readFully(extended, minSize, remaining, is);
                        response = extended;
                        filled += more;
                    }
                }
            }

            // A reply cut short by the end of the stream is rejected with code 4.
            if (filled < minSize || filled < response.length) {
                return new ResponsePacket(4);
            }
        } catch (Exception e) {
            return new ResponsePacket(5);
        } finally {
            // Streams and connection are closed on every path, including the early returns.
            try {
                if (is != null) is.close();
                if (os != null) os.close();
                if (conn != null) conn.close();
            } catch (Exception ignored) {
            }
        }
        return new ResponsePacket(response);
    }

    /**
     * Reads until length bytes arrive or the stream ends, and returns the count actually read;
     * asking for 10 when only 7 remain returns 7.
     */
    private static int readFully(byte[] data, int offset, int length, InputStream stream) throws IOException {
        int missing = length;
        while (length > 0) {
            int read = stream.read(data, offset, length);
            if (read < 0) break;
            offset += read;
            length -= read;
        }
        return missing - length;
    }
}
