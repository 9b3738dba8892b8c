/*
 * Reads a stored default sign-in account from a private SharedPreferences file through one
 * process-wide instance. getInstance creates that instance lazily under a static lock.
 * getDefaultAccount reads the default account id, builds a per-account key from it and parses the
 * string stored under that key into a GoogleSignInAccount. Every preference read goes through
 * getStoredString, which holds the per-instance lock for the duration of the read.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class GoogleSignInCache
{
    @Nullable
    @GuardedBy("sLk")
    public static GoogleSignInCache instance = null;
    public static final Lock instanceLock = new ReentrantLock();
    public final Lock lock = new ReentrantLock();
    @GuardedBy("mLk")
    public final SharedPreferences prefs;

    public GoogleSignInCache(Context context)
    {
        prefs = context.getSharedPreferences("com.google.android.gms.signin",Context.MODE_PRIVATE);
    }

    @RecentlyNonNull
    public static GoogleSignInCache getInstance(@RecentlyNonNull Context context) {
        if (context == null) {
            throw new NullPointerException("null reference");
        }
        Lock lock = instanceLock;
        lock.lock();
        try {
            if (instance == null) {
                // The instance is built from the application context rather than the context
                // passed in, and later calls with any context return this same object.
                instance = new GoogleSignInCache(context.getApplicationContext());
            }

            GoogleSignInCache cache = instance;
            return cache;
        } finally {
            instanceLock.unlock();
        }
    }

    @RecentlyNullable
    public GoogleSignInAccount getDefaultAccount()
    {
        String defaultAccount = getStoredString("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(defaultAccount))
        {
            // The key is "googleSignInAccount:" followed by the id, so the id "abc" gives
            // "googleSignInAccount:abc"; the builder capacity of length + 20 is only a size hint.
            int len = String.valueOf(defaultAccount).length();
            String str = "googleSignInAccount";
            StringBuilder sb = new StringBuilder(len + 20);
            sb.append(str);
            sb.append(":");
            sb.append(defaultAccount);

            String accountKey = getStoredString(sb.toString());
            if (accountKey != null)
            {
                try
                {
                    // A stored string that fails to parse as JSON falls through to the null
                    // return, as do an empty id and a missing account entry.
                    return GoogleSignInAccount.d(accountKey);
                }
                catch (JSONException ignored)
                {
                }
            }
        }
        return null;
    }

    @Nullable
    public final String getStoredString(String key)
    {
        lock.lock();
        try
        {
            return prefs.getString(key, null);
        }
        finally
        {
            lock.unlock();
        }
    }
}
