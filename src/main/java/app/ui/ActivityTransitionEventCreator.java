/*
 * Rebuilds an ActivityTransitionEvent from a Parcel. It walks tagged fields until the end offset
 * taken from the header, then builds the event from the three values it read.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityTransitionEvent;

public final class ActivityTransitionEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int q = ParcelUtils.readHeader(parcel);
        int activityType = 0;
        int m = 0;
        long n = 0L;
        while (parcel.dataPosition() < q) {
            final int k = parcel.readInt();
            // The cast keeps the low 16 bits of each field header as the field id, so a header of
            // 0x00040003 selects case 3. Unknown ids are skipped, and fields never seen keep their
            // zero defaults.
            switch ((char)k) {
                default: {
                    ParcelUtils.skipField(parcel, k);
                    continue;
                }
                case 1: {
                    activityType = ParcelUtils.readInt(parcel, k);
                    continue;
                }
                case 2: {
                    m = ParcelUtils.readInt(parcel, k);
                    continue;
                }
                case 3: {
                    n = ParcelUtils.readLong(parcel, k);
                    continue;
                }
            }
        }
        ParcelUtils.ensureAtEnd(parcel, q);
        return new ActivityTransitionEvent(activityType, m, n);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new ActivityTransitionEvent[size];
    }
}
