package app.ui;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.location.zzaf;
import com.google.android.gms.internal.location.zzaz;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.internal.location.zzz;

/**
 * Static holder for the location API descriptor, registered under the name "LocationServices.API"
 * with its own key and builder.
 */
public class LocationServicesApi {
    public static final ServiceApi.Key<zzaz> clientKey;
    public static final ServiceApi.Builder<zzaz, ServiceApi.Options.Empty> clientBuilder;
    @RecentlyNonNull
    public static final ServiceApi<ServiceApi.Options.Empty> API;

    static {
        clientKey = new ServiceApi.Key<>();
        clientBuilder = new LocationClientBuilder();
        API = new ServiceApi<>("LocationServices.API", clientBuilder, clientKey);
        // These instances are created and dropped, so only their constructors' effects remain.
        new zzz();
        new zzaf();
        new zzbi();
    }
}
