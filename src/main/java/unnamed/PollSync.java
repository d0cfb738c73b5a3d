/*
 * Builds small binary request bodies, sends them through RequestUtil.sendRequest over the
 * HttpClient given at construction, and parses the poll results that come back. sendVote only
 * writes. fetchResults reads the reply and stores the totals for the two candidate names it looks
 * for in bushVotes and kerryVotes, which the getters return.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PollSync {
    private HttpClient connection;
    public int bushVotes;
    public int kerryVotes;
    
    public PollSync(HttpClient connection) {
        this.connection = connection;
    }
    
    /**
     * The body is one byte 1, the vote count as a 4-byte int, candidateId as a length-prefixed UTF
     * string, then an empty UTF string. Whatever sendRequest returns is not read.
     */
    public void sendVote(String candidateId, int votes) throws IOException {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bOut);
        
        out.writeByte(1);
        out.writeInt(votes);
        out.writeUTF(candidateId);
        out.writeUTF("");
        
        RequestUtil.sendRequest(connection, (byte)0x59, "mp", -1, -1, null, bOut.toByteArray(), (byte)0x50);
        
        bOut.close();
        out.close();
    }
    
    // Reads the per-category tallies and keeps the totals of the two tracked candidates
    public void fetchResults(int category) throws IOException {
        // Only the low 8 bits of category are sent.
        byte[] body = new byte[] {(byte)(category & 0xFF)};
        ResponsePacket response = RequestUtil.sendRequest(connection, (byte)88, "mp", -1, -1, null, body, (byte)0x57);
        ByteArrayInputStream bIn = new ByteArrayInputStream(response.getBody());
        DataInputStream in = new DataInputStream(bIn);
        // The reply body is one unsigned count byte. Each category then has an id byte and a
        // candidate-count byte, and each candidate has an int vote total followed by a UTF name.
        int categories = in.readUnsignedByte();
        
        // These arrays are local and are dropped when the method returns. Only the two tracked
        // totals outlive the call.
        byte[] categoryIds = new byte[categories];
        int[][] votes = new int[categories][];
        String[][] candidateIds = new String[categories][];
        
        for (int i=0; i<categories; i++) {
            categoryIds[i] = (byte)in.readUnsignedByte();
            int candidates = in.readUnsignedByte();
            votes[i] = new int[candidates];
            candidateIds[i] = new String[candidates];
            for (int j=0; j<candidates; j++) {
                votes[i][j] = in.readInt();
                candidateIds[i][j] = in.readUTF();
                // If a name occurs in several categories, the last one read wins. If it is absent,
                // the field keeps its value from an earlier call.
                if (candidateIds[i][j].equals("Bush")) {
                    bushVotes = votes[i][j];
                } else if (candidateIds[i][j].equals("Kerry")) {
                    kerryVotes = votes[i][j];
                }
            }
        }
    }
    
    public int getBushVotes() {
        return bushVotes;
    }
    
    public int getKerryVotes() {
        return kerryVotes;
    }
}
