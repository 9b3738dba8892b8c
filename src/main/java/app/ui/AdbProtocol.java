/*
 * Encodes and decodes ADB-style packets, each a 24-byte little-endian header of six ints followed
 * by an optional payload. buildMessage fills the header from a command, two arguments and the
 * payload, and derives the length and checksum fields from that payload. Message.read parses the
 * same layout from a stream and blocks until the whole header and payload have arrived.
 * HOST_PREFIX is a NUL-terminated UTF-8 byte string built once when the class loads.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AdbProtocol {
    public static byte[] HOST_PREFIX;

    static {
        try {
            HOST_PREFIX = "host::\0".getBytes("UTF-8");
        } catch(UnsupportedEncodingException e) {
        }
    }


    /**
     * A null payload gives a bare 24-byte header with length and checksum both zero; otherwise the
     * array is 24 + data.length bytes, with the header first.
     */
    public static byte[] buildMessage(int command, int arg0, int arg1, byte[] data) {
        ByteBuffer message;
        if (data != null) {
            message = ByteBuffer.allocate(24 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        } else {
            message = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        }
        message.putInt(command);
        message.putInt(arg0);
        message.putInt(arg1);
        if (data != null) {
            message.putInt(data.length);
            message.putInt(checksum(data));
        } else {
            message.putInt(0);
            message.putInt(0);
        }
        // The last header field is the bitwise complement of the command, e.g. command 1 gives
        // 0xFFFFFFFE.
        message.putInt(command ^ 0xFFFFFFFF);
        if (data != null) {
            message.put(data);
        }
        return message.array();
    }

    /**
     * Adds each byte as an unsigned value 0..255, e.g. {0x01, 0xFF} gives 1 + 255 = 256; the int
     * sum wraps on very large arrays.
     */
    public static int checksum(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            if (b >= 0)
                sum += b;
            else
                sum += b + 256;
        }
        return sum;
    }


    public static final class Message {
        public int command;
        public int arg0;
        public int arg1;
        public int dataLength;

        @SuppressWarnings("unused")
        public int dataChecksum;

        @SuppressWarnings("unused")
        public int magic;

        public byte[] data;

        public static Message read(InputStream in) throws IOException {
            Message msg = new Message();
            int bytesRead = 0;
            ByteBuffer buf = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
            do {
                // read may return fewer bytes than asked for, so the loop repeats until all 24 are
                // in; end of stream (-1) throws.
                int result = in.read(buf.array(),bytesRead,24 - bytesRead);
                if (result < 0) {
                    throw new IOException("Stream closed");
                }
                bytesRead += result;
            } while (bytesRead < 24);
            msg.command = buf.getInt();
            msg.arg0 = buf.getInt();
            msg.arg1 = buf.getInt();
            msg.dataLength = buf.getInt();
            msg.dataChecksum = buf.getInt();
            msg.magic = buf.getInt();

            // A zero length leaves data null rather than an empty array.
            if (msg.dataLength != 0) {
                bytesRead = 0;
                msg.data = new byte[msg.dataLength];
                do {
                    int result = in.read(msg.data,bytesRead,msg.dataLength - bytesRead);
                    if (result < 0)
                        throw new IOException("Stream closed");
                    bytesRead += result;
                } while (bytesRead < msg.dataLength);
            }
            return msg;
        }
    }
}
