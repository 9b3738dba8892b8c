package app.ui;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

/**
 * Tells the local and remote versions of a dynamite module; 0 means absent.
 */
public interface DynamiteVersionSource {
    int getLocalVersion(Context context, String moduleName);

    int getRemoteVersion(Context context, String moduleName, boolean forceStaging) throws DynamiteModule.a;
}
