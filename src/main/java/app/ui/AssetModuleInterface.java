/*
 * Binder interface with no methods of its own beyond IInterface.
 */
package app.ui;

import android.os.IInterface;

public interface AssetModuleInterface extends IInterface {

}
