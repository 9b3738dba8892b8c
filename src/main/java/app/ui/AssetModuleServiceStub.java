/*
 * Base for the binder-side asset module service, with a static helper that turns a received
 * IBinder into a service object.
 */
package app.ui;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AssetModuleServiceStub extends BinderBase implements AssetModuleService {

  protected AssetModuleServiceStub() {
    super(null);
  }

  /**
   * Tries to convert received {@link IBinder} into an {@link AssetModuleService} instance.
   */
  public static AssetModuleService asInterface(IBinder iBinder) {
    // A null binder yields null rather than a proxy.
    if (iBinder == null) {
      return null;
    }
    IInterface queryLocalInterface = iBinder.queryLocalInterface(
        "com.google.android.play.core.assetpacks.protocol.IAssetModuleService");
    // The in-process implementation registered under this descriptor is returned directly; any
    // other binder is wrapped in a proxy.
    if (queryLocalInterface instanceof AssetModuleService) {
      return (AssetModuleService) queryLocalInterface;
    }
    return new AssetModuleProxy(iBinder);
  }

}
