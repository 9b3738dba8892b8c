/*
 * Configures a WebView's settings when called and returns TRUE. It sets an app cache under the
 * context's cache directory, a database path from the context's database location and DOM storage.
 * It also turns on zoom without on-screen controls, sets an optional fixed text zoom and turns off
 * content-URI access.
 */
package app.ui;

import android.content.Context;
import android.webkit.WebSettings;

import com.google.android.gms.internal.ads.zzbba;
import com.google.android.gms.internal.ads.zzbfi;
import com.google.android.gms.internal.ads.zzbfq;

import java.util.concurrent.Callable;

public final class WebSettingsConfigurer implements Callable {
    public final Context context;
    public final WebSettings webSettings;

    public WebSettingsConfigurer(Context context, WebSettings webSettings) {
        this.context = context;
        this.webSettings = webSettings;
    }

    @Override
    public final Object call() {
        Context context = this.context;
        WebSettings webSettings = this.webSettings;

        // Cache settings are applied only when the context has a cache directory.
        if (context.getCacheDir() != null) {
            webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
            webSettings.setAppCacheMaxSize(0L);
            webSettings.setAppCacheEnabled(true);
        }

        webSettings.setDatabasePath(context.getDatabasePath("com.google.android.gms.ads.db").getAbsolutePath());
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Hiding the zoom buttons while enabling built-in zoom keeps gesture zoom with no
        // on-screen controls.
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        zzbfi<Boolean> textZoomFlag = zzbfq.zzaw;
        // Text zoom is pinned to 100% only when the flag read through zzbba.zzc() is true;
        // otherwise the WebView default stays.
        if (((Boolean)zzbba.zzc().zzb(textZoomFlag)).booleanValue()) {
            webSettings.setTextZoom(100);
        }

        // Content-URI access is switched off as the last setting, before TRUE is returned.
        webSettings.setAllowContentAccess(false);
        return Boolean.TRUE;
    }
}
