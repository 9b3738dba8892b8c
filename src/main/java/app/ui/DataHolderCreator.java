/*
 * Reads a DataHolder from a numbered-field Parcel, then fills in two lookup tables that the
 * constructor call does not set: a Bundle from column name to index and an array with the first
 * overall row of each CursorWindow. Field 1 holds the column names, field 2 the windows, fields 3
 * and 1000 integers, and field 4 a Bundle. Other ids are skipped.
 */
package app.ui;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

public final class DataHolderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.readHeader(parcel);
        Bundle bundle = null;
        CursorWindow[] windows = null;
        String[] stringArray = null;
        int intField3 = 0;
        int intField1000 = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char fieldId = (char) header;
            if (fieldId == 1) {
                stringArray = ParcelUtils.readStringArray(parcel, header);
            } else if (fieldId == 2) {
                windows = ParcelUtils.readTypedArray(parcel, header, CursorWindow.CREATOR);
            } else if (fieldId == 3) {
                intField3 = ParcelUtils.readInt(parcel, header);
            } else if (fieldId == 4) {
                bundle = ParcelUtils.readBundle(parcel, header);
            } else if (fieldId != 1000) {
                ParcelUtils.skipField(parcel, header);
            } else {
                intField1000 = ParcelUtils.readInt(parcel, header);
            }
        }
        ParcelUtils.ensureAtEnd(parcel, end);
        DataHolder dataHolder = new DataHolder(intField1000, stringArray, windows, intField3, bundle);
        // index of each column name
        Bundle columnIndexes = new Bundle();
        dataHolder.d = columnIndexes;
        int column = 0;
        while (true) {
            String[] columns = dataHolder.c_3;
            if (column >= columns.length) {
                break;
            }
            // If a column name repeats, putInt overwrites it, so the later index wins.
            columnIndexes.putInt(columns[column], column);
            column++;
        }
        // first row of each window
        dataHolder.h = new int[dataHolder.e.length];
        int window = 0;
        int rowCount = 0;
        while (true) {
            CursorWindow[] holderWindows = dataHolder.e;
            if (window >= holderWindows.length) {
                return dataHolder;
            }
            dataHolder.h[window] = rowCount;
            // This sum reduces to the window's start position plus its row count, so overlapping
            // rows are counted once. For example, windows starting at 0 with 10 rows and at 8 with
            // 5 rows give h = {0, 10} and a final count of 13.
            rowCount += holderWindows[window].getNumRows() - (rowCount - dataHolder.e[window].getStartPosition());
            window++;
        }
    }

    @Override
    public final Object[] newArray(int size) {
        return new DataHolder[size];
    }
}
