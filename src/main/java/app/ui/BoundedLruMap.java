package app.ui;

import android.util.Pair;

import com.google.android.gms.ads.nonagon.signalgeneration.zzb;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that drops its eldest entry once it holds more entries than the given {@code zzb} allows.
 */
public final class BoundedLruMap extends LinkedHashMap<String, Pair<Long, String>> {
    public final zzb config;

    public BoundedLruMap(final zzb config) {
        this.config = config;
    }

    @Override
    public final boolean removeEldestEntry(final Map.Entry<String, Pair<Long, String>> entry) {
        // Checked after each insert. With a limit of 3, the fourth put drops the first-inserted
        // entry. The limit is re-read on every call.
        return this.size() > zzb.zzc(this.config);
    }
}
