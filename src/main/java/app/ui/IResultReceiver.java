/*
 * Binder stub and client proxy under the descriptor android.support.v4.os.IResultReceiver. The
 * stub registers itself for that descriptor when built and answers transaction code 1 by checking
 * the token, reading the call's data and calling a on the object in its this$0 field. The proxy
 * only keeps the remote IBinder and returns it from asBinder.
 */
package app.ui;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.os.ResultReceiver;

public interface IResultReceiver extends IInterface {

    abstract class Stub extends Binder implements IResultReceiver {
        public static final int DEFAULT_CODE = 0;

        public Stub() {
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Code 1 is the send call and INTERFACE_TRANSACTION asks for the descriptor; every
            // other code goes to Binder.
            if (i != 1) {
                if (i != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString("android.support.v4.os.IResultReceiver");
                return true;
            }
            // Throws SecurityException when the caller's interface token is not this descriptor.
            parcel.enforceInterface("android.support.v4.os.IResultReceiver");
            // The first int is read and dropped; the int after it says whether a Bundle follows.
            parcel.readInt();
            int i3 = parcel.readInt();
            // Zero means no Bundle was sent.
            Bundle createFromParcel = i3 != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
            ((ResultReceiver.b) this).this$0.a();
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IResultReceiver {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
