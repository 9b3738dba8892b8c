/*
 * Rebuilds a location settings result from a tagged parcel. It reads the header to learn the end
 * offset and loops over fields until the end: field 1 is decoded as a Status, field 2 as location
 * settings states, and any other id is skipped. The parcel must stop exactly at that end before
 * the result is built.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;

public final class LocationSettingsResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.readHeader(parcel);
        Status status = null;
        LocationSettingsStates locationSettingsStates = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Casting to char keeps the low 16 bits of the header int, which are compared with the
            // field ids; the full int is still passed to the reader helpers.
            char field = (char) readInt;
            if (field == 1) {
                status = ParcelUtils.readParcelable(parcel, readInt, Status.CREATOR);
            } else if (field != 2) {
                ParcelUtils.skipField(parcel, readInt);
            } else {
                locationSettingsStates = ParcelUtils.readParcelable(parcel, readInt, LocationSettingsStates.CREATOR);
            }
        }
        ParcelUtils.ensureAtEnd(parcel, end);
        // A field absent from the parcel leaves its constructor argument null.
        return new LocationSettingsResult(status, locationSettingsStates);
    }

    @Override
    public final Object[] newArray(int i) {
        // Creates a typed array of the requested length, with every slot null.
        return new LocationSettingsResult[i];
    }
}
