/*
 * Byte provider that caches the result of loadBytes behind a weak reference, and reloads it after
 * the garbage collector drops it.
 */
package app.ui;

import java.lang.ref.WeakReference;

public abstract class WeakCachedBytes extends ByteArrayBase {
    public static final WeakReference<byte[]> EMPTY = new WeakReference<>(null);
    public WeakReference<byte[]> cache = EMPTY;

    public abstract byte[] loadBytes();

    public WeakCachedBytes(byte[] bytes) {
        super(bytes);
    }

    @Override
    public final byte[] getBytes() {
        synchronized (this) {
            byte[] bytes = this.cache.get();
            if (bytes != null) {
                return bytes;
            }
            // If loadBytes returns null, each later call loads again.
            byte[] loaded = loadBytes();
            this.cache = new WeakReference<>(loaded);
            return loaded;
        }
    }
}
