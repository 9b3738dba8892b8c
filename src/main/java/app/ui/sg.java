package app.ui;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Asset-pack service callback (short name kept from the library copy): the client that made the call
 * (c) and the task waiting for its answer (b).
 */
public abstract class sg<T> {
    public final xg c;
    public final aq<T> b;

    public sg(xg c, aq<T> b) {
        this.c = c;
        this.b = b;
    }

    public abstract void o(Bundle result, Bundle extras) throws RemoteException;
}
