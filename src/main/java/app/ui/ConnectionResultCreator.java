package app.ui;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

import app.ui.y6;

public final class ConnectionResultCreator implements Parcelable.Creator
{
  // final createFromParcel(Parcel) implementation
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int versionCode = 0;
    int end = y6.Q(parcel);
    String errorMessage = null;
    PendingIntent pendingIntent = null;
    int statusCode = 0;

    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      char propertyId = (char)header;
      switch (propertyId)
      {
        case '\u0001':
          versionCode = y6.M(parcel, header);
          break;
        case '\u0002':
          statusCode = y6.M(parcel, header);
          break;
        case '\u0003':
          pendingIntent = y6.o(parcel, header, PendingIntent.CREATOR);
          break;
        case '\u0004':
          errorMessage = y6.p(parcel, header);
          break;
        default:
          y6.P(parcel, header);
          break;
      }
    }

    y6.w(parcel, end);
    return new ConnectionResult(versionCode, statusCode, pendingIntent, errorMessage);
  }

  // final newArray(int) implementation
  @Override
  public final Object[] newArray(int size) {
    return new ConnectionResult[size];
  }
}
