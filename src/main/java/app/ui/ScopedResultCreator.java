/*
 * Rebuilds a zaw from a Parcel. It reads the object header for the end offset, then loops over
 * field headers until that offset: ids 1, 2 and 3 fill the three ints in that order, id 4 fills a
 * Scope array, and other ids are skipped. Fields missing from the parcel keep 0 or null.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zaw;

public final class ScopedResultCreator implements Parcelable.Creator {
  /**
   * {@inheritDoc}
   */
  @Override
  public final Object createFromParcel(Parcel parcelable) {
    int end = ParcelUtils.readHeader(parcelable);
    int i = 0; int j = 0; int k = 0; Scope[] allowedScopes = null;
    while (parcelable.dataPosition() < end) {
      int header = parcelable.readInt();
      // Only the low 16 bits of the header, kept by the char cast, select the field.
      switch ((char)header) {
        case 1 :
          i = ParcelUtils.readInt(parcelable, header);
          break;
        case 2 :
          j = ParcelUtils.readInt(parcelable, header);
          break;
        case 3 :
          k = ParcelUtils.readInt(parcelable, header);
          break;
        case 4 :
          allowedScopes = ParcelUtils.readTypedArray(parcelable, header, Scope.CREATOR);
          break;
        default :
          ParcelUtils.skipField(parcelable, header);
          break;
      }
    }
    ParcelUtils.ensureAtEnd(parcelable, end);
    return new zaw(i, j, k, allowedScopes);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final Object[] newArray(int size) {
    return new zaw[size];
  }
}
