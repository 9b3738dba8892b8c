/*
 * Static helpers over shared preferences and the sync framework. They read and write the flag that
 * hides Xposed features, the lock PIN, the lock-picture setting and the limit warning delay. They
 * also turn automatic sync on or off for every sync-adapter authority a package declares.
 */
package lib3c.controls.xposed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncAdapterType;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.util.Log;

import ccc71.um.R;

import app.ui.CompatUtils;
import app.ui.Prefs;
import app.ui.PrefsEditor;

import lib3c.lib3c;

public class lib3c_controls_xposed_utils {
	public static boolean getXposedHidden() {
		// Features are never hidden once the helper reports a non-zero Xposed state.
		if (lib3c_xposed_helper.isXposedEnabled() != 0) return false;

        // default value if none set
        boolean def = !lib3c.rootOk;
        // With no stored choice, features are hidden when root is not available.
        return Prefs.getSharedPreferences().getBoolean("prefs.xposed.hide", def);
	}

    public static boolean getXposedHiddenAndNoLog(Context context) {
        // no prefs if enabled
		if (lib3c_xposed_helper.isXposedEnabled() != 0) return false;

		boolean def = !lib3c.rootOk & lib3c_xposed_helper.isXposedEnabled() == 0;
		// hidden unless logs can be used
        lib3c_logcat_service logcat_service = new lib3c_logcat_service();
        Log.d("3c.xposed", "xposedHiddenAndNoLog: " + def + " && " + !logcat_service.logcatOK(context));
        // True only when the stored or default choice is to hide and logs cannot be used instead.
        return Prefs.getSharedPreferences().getBoolean("prefs.xposed.hide", def) && !logcat_service.logcatOK(context);
	}
	
	/**
	 * Writes the same key that both getters read.
	 */
	public static void setXposedHidden(boolean hide_xposed) {
		SharedPreferences.Editor e = Prefs.openEditor();
		e.putBoolean("prefs.xposed.hide", hide_xposed);
		Prefs.commitEditor(e);
	}

	
	public static boolean getLockPicture(Context context) {
		return Prefs.getSharedPreferences().getBoolean(context.getString(R.string.PREFSKEY_LOCK_PICTURE), false);
	}
	
	public static String getLockUIPin() {
        // Returns null when no PIN was stored.
        return Prefs.getSecret("lockPin", null, false);
	}

	public static void setLockUIPin(String pin) {
		// Assumes openEditor returns a PrefsEditor; any other editor type throws
		// ClassCastException here.
		SharedPreferences.Editor e = Prefs.openEditor();
		((PrefsEditor) e).putSecret("lockPin", pin);
        Prefs.commitEditor(e);
	}
	
	public static int getWarningDelay(Context context) {
		// The delay defaults to 5 when unset.
		return Prefs.getSharedPreferences().getInt(context.getString(R.string.PREFSKEY_LIMIT_WARNING), 5);
	}

	@SuppressLint("MissingPermission")
	public static void setSyncAutomatically(Context context, AccountManager am, String packageName, boolean value) {
        Log.v("3c.xposed", "Trying to disable (" + value + ") sync for package " + packageName);
        Account[] accounts;
        try {
            // A null type lists accounts of every type; without permission the method returns
            // before changing anything.
            accounts = am.getAccountsByType(null);
        } catch (SecurityException ex) {
            // no permission, ignore
            return;
        }
        SyncAdapterType[] sync_providers = ContentResolver.getSyncAdapterTypes();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pkg = pm.getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
            if (pkg.providers != null) {
                for (int i = 0, l = pkg.providers.length; i < l; i++) {
                    ProviderInfo provider = pkg.providers[i];
                    if (provider == null || provider.authority == null) continue;
                    // Authorities are split on ';', so a provider "a;b" checks "a" and "b"
                    // separately against each sync adapter.
                    for (String authority : CompatUtils.split(provider.authority, ';')) {
                        // check is this is a sync provider
                        for (SyncAdapterType provider2 : sync_providers) {
                            if (authority.equals(provider2.authority)) {
                                // yes, a sync provider, so enable all the matching accounts
                                for (Account account : accounts) {
                                    // Only accounts whose type matches the adapter's account type
                                    // are changed.
                                    if (account.type.equals(provider2.accountType)) {
                                        Log.v("3c.xposed", (value ? "Enabling" : "Disabling") + " sync " + provider.authority + " / " + account.name);
                                        // When disabling, any running sync is cancelled first and
                                        // then automatic sync is turned off.
                                        if (!value) {
                                            // stop the sync now
                                            ContentResolver.cancelSync(account, authority);
                                        }
                                        ContentResolver.setSyncAutomatically(account, authority, value);
                                    }
                                }
                            }
                        }
                    }
                }
            } else Log.v("3c.xposed", "Package " + packageName + " has no sync provider");
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package is logged and no sync setting changes.
            Log.e("3c.xposed", "Failed to find package", e);
        }
    }
}
