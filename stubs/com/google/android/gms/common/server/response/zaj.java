// Stand-in for a Play services internal field mapping dictionary.
package com.google.android.gms.common.server.response;

import java.util.ArrayList;

public class zaj {
    public final int versionCode;
    public final ArrayList<zam> entries;
    public final String rootClassName;

    public zaj(int versionCode, ArrayList<zam> entries, String rootClassName) {
        this.versionCode = versionCode;
        this.entries = entries;
        this.rootClassName = rootClassName;
    }
}
