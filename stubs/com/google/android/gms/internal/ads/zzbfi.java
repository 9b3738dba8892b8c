// Stand-in for a Mobile Ads internal flag.
package com.google.android.gms.internal.ads;

public class zzbfi<T> {
    public final T value;

    public zzbfi(T value) {
        this.value = value;
    }
}
