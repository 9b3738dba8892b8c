// Stand-in for the Mobile Ads UnifiedNativeAd.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract List<?> getImages();

    public abstract String getBody();

    public abstract Object getIcon();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract Double getStarRating();

    public abstract String getStore();

    public abstract String getPrice();

    public abstract Object getVideoController();

    public abstract Object zza();
}
