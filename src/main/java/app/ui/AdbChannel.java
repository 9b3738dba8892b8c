package app.ui;

import java.io.Closeable;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One ADB stream of a session: local and peer ids, a flag set when the peer accepts the next write,
 * and the received data.
 */
public abstract class AdbChannel implements Closeable {
    public final AdbSession connection;
    public final int localId;
    public int remoteId;
    public final AtomicBoolean writeReady = new AtomicBoolean();
    public final Queue<byte[]> readQueue = new LinkedList<>();

    public AdbChannel(AdbSession connection, int localId) {
        this.connection = connection;
        this.localId = localId;
    }

    /**
     * The peer closed the stream.
     */
    public abstract void notifyClose();
}
