/*
 * Chooses between module versions. The remote version is queried first; the local one is queried
 * only when the remote one is 0.
 */
package app.ui;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

// Prefers the remote module version and falls back to the local one.
public final class ModuleLoader implements DynamiteModule.b {
    @Override
    public final DynamiteResult a(Context context, String str, DynamiteVersionSource versionSource) throws DynamiteModule.a {
        DynamiteResult result = new DynamiteResult();
        result.remoteVersion = versionSource.getRemoteVersion(context, str, true);
        // A nonzero remote version picks remote (1), a nonzero local version picks local (-1), and
        // when both are 0 the selection keeps its default.
        if (result.remoteVersion != 0) {
            result.selection = 1;
        } else {
            result.localVersion = versionSource.getLocalVersion(context, str);
            if (result.localVersion != 0) {
                result.selection = -1;
            }
        }
        return result;
    }
}
