package app.ui;

/**
 * Hidden tab ids, kept "|"-joined in the preference named by the key.
 */
public final class ManagerIds {
    public static String[] load(String key) {
        String ids = Prefs.getString(key, "");
        if (ids.length() == 0)
            return new String[0];
        return CompatUtils.split(ids, '|');
    }
}
