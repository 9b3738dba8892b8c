/*
 * Rebuilds GoogleSignInOptions from a numbered-field Parcel and turns the parcelled extension list
 * into the map that the constructor takes. Fields are read until the end offset from readHeader.
 * Missing fields keep null, 0 or false, and unknown ids are skipped.
 */
package app.ui;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SignInOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.readHeader(parcel);
        List extensions = null;
        ArrayList scopes = null;
        Account account = null;
        String string7 = null;
        String string8 = null;
        String string10 = null;
        int version = 0;
        boolean flag4 = false;
        boolean flag5 = false;
        boolean flag6 = false;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the low 16 bits of the header as the field id. Id 1 is the
            // version, 2 the scopes, 3 the account, 4 to 6 booleans, 7, 8 and 10 strings, and 9
            // the extensions.
            switch ((char) header) {
                case 1:
                    version = ParcelUtils.readInt(parcel, header);
                    break;
                case 2:
                    scopes = ParcelUtils.readTypedList(parcel, header, Scope.CREATOR);
                    break;
                case 3:
                    account = ParcelUtils.readParcelable(parcel, header, Account.CREATOR);
                    break;
                case 4:
                    flag4 = ParcelUtils.readBoolean(parcel, header);
                    break;
                case 5:
                    flag5 = ParcelUtils.readBoolean(parcel, header);
                    break;
                case 6:
                    flag6 = ParcelUtils.readBoolean(parcel, header);
                    break;
                case 7:
                    string7 = ParcelUtils.readString(parcel, header);
                    break;
                case 8:
                    string8 = ParcelUtils.readString(parcel, header);
                    break;
                case 9:
                    extensions = ParcelUtils.readTypedList(parcel, header, GoogleSignInOptionsExtensionParcelable.CREATOR);
                    break;
                case 10:
                    string10 = ParcelUtils.readString(parcel, header);
                    break;
                default:
                    ParcelUtils.skipField(parcel, header);
                    break;
            }
        }
        ParcelUtils.ensureAtEnd(parcel, end);
        Object defaultOptions = GoogleSignInOptions.l;
        HashMap<Integer, GoogleSignInOptionsExtensionParcelable> extensionMap = new HashMap<>();
        // A missing extension list leaves the map empty instead of null.
        if (extensions != null) {
            for (GoogleSignInOptionsExtensionParcelable parcelable : (List<GoogleSignInOptionsExtensionParcelable>) extensions) {
                // Entries are keyed by each extension's c_3 value. When two share a key, only the
                // later one is kept, so extensions a and b that both have key 1 give {1: b}.
                extensionMap.put(parcelable.c_3, parcelable);
            }
        }
        // Arguments follow field order 1 to 10, with the map taking the place of field 9's list.
        return new GoogleSignInOptions(version, scopes, account, flag4, flag5, flag6, string7, string8, extensionMap, string10);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GoogleSignInOptions[size];
    }
}
