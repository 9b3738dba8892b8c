/*
 * Immutable holder of a key, a nullable value and a flag copied from the constructor parameter
 * named first.
 */
package app.ui;

import androidx.annotation.Nullable;

public final class TextPair {
    public final boolean flag;
    public final String key;
    @Nullable
    public final String value;

    public TextPair(String key, @Nullable String value, int flip, boolean first) {
        this.key = key;
        this.value = value;
        this.flag = first;
    }
}
