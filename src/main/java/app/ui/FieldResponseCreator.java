/*
 * Rebuilds a zal from a Parcel. It reads the object header to get the end offset, then reads field
 * headers until that offset: id 1 gives an int, id 2 a string, id 3 a FastJsonResponse.Field, and
 * any other id is skipped. Fields absent from the parcel stay 0 or null in the built object.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.response.FastJsonResponse;
import com.google.android.gms.common.server.response.zal;

public final class FieldResponseCreator implements Parcelable.Creator {
/**
 * {@inheritDoc}
 */
@Override
public final Object createFromParcel(Parcel parcel) {
  int end = ParcelUtils.readHeader(parcel);
  int i = 0; String str = null; FastJsonResponse.Field field = null;
  while (parcel.dataPosition() < end) {
    int header = parcel.readInt();
    // The char cast keeps only the low 16 bits of the header, and those bits are matched as the
    // field id.
    switch ((char)header) { 
    case 1 :
      i = ParcelUtils.readInt(parcel, header);
      break;
    case 2 :
      str = ParcelUtils.readString(parcel, header);
      break;
    case 3 :
      field = ParcelUtils.readParcelable(parcel, header, FastJsonResponse.Field.CREATOR);
      break;
    default :
      ParcelUtils.skipField(parcel, header);
      break;
    }
  }
  ParcelUtils.ensureAtEnd(parcel, end);
  return new zal(i, str, field);
}

/**
 * {@inheritDoc}
 */
@Override
public final Object[] newArray(int size) {
  return new zal[size];
}
}
