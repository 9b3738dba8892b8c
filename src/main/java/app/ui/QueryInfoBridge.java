/*
 * Exposes to a WebView's JavaScript a call that starts asynchronous ad query-info generation for
 * the banner format. getQueryInfo returns a fresh random UUID at once. The generated result
 * arrives later at a QueryInfoCallback built with this bridge and that same UUID, which ties the
 * page's call to its result.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.internal.zzs;
import com.google.android.gms.ads.query.QueryInfo;

import java.util.UUID;

public final class QueryInfoBridge
{

    public final Context context;
    public final WebView webView;

    public QueryInfoBridge(WebView webView)
    {
        this.webView = webView;
        context = webView.getContext();
    }

    @JavascriptInterface
    @TargetApi(21)
    public String getQueryInfo()
    {
        zzs.zzc();
        final String adRequestId = UUID.randomUUID().toString();

        QueryInfo.generate(context, AdFormat.BANNER, (new AdRequest.Builder()).build(), new QueryInfoCallback(this, adRequestId));
        return adRequestId;
    }
}
