package app.ui;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.readHeader(parcel);
        int intField = 0;
        String stringField2 = null;
        String stringField3 = null;
        String stringField4 = null;
        String stringField5 = null;
        Uri uri = null;
        String stringField7 = null;
        String stringField9 = null;
        ArrayList<Scope> scopes = null;
        String stringField11 = null;
        String stringField12 = null;
        long longField = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int field = (char) header;
            switch (field) {
                case '\u0001':
                    intField = ParcelUtils.readInt(parcel, header);
                    break;
                case '\u0002':
                    stringField2 = ParcelUtils.readString(parcel, header);
                    break;
                case '\u0003':
                    stringField3 = ParcelUtils.readString(parcel, header);
                    break;
                case '\u0004':
                    stringField4 = ParcelUtils.readString(parcel, header);
                    break;
                case '\u0005':
                    stringField5 = ParcelUtils.readString(parcel, header);
                    break;
                case '\u0006':
                    uri = ParcelUtils.readParcelable(parcel, header, Uri.CREATOR);
                    break;
                case '\u0007':
                    stringField7 = ParcelUtils.readString(parcel, header);
                    break;
                case '\b':
                    longField = ParcelUtils.readLong(parcel, header);
                    break;
                case '\t':
                    stringField9 = ParcelUtils.readString(parcel, header);
                    break;
                case '\n':
                    scopes = ParcelUtils.readTypedList(parcel, header, Scope.CREATOR);
                    break;
                case '\u000b':
                    stringField11 = ParcelUtils.readString(parcel, header);
                    break;
                case '\f':
                    stringField12 = ParcelUtils.readString(parcel, header);
                    break;
                default:
                    ParcelUtils.skipField(parcel, header);
                    break;
            }
        }
        ParcelUtils.ensureAtEnd(parcel, end);
        return new GoogleSignInAccount(intField, stringField2, stringField3, stringField4, stringField5, uri, stringField7, longField, stringField9, scopes, stringField11, stringField12);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GoogleSignInAccount[size];
    }
}
