/*
 * Reads whether the advertising ID is flagged as fake for debug logging, passes the flag to
 * zzccm.zzh and logs it; a failed lookup is logged and counts as false.
 */
package app.ui;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.internal.util.zzb;
import com.google.android.gms.internal.ads.zzccm;
import com.google.android.gms.internal.ads.zzccn;

import java.io.IOException;

public final class AdDebugLoggingTask extends zzb {
   public final Context context;

   public AdDebugLoggingTask(Context context) {
      this.context = context;
   }

   @Override
   public final void zza() {
      boolean adIdFakeForDebugLogging = false;
      try {
         try {
            adIdFakeForDebugLogging = AdvertisingIdClient.getIsAdIdFakeForDebugLogging(this.context);
         } catch (IOException | IllegalStateException | CodeException e) {
            zzccn.zzg("Fail to get isAdIdFakeForDebugLogging", e);
         }
         zzccm.zzh(adIdFakeForDebugLogging);
         // 43 fits the 38-character prefix plus "false".
         StringBuilder builder = new StringBuilder(43);
         zzccn.zzi((builder.append("Update ad debug logging enablement as ").append(adIdFakeForDebugLogging)).toString());
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * The unchecked cast lets any Throwable, even a checked one, escape unwrapped; the return type
    * only lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
