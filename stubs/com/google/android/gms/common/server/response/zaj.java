// Stand-in for a Play services internal field mapping dictionary.
package com.google.android.gms.common.server.response;

import java.util.ArrayList;

public class zaj {
    public zaj(int versionCode, ArrayList<zam> entries, String rootClassName) {
    }
}
