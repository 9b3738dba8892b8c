package app.ui;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;

public final class ExtensionParcelableCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        int n = ParcelUtils.readHeader(parcel);
        int n2 = 0;
        Bundle bundle = null;
        int m = 0;
        while (parcel.dataPosition() < n) {
            final int k = parcel.readInt();
            switch ((char)k) {
                case '\u0003': {
                    bundle = ParcelUtils.readBundle(parcel, k);
                    continue;
                }
                case '\u0002': {
                    m = ParcelUtils.readInt(parcel, k);
                    continue;
                }
                case '\u0001': {
                    n2 = ParcelUtils.readInt(parcel, k);
                    continue;
                }
                default: {
                    ParcelUtils.skipField(parcel, k);
                    continue;
                }
            }
        }
        ParcelUtils.ensureAtEnd(parcel, n);
        return new GoogleSignInOptionsExtensionParcelable(n2, m, bundle);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new GoogleSignInOptionsExtensionParcelable[n];
    }
}
