/*
 * Writes a fixed layout with DataOutputStream: a constant int, then messageId, cardColor,
 * cardNumber and sequence as big-endian ints. Each id follows as a boolean and, when true, a
 * modified-UTF-8 string. deserialize reads fields in exactly this order, so the two methods must
 * change together. A message with both ids null comes to 20 + 1 + 1 = 22 bytes.
 */
package dornerix.classic.cards.Utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Turns a NetworkMessage into bytes and back: a marker, the four numbers, then the two ids, each
 * behind a flag that says whether it is there.
 */
public class NetworkMessageSerializer {
    private static final int MARKER = 0x434D5347;

    public static byte[] serialize(NetworkMessage message) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(MARKER);
            out.writeInt(message.messageId);
            out.writeInt(message.cardColor);
            out.writeInt(message.cardNumber);
            out.writeInt(message.sequence);
            writeId(out, message.participantId);
            writeId(out, message.otherParticipantId);
        } catch (IOException e) {
            // Writing to a ByteArrayOutputStream does not throw, so this only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * Gives null for bytes that are not a whole message.
     */
    public static NetworkMessage deserialize(byte[] data) {
        if (data == null) {
            return null;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            // A wrong first int rejects the data before any field is read. Fewer than four bytes
            // throw EOFException, and that also gives null.
            if (in.readInt() != MARKER) {
                return null;
            }
            NetworkMessage message = new NetworkMessage(in.readInt());
            message.cardColor = in.readInt();
            message.cardNumber = in.readInt();
            message.sequence = in.readInt();
            message.participantId = readId(in);
            message.otherParticipantId = readId(in);
            // Leftover bytes also reject the data. A valid message with one extra byte reads fully
            // but leaves available() at 1, so null comes back.
            return in.available() == 0 ? message : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeId(DataOutputStream out, String id) throws IOException {
        out.writeBoolean(id != null);
        if (id != null) {
            out.writeUTF(id);
        }
    }

    private static String readId(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }
}
