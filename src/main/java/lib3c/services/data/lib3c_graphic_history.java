/*
 * Keeps two-int points and passes them through an Android Parcel as bare int pairs with no count
 * in front; CREATOR rebuilds them through the Parcel constructor.
 */
package lib3c.services.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class lib3c_graphic_history implements Parcelable {
    /**
     * Only indices 0 and 1 are written, so each array needs two or more elements.
     */
    public ArrayList<int[]> points = new ArrayList<>();

    public static final Creator<lib3c_graphic_history> CREATOR = new Creator<lib3c_graphic_history>() {
        @Override
        public lib3c_graphic_history createFromParcel(Parcel source) {
            return new lib3c_graphic_history(source);
        }

        @Override
        public lib3c_graphic_history[] newArray(int size) {
            return new lib3c_graphic_history[size];
        }
    };

    public lib3c_graphic_history() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (int[] point : points) {
            dest.writeInt(point[0]);
            dest.writeInt(point[1]);
        }
    }

    public lib3c_graphic_history(Parcel parcel) {
        // The loop reads until no data is left: three points write six ints and come back as three
        // pairs, so nothing may follow them in the parcel.
        while (parcel.dataAvail() > 0) {
            int[] point = new int[2];
            point[0] = parcel.readInt();
            point[1] = parcel.readInt();
            points.add(point);
        }
    }
}
