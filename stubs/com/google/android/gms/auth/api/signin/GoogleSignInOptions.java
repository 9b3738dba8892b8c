// Stand-in for the Play services GoogleSignInOptions (l: the default options).
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;

import java.util.List;
import java.util.Map;

public class GoogleSignInOptions {
    public static GoogleSignInOptions l;


    /**
     * Every argument is ignored here, while the library's options keep the scopes, account and
     * flags.
     */
    public GoogleSignInOptions(int versionCode, List<Scope> scopes, Account account, boolean idTokenRequested, boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId, String hostedDomain, Map<Integer, GoogleSignInOptionsExtensionParcelable> extensions, String logSessionId) {
    }
}
