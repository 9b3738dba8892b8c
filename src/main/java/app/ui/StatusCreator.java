package app.ui;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        // The header gives the end position of this object. Fields are read until the parcel
        // reaches it.
        int n = ParcelFieldReader.readHeader(parcel);
        String message = null;
        PendingIntent pendingIntent = null;
        ConnectionResult connectionResult = null;
        int m = 0;
        int n2 = 0;
        while (parcel.dataPosition() < n) {
            // The char cast keeps the low 16 bits of the field header, which select the field.
            // Unknown ids are skipped.
            final int k = parcel.readInt();
            switch ((char)k) {
                default: {
                    ParcelFieldReader.skipField(parcel, k);
                    continue;
                }
                case 1: {
                    n2 = ParcelFieldReader.readInt(parcel, k);
                    continue;
                }
                case 2: {
                    message = ParcelFieldReader.readString(parcel, k);
                    continue;
                }
                case 3: {
                    pendingIntent = ParcelFieldReader.readParcelable(parcel, k, PendingIntent.CREATOR);
                    continue;
                }
                case 4: {
                    connectionResult = ParcelFieldReader.readParcelable(parcel, k, ConnectionResult.CREATOR);
                    continue;
                }
                case 1000: {
                    m = ParcelFieldReader.readInt(parcel, k);
                    continue;
                }
            }
        }
        ParcelFieldReader.ensureAtEnd(parcel, n);
        // Id 1000 becomes the first constructor argument and id 1 the second. Absent fields stay 0
        // or null.
        return new Status(m, n2, message, pendingIntent, connectionResult);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new Status[size];
    }
}
