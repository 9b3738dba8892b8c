/*
 * Holds a name, a mutable label and value, and a map of string properties, tied to the application
 * context.
 */
package app.ui;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

public final class PropertyStore {
    public final Context context;
    public String label;
    public final String name;
    public final Map<String, String> properties;
    public String value;

    public PropertyStore(Context context2, String str) {
        // Keeping the application context means this object never holds on to an Activity.
        this.context = context2.getApplicationContext();
        this.name = str;
        // TreeMap keeps keys sorted, so iteration is in key order, and a null key is rejected.
        this.properties = new TreeMap<>();
    }
}
