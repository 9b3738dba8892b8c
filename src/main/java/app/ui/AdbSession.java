package app.ui;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One ADB connection: its streams, reader thread, open channels by local id, and connection state.
 */
public class AdbSession {
    public InputStream inputStream;
    public OutputStream outputStream;
    public Thread readerThread;
    public AdbCrypto crypto;
    public final ConcurrentHashMap<Integer, AdbChannel> openStreams = new ConcurrentHashMap<>();
    public boolean connected;
    public boolean signatureSent;
    public boolean active;
}
