// Stand-in for the Play services DynamiteModule (a: load failure, b: version selection policy).
package com.google.android.gms.dynamite;

import android.content.Context;

import app.ui.DynamiteResult;
import app.ui.DynamiteVersionSource;

public final class DynamiteModule {
    public static class a extends Exception {
    }

    public interface b {
        DynamiteResult a(Context context, String moduleName, DynamiteVersionSource versionSource) throws a;
    }
}
