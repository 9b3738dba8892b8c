/*
 * Opens a URI in a Custom Tab tied to the session that the zzbgo provider hands out, pinned to the
 * package that zzgec returns, then passes the launching context back to the provider.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;

import com.google.android.gms.internal.ads.zzbgm;
import com.google.android.gms.internal.ads.zzbgo;
import com.google.android.gms.internal.ads.zzgec;

public final class CustomTabLauncher implements zzbgm {
    public final zzbgo sessionProvider;
    public final Context context;
    public final Uri uri;

    public CustomTabLauncher(zzbgo sessionProvider, Context context, Uri uri) {
        this.sessionProvider = sessionProvider;
        this.context = context;
        this.uri = uri;
    }
    @Override
    public void zza() {
        // Opens the specified uri in a custom tab bound to the provider's session.
        CustomTabsSession session = sessionProvider.zzc();
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(session).build();
        // Setting the package makes the intent go to that one browser package instead of offering
        // a chooser.
        customTabsIntent.intent.setPackage(zzgec.zza(context));
        customTabsIntent.launchUrl(context, uri);
        // The context must be an Activity, or this cast throws ClassCastException after the tab
        // has already opened.
        sessionProvider.zzb((Activity) context);
    }
}
