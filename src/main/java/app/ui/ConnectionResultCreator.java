package app.ui;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;


public final class ConnectionResultCreator implements Parcelable.Creator
{
  // final createFromParcel(Parcel) implementation
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int versionCode = 0;
    int end = ParcelUtils.readHeader(parcel);
    String errorMessage = null;
    PendingIntent pendingIntent = null;
    int statusCode = 0;

    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      char propertyId = (char)header;
      switch (propertyId)
      {
        case '\u0001':
          versionCode = ParcelUtils.readInt(parcel, header);
          break;
        case '\u0002':
          statusCode = ParcelUtils.readInt(parcel, header);
          break;
        case '\u0003':
          pendingIntent = ParcelUtils.readParcelable(parcel, header, PendingIntent.CREATOR);
          break;
        case '\u0004':
          errorMessage = ParcelUtils.readString(parcel, header);
          break;
        default:
          ParcelUtils.skipField(parcel, header);
          break;
      }
    }

    ParcelUtils.ensureAtEnd(parcel, end);
    return new ConnectionResult(versionCode, statusCode, pendingIntent, errorMessage);
  }

  // final newArray(int) implementation
  @Override
  public final Object[] newArray(int size) {
    return new ConnectionResult[size];
  }
}
