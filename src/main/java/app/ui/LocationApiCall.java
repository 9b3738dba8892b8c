package app.ui;

import com.google.android.gms.internal.location.zzaz;

/**
 * Every subclass is bound to LocationServicesApi.API through this constructor.
 */
public abstract class LocationApiCall<R extends ApiResult> extends ApiCall<R, zzaz> {
    public LocationApiCall(ApiClient2 client) {
        super(LocationServicesApi.API, client);
    }
}
