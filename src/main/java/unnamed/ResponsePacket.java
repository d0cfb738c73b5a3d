package unnamed;

/**
 * One reply of the poll server, or the error code HttpClient gave instead: 3 a non-200 status,
 * 4 a short read, 5 an exception. A reply has the request's header layout: byte 1 the header
 * words, bytes 2..3 the body length, byte 16 the type, then the body after the header words.
 */
public class ResponsePacket {
    int code;
    byte[] data;

    public ResponsePacket(int code) {
        this.code = code;
    }

    public ResponsePacket(byte[] data) {
        this.data = data;
    }

    public byte[] getBody() {
        int start = (data[1] & 0xFF) * 2;
        byte[] body = new byte[RequestUtil.readUnsignedShort(data, 2)];
        System.arraycopy(data, start, body, 0, body.length);
        return body;
    }
}
