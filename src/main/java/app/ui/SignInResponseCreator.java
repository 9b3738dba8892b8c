/*
 * Rebuilds a sign-in response from a tagged parcel. After reading the header's end offset, it
 * loops over fields: field 1 is an int, field 2 a nested parcelable, and any other id is skipped.
 * It then checks that the parcel stopped at the end and builds the result.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zat;
import com.google.android.gms.signin.internal.zaj;

public final class SignInResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.readHeader(parcel);
        int i = 0;
        zat accountResponse = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char field = (char) readInt;
            if (field == 1) {
                i = ParcelUtils.readInt(parcel, readInt);
            } else if (field != 2) {
                ParcelUtils.skipField(parcel, readInt);
            } else {
                accountResponse = ParcelUtils.readParcelable(parcel, readInt, zat.CREATOR);
            }
        }
        ParcelUtils.ensureAtEnd(parcel, end);
        // A field absent from the parcel leaves the int at 0 and the nested value null.
        return new zaj(i, accountResponse);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zaj[i];
    }
}
