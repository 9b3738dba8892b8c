/*
 * Unbinds the owner's service connection when a service is held. It logs the unbind and clears the
 * bound flag, the service and the connection, so a repeated call does nothing.
 */
package app.ui;

import android.util.Log;

public final class ServiceUnbinder extends ServiceConnectionBase {

  public final AssetServiceConnection owner;

  public ServiceUnbinder(AssetServiceConnection owner) {
    this.owner = owner;
  }

  @Override
  public final void unbind() {
    if (owner.service != null) {
      owner.logger.log(Log.INFO, "Unbind from service.", new Object[0]);
      owner.context.unbindService(owner.connection);
      owner.bound = false;
      owner.service = null;
      owner.connection = null;
    }
  }
}
