/*
 * Every getter goes through getSharedPreferences, which opens the store lazily, and falls back to
 * its default when no store can be opened. Writers go through openEditor and commit at once. The
 * writers that are given a Context call initPrefs first, so the store exists before the write.
 * Most theme-dependent colours and defaults go through isLightTheme, which in turn depends on
 * getNightMode and the system configuration.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Base64;

import androidx.appcompat.app.AppCompatDelegate;

import java.io.File;
import java.nio.charset.StandardCharsets;

import ccc71.um.R;

import lib3c.lib3c;

/**
 * Static settings facade over the app's DbPreferences. It opens them on first use, from the app
 * context when no other is given. Theme colours and sizes follow the light or dark theme.
 */
public class Prefs {
    /**
     * These keys are literal strings, while the colour, font, icon, theme-mode and shortcut
     * settings use keys read from string resources through the app context.
     */
    public static final String KEY_LIGHT_THEME = "prefs.theme.light";
    public static final String KEY_LANGUAGE = "prefs.language";
    public static final String KEY_DATA_PATH = "prefs.data.path";
    public static final String KEY_SHOW_HIDDEN = "prefs.show.hidden";
    public static final String KEY_LARGE_BUTTONS = "prefs.large.buttons";
    public static final String KEY_TEXT_ONLY_BUTTONS = "prefs.text.only.buttons";

    public static DbPreferences prefs;

    /**
     * Synchronized so that only the first call with a non-null context creates the store; later
     * contexts are ignored, and a null context leaves it unset.
     */
    public static synchronized void initPrefs(Context context) {
        if (prefs == null && context != null)
            prefs = new DbPreferences(context);
    }

    /**
     * Null only while no context is known.
     */
    public static DbPreferences getSharedPreferences() {
        // Checked without the lock as a fast path; initPrefs checks again inside it.
        if (prefs == null)
            initPrefs(lib3c.getAppContext());
        return prefs;
    }

    public static PrefsEditor openEditor() {
        return new PrefsEditor(getSharedPreferences());
    }

    public static void commitEditor(SharedPreferences.Editor editor) {
        editor.commit();
    }

    /**
     * With a PrefsEditor, apply() simply runs commit(), so this also writes synchronously.
     */
    public static void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static String getString(String key, String def) {
        DbPreferences p = getSharedPreferences();
        return p == null ? def : p.getString(key, def);
    }

    public static void putString(String key, String value) {
        openEditor().putString(key, value).commit();
    }

    public static int getInt(String key, int def) {
        DbPreferences p = getSharedPreferences();
        return p == null ? def : p.getInt(key, def);
    }

    public static void putInt(String key, int value) {
        openEditor().putInt(key, value).commit();
    }

    private static boolean getBoolean(String key, boolean def) {
        DbPreferences p = getSharedPreferences();
        return p == null ? def : p.getBoolean(key, def);
    }

    private static int intPref(int keyId, int def) {
        DbPreferences p = getSharedPreferences();
        // The key is a string resource id, turned into its text through the store's app context
        // before the lookup.
        return p == null ? def : p.getInt(p.appContext.getString(keyId), def);
    }

    private static void putIntPref(Context context, int keyId, int value) {
        // Opened from the given context first, because openEditor would otherwise hand the editor
        // a null store.
        initPrefs(context);
        putInt(context.getString(keyId), value);
    }

