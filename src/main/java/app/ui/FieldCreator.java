/*
 * Rebuilds a FastJsonResponse.Field from a parcel written as a header followed by tagged entries.
 * Each entry's header int selects which of nine values it fills, and unrecognised entries are
 * skipped. The read must finish exactly at the end position taken from the first header. Values
 * never present in the parcel keep 0, false or null.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.converter.zab;
import com.google.android.gms.common.server.response.FastJsonResponse;

public final class FieldCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.readHeader(parcel);
        int version = 0;
        String fieldName = null;
        String className = null;
        zab converter = null;
        int inType = 0;
        boolean inArray = false;
        int outType = 0;
        boolean outArray = false;
        int fieldId = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Casting to char keeps the low 16 bits as the entry id, while the full int goes to
            // the reader. For example, an id of 7 fills fieldId, and a repeated id overwrites the
            // earlier value.
            switch ((char) readInt) {
                case 1:
                    version = ParcelUtils.readInt(parcel, readInt);
                    break;
                case 2:
                    inType = ParcelUtils.readInt(parcel, readInt);
                    break;
                case 3:
                    inArray = ParcelUtils.readBoolean(parcel, readInt);
                    break;
                case 4:
                    outType = ParcelUtils.readInt(parcel, readInt);
                    break;
                case 5:
                    outArray = ParcelUtils.readBoolean(parcel, readInt);
                    break;
                case 6:
                    fieldName = ParcelUtils.readString(parcel, readInt);
                    break;
                case 7:
                    fieldId = ParcelUtils.readInt(parcel, readInt);
                    break;
                case 8:
                    className = ParcelUtils.readString(parcel, readInt);
                    break;
                case 9:
                    converter = ParcelUtils.readParcelable(parcel, readInt, zab.CREATOR);
                    break;
                default:
                    // Skipping instead of failing lets parcels that carry extra ids still be read.
                    ParcelUtils.skipField(parcel, readInt);
                    break;
            }
        }
        ParcelUtils.ensureAtEnd(parcel, end);
        return new FastJsonResponse.Field(version, inType, inArray, outType, outArray, fieldName, fieldId, className, converter);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FastJsonResponse.Field[size];
    }
}
