/*
 * Watches the files under /data/local/tmp/xposed for changes and reads module entries from them.
 * getNotified creates at most one FileObserver per pref name and keeps it in the shared static
 * observers map. That observer forwards each write, modify or delete event to the callback given
 * at first registration. readConfig opens the named file through the Xposed SELinuxHelper file
 * service and returns only the lines that belong to one module.
 */
package lib3c.controls.xposed;

import android.content.Context;
import android.os.FileObserver;
import android.util.Log;

import androidx.annotation.Nullable;

import app.ui.FileFactory;

import de.robv.android.xposed.SELinuxHelper;
import de.robv.android.xposed.services.BaseService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class lib3c_xposed_provider {
    /**
     * Keyed by pref; a null key stands for the observer of the directory itself rather than one
     * file.
     */
    public static final HashMap<String, FileObserver> observers = new HashMap<>();

    /**
     * A repeated call for the same pref keeps the existing observer and its original callback, so
     * a different callback passed later is not notified; module is used only in log messages.
     */
    public static void getNotified(final String module, final String pref, final lib3c_xposed_callback callback) {
        // Find or create prefs' observer
        FileObserver observer = observers.get(pref);

        // Create or re-create observer
        if (observer == null) {
            Log.w("3c.xposed", "Registering for notification of change on " + module + " - " + pref);
            observer = new FileObserver("/data/local/tmp/xposed" + (pref == null ? "" : "/" + pref), FileObserver.CLOSE_WRITE | FileObserver.MODIFY | FileObserver.DELETE) {
                @Override
                public void onEvent(int event, @Nullable String path) {
                    // Events report a path relative to the watched directory; when none is given
                    // the pref name is used instead, and with both null the event is dropped.
                    String name = path != null ? path : pref;
                    if (name != null) {
                        Log.w("3c.xposed", "Notifying changes on " + module + " - " + name + " event " + event);
                        callback.notifyChanges(FileFactory.openSource(name).getName());
                    }
                }
            };
            observer.startWatching();
        }
        else {
            Log.w("3c.xposed", "Already registered notification of change on " + module + " - " + pref);
        }
        observers.put(pref, observer);
    }

    public static String[] readConfig(Context context, String module, String pref) {
        try {
            BaseService service = SELinuxHelper.getAppDataFileService();
            List<String> data = new ArrayList<>();
            String file = "/data/local/tmp/xposed/" + pref;

            if (service.checkFileExists(file)) {
                InputStream is = service.getFileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder matchedLines = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Example for module foo: "foo", "foo:1", "foo_cpu" and "x:foo_cpu" all match,
                    // while "food" and "x:foo" do not.
                    if (line.equals(module) || line.startsWith(module + ":") || line.startsWith(module + "_") || line.contains(":" + module + "_")) {
                        data.add(line);
                        matchedLines.append(line).append(" - ");
                    }
                }
                reader.close();
            }
            // A missing file yields an empty array, as does any exception caught below.
            return data.toArray(new String[0]);
        }
        catch (Exception e) {
            Log.w("3c.xposed", "Failed reading config for " + module + " on file " + pref + ": " + e.getMessage());
            return new String[0];
        }
    }

    public interface lib3c_xposed_callback {
        void notifyChanges(String name);
    }
}
