/*
 * Rebuilds a Status from a Parcel. It reads tagged fields up to the end offset given by the
 * header, then passes the collected values to the Status constructor.
 */
package app.ui;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        int n = ParcelUtils.readHeader(parcel);
        String message = null;
        PendingIntent pendingIntent = null;
        ConnectionResult connectionResult = null;
        int m = 0;
        int n2 = 0;
        while (parcel.dataPosition() < n) {
            final int k = parcel.readInt();
            // Field ids come from the low 16 bits of each header. Id 1000 fills the first
            // constructor argument and id 1 the second, so the order of fields in the parcel does
            // not matter.
            switch ((char)k) {
                default: {
                    ParcelUtils.skipField(parcel, k);
                    continue;
                }
                case 1: {
                    n2 = ParcelUtils.readInt(parcel, k);
                    continue;
                }
                case 2: {
                    message = ParcelUtils.readString(parcel, k);
                    continue;
                }
                case 3: {
                    pendingIntent = ParcelUtils.readParcelable(parcel, k, PendingIntent.CREATOR);
                    continue;
                }
                case 4: {
                    connectionResult = ParcelUtils.readParcelable(parcel, k, ConnectionResult.CREATOR);
                    continue;
                }
                case 1000: {
                    m = ParcelUtils.readInt(parcel, k);
                    continue;
                }
            }
        }
        ParcelUtils.ensureAtEnd(parcel, n);
        // Fields missing from the parcel reach the constructor as 0 or null. For example, a parcel
        // holding only id 1 gives a null message, intent and connection result.
        return new Status(m, n2, message, pendingIntent, connectionResult);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new Status[size];
    }
}