    /**
     * Reads a value written by PrefsEditor.putSecret.
     */
    public static String getSecret(String key, String def, boolean refresh) {
        DbPreferences p = getSharedPreferences();
        String value = p == null ? null : p.loadValue(key, null, refresh);
        // A missing key, or no store, gives the default. Otherwise the Base64 text is decoded and
        // unmasked with the same key, which reverses putSecret. Malformed Base64 makes decode
        // throw IllegalArgumentException, which also yields the default.
        if (value == null)
            return def;
        try {
            return new String(PrefsEditor.mask(key, Base64.decode(value, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    public static void resetPreference(Context context, String key) {
        initPrefs(context);
        openEditor().remove(key).commit();
    }

    // Theme: the list value is -1 (follow the system), 0 (dark) or any other number (light)
    public static int getNightMode() {
        // Example: a stored -1, or nothing stored, gives FOLLOW_SYSTEM; 0 gives NIGHT_YES; 1 or
        // any other value gives NIGHT_NO.
        int value = intPref(R.string.PREFSKEY_LIGHT_THEME, -1);
        if (value == -1)
            return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        return value == 0 ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
    }

    public static boolean isFollowingSystemTheme() {
        return getNightMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    }

    public static boolean isLightTheme() {
        DbPreferences p = getSharedPreferences();
        if (p == null)
            return false;
        int mode = getNightMode();
        // When following the system, the answer comes only from the night bits of the current
        // uiMode, and the stored light flag is ignored.
        if (mode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            return (p.appContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
        // Otherwise a flag written by setLightTheme wins; without one, NIGHT_NO means light and
        // NIGHT_YES means dark.
        return p.getBoolean(KEY_LIGHT_THEME, mode == AppCompatDelegate.MODE_NIGHT_NO);
    }

    public static boolean isDarkTheme() {
        return !isLightTheme();
    }

    public static void setLightTheme(Context context, boolean light) {
        initPrefs(context);
        openEditor().putBoolean(KEY_LIGHT_THEME, light).commit();
    }

    public static void setDarkTheme(Context context, boolean dark) {
        setLightTheme(context, !dark);
    }

    // Colours
    public static int getAccentColor() {
        // Each colour getter reads the theme again on every call, so a theme change shows on the
        // next call; nothing is cached here.
        return isLightTheme() ? 0xFF0099CC : 0xFF33B5E5;
    }

    public static int getTextColor() {
        return isLightTheme() ? 0xFF000000 : 0xFFFFFFFF;
    }

    public static int getAlternateRowColor() {
        return isLightTheme() ? 0x10000000 : 0x10FFFFFF;
    }

    public static int getActionBarColor() {
        return isLightTheme() ? 0xFFF5F5F5 : 0xFF212121;
    }

    public static int getBackgroundColor() {
        return isLightTheme() ? 0xFFFAFAFA : 0xFF303030;
    }

    public static int getUsageColor() {
        // A stored colour overrides the theme default; the default here is the accent colour,
        // which is itself chosen by theme.
        return intPref(R.string.PREFSKEY_USAGE_COLOR, getAccentColor());
    }

    public static void setUsageColor(Context context, int color) {
        putIntPref(context, R.string.PREFSKEY_USAGE_COLOR, color);
    }

    public static int getUserColor() {
        return intPref(R.string.PREFSKEY_USER_COLOR, isLightTheme() ? 0xFF0048FF : 0xFF539DFF);
    }

    public static void setUserColor(Context context, int color) {
        putIntPref(context, R.string.PREFSKEY_USER_COLOR, color);
    }

    public static int getSystemColor() {
        return intPref(R.string.PREFSKEY_SYSTEM_COLOR, isLightTheme() ? 0xFFFF3955 : 0xFFFF6262);
    }

    public static void saveSystemColor(Context context, int color) {
        putIntPref(context, R.string.PREFSKEY_SYSTEM_COLOR, color);
    }

    public static int getKernelColor() {
        return intPref(R.string.PREFSKEY_KERNEL_COLOR, isLightTheme() ? 0xFF2DAD00 : 0xFF00FF00);
    }

    public static void setKernelColor(Context context, int color) {
        putIntPref(context, R.string.PREFSKEY_KERNEL_COLOR, color);
    }

    public static boolean useCustomColors() {
        DbPreferences p = getSharedPreferences();
        if (p == null)
            return false;
        // True as soon as any of the four colour keys exists, even if its value equals the theme
        // default; only removing those keys makes this false.
        for (int id : new int[]{R.string.PREFSKEY_USAGE_COLOR, R.string.PREFSKEY_USER_COLOR, R.string.PREFSKEY_SYSTEM_COLOR, R.string.PREFSKEY_KERNEL_COLOR})
            if (p.contains(p.appContext.getString(id)))
                return true;
        return false;
    }

    // Sizes in sp
    public static float getBaseTextSize() {
        DbPreferences p = getSharedPreferences();
        // The default is 14 sp when nothing is stored or no store is open.
        return p == null ? 14 : p.getFloat(p.appContext.getString(R.string.PREFSKEY_FONT_SIZE), 14);
    }

    public static float getBarTextSize() {
        // Example: at the default 14 sp, the bar text is 9.8 sp.
        return 0.7f * getBaseTextSize();
    }

    // Icon style: bit 0 flat icons in the theme's shade, bit 1 tinted with the theme colour
    private static int getIconTheme() {
        // Example: the value 3 sets both bits, so useMonoIcons and useTintedIcons are true and
        // useColoredIcon is false; the value 0 disables the icon style.
        return intPref(R.string.PREFSKEY_ICON_THEME, 0);
    }

    public static boolean useMonoIcons() {
        return (getIconTheme() & 1) != 0;
    }

    public static boolean useTintedIcons() {
        return (getIconTheme() & 2) != 0;
    }

    public static boolean isIconStyleEnabled() {
        return getIconTheme() != 0;
    }

    public static boolean useColoredIcon() {
        return !useMonoIcons();
    }

    public static boolean isTextOnlyButtons(Context context) {
        initPrefs(context);
        return getBoolean(KEY_TEXT_ONLY_BUTTONS, false);
    }

    public static boolean isLargeButtons() {
        return getBoolean(KEY_LARGE_BUTTONS, false);
    }

    public static boolean isShowHidden() {
        return getBoolean(KEY_SHOW_HIDDEN, false);
    }

    // Language: empty means the system's
    public static String getLanguage(Context context) {
        initPrefs(context);
        String language = getString(KEY_LANGUAGE, "");
        // An empty stored language falls back to the system locale's language code, such as "en",
        // rather than the app's own configuration.
        return language.length() != 0 ? language : Resources.getSystem().getConfiguration().locale.getLanguage();
    }

    public static String getLocaleName(Context context, Configuration config) {
        initPrefs(context);
        String language = getString(KEY_LANGUAGE, "");
        // Unlike getLanguage, the fallback here is the full locale of the given configuration,
        // such as "en_US".
        return language.length() != 0 ? language : config.locale.toString();
    }

    /**
     * Notification shortcut id, -1 when none is set.
     */
    public static int getNotificationShortcut(Context context) {
        initPrefs(context);
        return intPref(R.string.PREFSKEY_NOTIFICATION_SHORTCUT, -1);
    }

    // Data folder, always ending with '/'
    public static String getBaseDirectory(Context context) {
        initPrefs(context);
        // A stored path is returned as it was stored; only the fallback gets the trailing slash
        // added here.
        String path = getString(KEY_DATA_PATH, null);
        if (path == null) {
            File dir = context.getExternalFilesDir(null);
            // Uses the app's external files folder when one is available, and the internal files
            // folder otherwise.
            path = (dir != null ? dir : context.getFilesDir()).getPath() + "/";
        }
        return path;
    }

    public static void setLastSelectedPath(String path) {
        putString(KEY_DATA_PATH, path);
    }

    public static void restoreSetting(Context context, String path) {
        initPrefs(context);
        // Initialises first, because setLastSelectedPath writes through openEditor and has no
        // context of its own.
        setLastSelectedPath(path);
    }

    public static String formatTemperature(Context context, int celsius) {
        // Example: 42 gives "42°C", with no unit conversion.
        return celsius + "°C";
    }
}
