package unnamed;

import java.io.IOException;

/**
 * The poll protocol's helpers: sending and checking a request, its signature and digest, and the
 * server address, which is the JAD attribute Poll-Server.
 */
public class RequestUtil {

    /**
     * Throws IOException on an error code, a reply too short for its header and body, or a reply
     * of another type than expectedType.
     */
    public static ResponsePacket sendRequest(HttpClient conn, byte type, String endpoint, int lang, int player, byte[] payload, byte[] body, byte expectedType) throws IOException {
        ResponsePacket reply = conn.send(type, endpoint, lang, player, payload, body);
        byte[] data = reply.data;
        if (data == null) {
            throw new IOException("poll error " + reply.code);
        }
        int headerLength = (data[1] & 0xFF) * 2;
        if (headerLength < 18 || data.length < headerLength + readUnsignedShort(data, 2)) {
            throw new IOException("poll reply too short");
        }
        if (data[16] != expectedType) {
            throw new IOException("poll reply type " + data[16]);
        }
        return reply;
    }

    /** The header's identity fields (serverId and sessionId as two bytes each), then the key name. */
    public static byte[] computeSignature(int serverId, byte flags, byte gameId, byte platformId, int sessionId, byte clientType, String keyName) {
        byte[] key = keyName.getBytes();
        byte[] signature = new byte[8 + key.length];
        signature[0] = (byte) (serverId >> 8);
        signature[1] = (byte) serverId;
        signature[2] = flags;
        signature[3] = gameId;
        signature[4] = platformId;
        signature[5] = (byte) (sessionId >> 8);
        signature[6] = (byte) sessionId;
        signature[7] = clientType;
        System.arraycopy(key, 0, signature, 8, key.length);
        return signature;
    }

    /**
     * CRC-16 (polynomial 0x1021, start 0xFFFF) over signature, packet, payload and body in that
     * order, as two bytes, high byte first. payload may be null.
     */
    public static byte[] hashAll(byte[] signature, byte[] packet, byte[] payload, byte[] body) {
        int crc = crc16(0xFFFF, signature);
        crc = crc16(crc, packet);
        crc = crc16(crc, payload);
        crc = crc16(crc, body);
        return new byte[] {(byte) (crc >> 8), (byte) crc};
    }

    private static int crc16(int crc, byte[] data) {
        if (data == null) {
            return crc;
        }
        for (int i = 0; i < data.length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
            }
        }
        return crc;
    }

    /** Copies the first count bytes of value, most significant first, into target at offset. */
    public static void writeBigEndian(byte[] value, int count, byte[] target, int offset) {
        System.arraycopy(value, 0, target, offset, count);
    }

    /** Poll-Server + "/" + serverUrl + "/" + endpoint, then lang and player when they are >= 0. */
    public static String buildUrl(String serverUrl, String endpoint, int lang, int player) {
        String base = ElectionController.midlet.getAppProperty("Poll-Server");
        if (base != null && base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        StringBuffer url = new StringBuffer(base).append('/').append(serverUrl).append('/').append(endpoint);
        char separator = '?';
        if (lang >= 0) {
            url.append(separator).append("lang=").append(lang);
            separator = '&';
        }
        if (player >= 0) {
            url.append(separator).append("player=").append(player);
        }
        return url.toString();
    }

    public static int readUnsignedShort(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }
}
