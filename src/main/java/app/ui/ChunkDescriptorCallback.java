/*
 * Callback that runs when a chunk's file descriptor arrives: it calls this.c.c.release(), logs the
 * event, then passes the descriptor stored under "chunk_file_descriptor" to this.b.b.
 */
package app.ui;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import app.ui.aq;
import app.ui.sg;
import app.ui.xg;

public final class ChunkDescriptorCallback extends sg<ParcelFileDescriptor>
{
  public ChunkDescriptorCallback(xg service, aq task) {
    super(service, task);
  }

  // receives the file descriptor of a requested chunk
  @Override
  public final void o(Bundle args1, Bundle b) throws RemoteException {
    this.c.c.release();
    xg.f.log(Log.INFO, "onGetChunkFileDescriptor", new Object[0]);
    // Bundle.getParcelable returns null when the key is absent, and that null is passed on
    // unchanged.
    ParcelFileDescriptor fileDescriptor = (ParcelFileDescriptor)args1.getParcelable("chunk_file_descriptor");
    this.b.b(fileDescriptor);
  }
}
