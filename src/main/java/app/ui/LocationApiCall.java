package app.ui;

import com.google.android.gms.internal.location.zzaz;

/**
 * Every subclass is bound to ApiConstants.LOCATION_API through this constructor.
 */
public abstract class LocationApiCall<R extends ApiResult> extends ApiCallBase<R, zzaz> {
    public LocationApiCall(ApiClient2 client) {
        super(ApiConstants.LOCATION_API, client);
    }
}
