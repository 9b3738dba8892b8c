package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.response.zaj;
import com.google.android.gms.common.server.response.zam;

import java.util.ArrayList;

public final class ServerResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.readHeader(parcel);
        String text = null;
        ArrayList entries = null;
        int code = 0;

        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch((char)header) {
                case '\u0001':
                    code = ParcelUtils.readInt(parcel, header);
                    break;
                case '\u0002':
                    entries = ParcelUtils.readTypedList(parcel, header, zam.CREATOR);
                    break;
                case '\u0003':
                    text = ParcelUtils.readString(parcel, header);
                    break;
                default:
                    ParcelUtils.skipField(parcel, header);
            }
        }

        ParcelUtils.ensureAtEnd(parcel, end);
        return new zaj(code, entries, text);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zaj[size];
    }
}
