package app.ui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Local binder of a service interface; a descriptor, when given, lets queryLocalInterface find it.
 */
public class BinderBase extends Binder implements IInterface {
    public BinderBase(String descriptor) {
        if (descriptor != null)
            attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
