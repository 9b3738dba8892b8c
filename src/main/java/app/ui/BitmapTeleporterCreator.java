package app.ui;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;

public final class BitmapTeleporterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.readHeader(parcel);
        int intField1 = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
        int intField3 = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int field = (char) header;
            if (field != '\u0001') {
                switch (field) {
                    case '\u0002':
                        parcelFileDescriptor = ParcelUtils.readParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                        continue;
                    case '\u0003':
                        intField3 = ParcelUtils.readInt(parcel, header);
                        break;
                    default:
                        ParcelUtils.skipField(parcel, header);
                        continue;
                }
            } else {
                intField1 = ParcelUtils.readInt(parcel, header);
            }
        }
        ParcelUtils.ensureAtEnd(parcel, end);
        return new BitmapTeleporter(intField1, parcelFileDescriptor, intField3);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BitmapTeleporter[size];
    }
}
