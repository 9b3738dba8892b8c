// Stand-in for the Mobile Ads UnifiedNativeAdMapper.
package com.google.android.gms.ads.mediation;

import android.view.View;

import java.util.List;
import java.util.Map;

public abstract class UnifiedNativeAdMapper {
    /**
     * The set methods here discard their values, while the library's mapper keeps them for its
     * matching get methods.
     */
    public void setHeadline(String headline) {
    }

    public void setImages(List<?> images) {
    }

    public void setBody(String body) {
    }

    public void setIcon(Object icon) {
    }

    public void setCallToAction(String callToAction) {
    }

    public void setAdvertiser(String advertiser) {
    }

    public void setStarRating(Double starRating) {
    }

    public void setStore(String store) {
    }

    public void setPrice(String price) {
    }

    public void setOverrideImpressionRecording(boolean override) {
    }

    public void setOverrideClickHandling(boolean override) {
    }

    public void zza(Object videoController) {
    }

    public void zzb(Object extras) {
    }

    public void trackViews(View containerView, Map<String, View> clickableAssetViews, Map<String, View> nonClickableAssetViews) {
    }
}
