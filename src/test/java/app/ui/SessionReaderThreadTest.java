/*
 * Feeds SessionReaderThread a byte stream of packets built by AdbProtocol.buildMessage and
 * captures everything it writes back. It then checks the session and channel state the reader
 * leaves behind. read() wires the streams and the active flag into an AdbSession directly and runs
 * the reader on its own thread until the input ends. One test covers connection, stream and close
 * packets for a channel registered under local id 7; the other covers the two replies to
 * authentication tokens.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class SessionReaderThreadTest {
    /**
     * Command codes as passed to buildMessage; the reader tells packets apart by these values.
     */
    static final int OKAY = 1497451343, WRTE = 1163154007, CLSE = 1163086915, CNXN = 1314410051, AUTH = 1213486401;

    /**
     * notifyClose only records the call and close does nothing, so a close packet can be observed
     * without tearing anything down.
     */
    static class Channel extends AdbChannel {
        boolean closed;

        Channel(AdbSession session, int localId) {
            super(session, localId);
        }

        @Override
        public void notifyClose() {
            closed = true;
        }

        @Override
        public void close() {
        }
    }

    static byte[] packets(byte[]... messages) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] m : messages) out.write(m, 0, m.length);
        return out.toByteArray();
    }

    // feeds the packets, runs the reader on its own thread until the input ends
    static ByteArrayOutputStream read(AdbSession session, byte[] input) throws Exception {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        session.inputStream = new ByteArrayInputStream(input);
        session.outputStream = sent;
        session.active = true;
        session.readerThread = new Thread(new SessionReaderThread(session, session));
        session.readerThread.start();
        session.readerThread.join(5000);
        // The reader clears active when the input runs out; a true value here means it did not
        // finish within the five-second join.
        assertFalse(session.active);
        return sent;
    }

    @Test
    public void streamPacketsCountOnlyAfterTheConnectionAndWritesAreAcknowledged() throws Exception {
        AdbSession session = new AdbSession();
        Channel channel = new Channel(session, 7);
        session.openStreams.put(7, channel);
        byte[] early = AdbProtocol.buildMessage(WRTE, 3, 7, "early".getBytes());
        byte[] badMagic = AdbProtocol.buildMessage(WRTE, 3, 7, "bad".getBytes());
        // Changing byte 20 of the 24-byte header makes this packet fail the reader's header check,
        // so its data is neither queued nor acknowledged.
        badMagic[20]++;

        // Order matters here: the write sent before CNXN arrives while the session is not yet
        // connected, and it leaves no trace in the queue or in what is sent.
        ByteArrayOutputStream sent = read(session, packets(early, AdbProtocol.buildMessage(CNXN, 0, 0, null),
                AdbProtocol.buildMessage(OKAY, 3, 7, null), badMagic,
                AdbProtocol.buildMessage(WRTE, 3, 7, "shell output".getBytes()), AdbProtocol.buildMessage(CLSE, 3, 7, null)));

        assertTrue(session.connected);
        assertEquals(3, channel.remoteId);
        assertTrue(channel.writeReady.get());
        assertEquals(1, channel.readQueue.size());
        assertArrayEquals("shell output".getBytes(), channel.readQueue.peek());
        // The single reply acknowledges the one accepted write with the ids swapped: local 7
        // first, remote 3 second.
        assertArrayEquals(AdbProtocol.buildMessage(OKAY, 7, 3, null), sent.toByteArray());
        assertTrue(channel.closed);
        assertTrue(session.openStreams.isEmpty());
    }

    @Test
    public void theFirstAuthTokenIsSignedAndTheNextGetsThePublicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        AdbSession session = new AdbSession();
        session.crypto = new AdbCrypto() {
            @Override
            public byte[] getPublicKeyBytes() {
                return "public key".getBytes();
            }
        };
        session.crypto.keyPair = generator.generateKeyPair();
        byte[] token = new byte[20];
        Arrays.fill(token, (byte) 9);

        byte[] sent = read(session, packets(AdbProtocol.buildMessage(AUTH, 1, 0, token),
                AdbProtocol.buildMessage(AUTH, 1, 0, token))).toByteArray();

        // A 2048-bit RSA signature is 256 bytes, so the first reply is the 24-byte header plus the
        // signature and ends at byte 280, where the second reply starts.
        byte[] signature = Arrays.copyOfRange(sent, 24, 24 + 256);
        assertArrayEquals(Arrays.copyOfRange(sent, 0, 24), Arrays.copyOfRange(AdbProtocol.buildMessage(AUTH, 2, 0, signature), 0, 24));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, session.crypto.keyPair.getPublic());
        byte[] digestInfo = cipher.doFinal(signature);
        // Decrypting with the public key undoes the signature, and the last 20 bytes of the
        // recovered block are the token itself.
        assertArrayEquals(token, Arrays.copyOfRange(digestInfo, digestInfo.length - 20, digestInfo.length));
        // The repeated token gets the public key bytes instead of a second signature.
        assertArrayEquals(AdbProtocol.buildMessage(AUTH, 3, 0, "public key".getBytes()), Arrays.copyOfRange(sent, 280, sent.length));
    }
}
