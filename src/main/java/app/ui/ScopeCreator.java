/*
 * Rebuilds a Scope from a Parcel written as tagged fields. createFromParcel reads the end position
 * from the header, then loops over the field headers: field 1 is the version code, field 2 is the
 * scope URI, and any other id is skipped. It checks that reading stopped at the end; absent fields
 * keep 0 and null.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public final class ScopeCreator implements Parcelable.Creator
{

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int end = ParcelUtils.readHeader(parcel);
        int versionCode = 0;
        String scopeUri = null;

        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The cast to char keeps the low 16 bits of the header, and those bits are taken as
            // the field id.
            switch((char)header) {
                case 1:
                    versionCode = ParcelUtils.readInt(parcel, header);
                    break;
                case 2:
                    scopeUri = ParcelUtils.readString(parcel, header);
                    break;
                default:
                    ParcelUtils.skipField(parcel, header);
            }
        }

        ParcelUtils.ensureAtEnd(parcel, end);
        return new Scope(versionCode, scopeUri);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new Scope[size];
    }
}
