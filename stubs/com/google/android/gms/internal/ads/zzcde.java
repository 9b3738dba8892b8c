// Stand-in for a Mobile Ads internal settable future.
package com.google.android.gms.internal.ads;

import java.util.concurrent.CompletableFuture;

public class zzcde<T> {
    public final CompletableFuture<T> future = new CompletableFuture<>();

    public void zzc(T value) {
        future.complete(value);
    }

    public void zzd(Throwable error) {
        future.completeExceptionally(error);
    }
}
