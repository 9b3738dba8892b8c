/*
 * Ties a LifecycleHook to the stages of a BackgroundTask run for a boot service. prepare runs in
 * onPreExecute, activate in doInBackground, then release in onPostExecute, after which the service
 * is stopped. The id is only passed to the superclass, and the Void result is always null.
 */
package app.ui;

import android.content.Context;

import lib3c.service.boot.lib3c_boot_service;

public class BootTask extends BackgroundTask<Void, Void, Void> {
    public final Context context;
    public final LifecycleHook callback;
    public final lib3c_boot_service service;

    public BootTask(lib3c_boot_service service, int id, LifecycleHook callback, Context context) {
        super(id);
        this.service = service;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public Void doInBackground(Void... unused) {
        this.callback.activate(this.context);
        return null;
    }

    /**
     * release runs before the boot service is stopped.
     */
    @Override
    public void onPostExecute(Void result) {
        this.callback.release(this.context);
        service.stopSelf();
    }

    @Override
    public void onPreExecute() {
        this.callback.prepare(this.context);
    }
}
