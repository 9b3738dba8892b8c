/*
 * Error callback that releases the owner's connection, logs the error code and calls
 * notifyModuleCompleted again with one fewer retry. A starting count of 2 allows two more
 * attempts, and the calls stop once the count reaches 0.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;

public final class RetryingCallback extends BaseCallbacks<Void> {
    public final int moduleId;
    public final String moduleName;
    public final int retryCount;
    public final KeepAliveManager owner;

    public RetryingCallback(KeepAliveManager owner, ClientSettings clientSettings, int moduleId, String moduleName, int retryCount) {
        super(owner, clientSettings);
        this.owner = owner;
        this.moduleId = moduleId;
        this.moduleName = moduleName;
        this.retryCount = retryCount;
    }

    @Override
    public final void onError(Bundle extras) {
        int errorCode;
        this.owner.connection.release();

        // A missing error_code key reads as 0.
        errorCode = extras.getInt("error_code");
        KeepAliveManager.logger.log(Log.ERROR, "onError(%d), retrying notifyModuleCompleted...", new Object[]{errorCode});
        if (this.retryCount > 0) {
            this.owner.notifyModuleCompleted(moduleId, this.moduleName, this.retryCount - 1);
        }
    }
}
