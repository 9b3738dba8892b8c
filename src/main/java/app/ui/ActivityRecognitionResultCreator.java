package app.ui;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;


public final class ActivityRecognitionResultCreator implements Parcelable.Creator
{
  // final createFromParcel(Parcel) implementation
  @Override
  public final Object createFromParcel(Parcel parcel) {
    Bundle extras = null;
    int code = 0;
    long time = 0;
    long elapsedRealtime = 0;
    ArrayList activity = null;
    int i = ParcelUtils.readHeader(parcel);
    while (parcel.dataPosition() < i) {
      int identifier = parcel.readInt();
      char propertytype = (char)identifier;
      switch (propertytype) 
      {
        case '\u0001':
          activity = ParcelUtils.readTypedList(parcel, identifier, DetectedActivity.CREATOR);
          break;
        case '\u0002':
          time = ParcelUtils.readLong(parcel, identifier);
          break;
        case '\u0003':
          elapsedRealtime = ParcelUtils.readLong(parcel, identifier);
          break;
        case '\u0004':
          code = ParcelUtils.readInt(parcel, identifier);
          break;
        case '\u0005':
          extras = ParcelUtils.readBundle(parcel, identifier);
          break;
        default:
          ParcelUtils.skipField(parcel, identifier);
          break;
      }
    }
    ParcelUtils.ensureAtEnd(parcel, i);
    return new ActivityRecognitionResult(activity, time, elapsedRealtime, code, extras);
  }

  // final newArray(int) implementation
  @Override
  public final Object[] newArray(int size) {
    return new ActivityRecognitionResult[size];
  }
}
