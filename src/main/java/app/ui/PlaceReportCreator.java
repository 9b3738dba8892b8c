/*
 * Rebuilds a PlaceReport from a numbered-field Parcel. Field 1 is an int and fields 2 to 4 are
 * strings, passed to the constructor in that order. Any other id is skipped until the end offset
 * from readHeader is reached.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.places.PlaceReport;

public final class PlaceReportCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String string2 = null;
        int end = ParcelUtils.readHeader(parcel);
        int intField1 = 0;
        String string3 = null;
        String string4 = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char fieldId = (char) header;
            if (fieldId == 1) {
                intField1 = ParcelUtils.readInt(parcel, header);
            } else if (fieldId == 2) {
                string2 = ParcelUtils.readString(parcel, header);
            } else if (fieldId == 3) {
                string3 = ParcelUtils.readString(parcel, header);
            } else if (fieldId != 4) {
                ParcelUtils.skipField(parcel, header);
            } else {
                string4 = ParcelUtils.readString(parcel, header);
            }
        }
        ParcelUtils.ensureAtEnd(parcel, end);
        // Fields missing from the parcel keep their defaults, 0 or null, and a repeated id
        // overwrites the earlier value.
        return new PlaceReport(intField1, string2, string3, string4);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PlaceReport[size];
    }
}
