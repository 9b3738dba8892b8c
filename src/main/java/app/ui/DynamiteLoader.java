/*
 * Picks between a local and a remote module version, reading the remote version with a true flag,
 * and returns both versions with a selection code.
 */
package app.ui;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteLoader implements DynamiteModule.b {
    @Override // com.google.android.gms.dynamite.DynamiteModule.b
    public final DynamiteResult a(Context context, String moduleName, DynamiteVersionSource versionSource) throws DynamiteModule.a {
        DynamiteResult result = new DynamiteResult();
        result.localVersion = versionSource.getLocalVersion(context, moduleName);
        result.remoteVersion = versionSource.getRemoteVersion(context, moduleName, true);
        // Both versions 0 give selection 0. Otherwise a tie or a newer remote gives 1 (local 4,
        // remote 4 gives 1; local 3, remote 5 gives 1), and an older remote gives -1 (local 5,
        // remote 3).
        if (result.localVersion == 0 && result.remoteVersion == 0) {
            result.selection = 0;
        } else {
            if (result.remoteVersion >= result.localVersion) {
                result.selection = 1;
            } else {
                result.selection = -1;
            }
        }
        return result;
    }
}
