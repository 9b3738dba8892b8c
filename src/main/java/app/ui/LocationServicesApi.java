/*
 * Static registration point for a location client API: a client key, a client builder and the
 * ApiSpec named LocationServices.API that ties them together.
 */
package app.ui;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.location.zzaf;
import com.google.android.gms.internal.location.zzaz;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.internal.location.zzz;

public class LocationServicesApi {
    public static final ApiSpec.ClientKey<zzaz> clientKey;
    public static final ApiSpec.AbstractClientBuilder<zzaz, ApiSpec.Options.NoOptions> clientBuilder;
    @RecentlyNonNull
    public static final ApiSpec<ApiSpec.Options.NoOptions> API;

    static {
        clientKey = new ApiSpec.ClientKey<>();
        clientBuilder = new LocationClientBuilder();
        // Must come after the two lines above, because it takes the key and the builder and static
        // initializers run in textual order.
        API = new ApiSpec<>("LocationServices.API", clientBuilder, clientKey);
        new zzz();
        new zzaf();
        new zzbi();
    }
}
