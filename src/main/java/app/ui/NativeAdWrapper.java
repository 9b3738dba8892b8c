/*
 * Adapts a loaded UnifiedNativeAd into a mediation mapper by copying its text, images, icon,
 * rating, store, price and video controller into the mapper's fields.
 */
package app.ui;

import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.zze;
import com.google.android.gms.ads.formats.zzg;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import java.util.Map;

public final class NativeAdWrapper extends UnifiedNativeAdMapper {
   public NativeAdWrapper(UnifiedNativeAd ad) {
      this.setHeadline(ad.getHeadline());
      this.setImages(ad.getImages());
      this.setBody(ad.getBody());
      this.setIcon(ad.getIcon());
      this.setCallToAction(ad.getCallToAction());
      this.setAdvertiser(ad.getAdvertiser());
      this.setStarRating(ad.getStarRating());
      this.setStore(ad.getStore());
      this.setPrice(ad.getPrice());
      this.zzb(ad.zza());
      // Both override flags tell the ads SDK that this mapper, rather than the SDK, records
      // impressions and handles clicks.
      this.setOverrideImpressionRecording(true);
      this.setOverrideClickHandling(true);
      this.zza(ad.getVideoController());
   }

   @Override
   public final void trackViews(View tracker, Map<String, View> clickableViews, Map<String, View> nonClickableViews) {
      if (tracker instanceof zzg) {
         zzg adView = (zzg)tracker;
         throw null;
      }

      if (zze.zza.get(tracker) != null) {
         throw null;
      }
   }
}
