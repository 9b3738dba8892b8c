// Stand-in for the Play services GoogleSignInAccount: there is no sign-in here, so a stored account reads as none.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import com.google.android.gms.common.api.Scope;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class GoogleSignInAccount {
    public GoogleSignInAccount(int versionCode, String id, String idToken, String email, String displayName, Uri photoUrl, String serverAuthCode, long expirationTime, String obfuscatedIdentifier, List<Scope> scopes, String givenName, String familyName) {
    }

    public static GoogleSignInAccount d(String json) throws JSONException {
        new JSONObject(json);
        return null;
    }
}
