/*
 * Rebuilds an ActivityTransitionRequest from a Parcel laid out as numbered fields. readHeader
 * gives the end offset, each field is read by its id until that offset, and ensureAtEnd checks the
 * position afterwards. Ids 1 to 4 fill the transition list, two strings and the client identity
 * list, and any other id is skipped.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;

import java.util.ArrayList;

public final class ActivityTransitionRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.readHeader(parcel);
        ArrayList transitions = null;
        String string2 = null;
        ArrayList clientIdentities = null;
        String string4 = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits of the header are the field id, but the whole header is still
            // passed to each reader.
            char fieldId = (char) header;
            if (fieldId == 1) {
                transitions = ParcelUtils.readTypedList(parcel, header, ActivityTransition.CREATOR);
            } else if (fieldId == 2) {
                string2 = ParcelUtils.readString(parcel, header);
            } else if (fieldId == 3) {
                clientIdentities = ParcelUtils.readTypedList(parcel, header, ClientIdentity.CREATOR);
            } else if (fieldId != 4) {
                ParcelUtils.skipField(parcel, header);
            } else {
                string4 = ParcelUtils.readString(parcel, header);
            }
        }
        ParcelUtils.ensureAtEnd(parcel, end);
        return new ActivityTransitionRequest(transitions, string2, clientIdentities, string4);
    }

    @Override
    public final Object[] newArray(int size) {
        // The array is typed as ActivityTransitionRequest, so callers can store the objects built
        // by createFromParcel in it.
        return new ActivityTransitionRequest[size];
    }
}
