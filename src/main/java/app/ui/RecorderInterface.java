/*
 * Binder interface for a recorder service under the descriptor lib3c.services.recorder_interface.
 * Proxy sends setRecordingMode to a remote binder as transaction code 2, and Stub answers incoming
 * calls within its own process. Both sides must use the same descriptor string, which the
 * receiving side checks with enforceInterface.
 */
package app.ui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RecorderInterface extends IInterface {
    void setRecordingMode(String c) throws RemoteException;

    abstract class Stub extends Binder implements RecorderInterface
    {
        public static final int DEFAULT_CODE = 0;

        public Stub() {
            // attachInterface lets queryLocalInterface return this stub directly to callers in the
            // same process who ask for this descriptor.
            attachInterface(this,"lib3c.services.recorder_interface");
        }

        public static class Proxy implements RecorderInterface
        {
            /**
             * Every proxy call is sent through this binder.
             */
            public IBinder remote;
            public Proxy(IBinder remote){
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            @Override
            public void setRecordingMode(String c) throws RemoteException
            {
                // Both parcels come from a shared pool and are recycled in finally, even when the
                // transaction throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("lib3c.services.recorder_interface");
                    obtain.writeString(c);
                    // Written as code 2 with the interface token and then the mode string,
                    // matching what the stub's case 2 reads.
                    if (!this.remote.transact(2, obtain, obtain2, 0)) {
                        int defaultCode=DEFAULT_CODE;
                    }
                    // Rethrows any exception the remote side wrote into the reply; the stub writes
                    // none, so this returns normally.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException
        {
            // This stub answers fixed values: code 1 replies 0L, code 3 replies 0, and code 2
            // reads the process name and discards it. enforceInterface throws SecurityException
            // when the caller's token differs.
            switch (i) {
                case 1:
                    parcel.enforceInterface("lib3c.services.recorder_interface");
                    parcel2.writeNoException();
                    parcel2.writeLong(0L);
                    return true;
                case 2:
                    parcel.enforceInterface("lib3c.services.recorder_interface");
                    parcel.readString();
                    parcel2.writeNoException();
                    return true;
                case 3:
                    parcel.enforceInterface("lib3c.services.recorder_interface");
                    parcel2.writeNoException();
                    parcel2.writeInt(0);
                    return true;
                // INTERFACE_TRANSACTION asks for the descriptor.
                case IBinder.INTERFACE_TRANSACTION:
                    parcel2.writeString("lib3c.services.recorder_interface");
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }

}
