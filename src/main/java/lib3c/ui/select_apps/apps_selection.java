/*
 * Shows a list of installed apps and returns the user's choice to the caller as a result intent.
 * onCreate reads the mode flags and preselected packages from the intent, then starts an
 * AppListAdapter task. The task's background step builds and sorts AppEntry objects, and its UI
 * step replaces the loading layout with a ListView backed by AppAdapter. In multi-select mode the
 * user ticks check boxes, which write straight into each entry's checked flag, and the OK button's
 * onClick gathers the ticked entries into the result. In single-select mode
 * AppSelectionClickListener handles taps instead.
 */
package lib3c.ui.select_apps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.AppIconLoader;
import app.ui.AppItem;
import app.ui.AppSelectionClickListener;
import app.ui.BackgroundTask;
import app.ui.BaseActivity;
import app.ui.PackageIconCache;
import app.ui.PackageUtils;
import app.ui.Prefs;
import app.ui.UiUtils2;

import ccc71.um.R;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import lib3c.ui.widgets.lib3c_check_box;

public class apps_selection extends BaseActivity implements View.OnClickListener {
    /**
     * Created in onCreate, handed to AppAdapter, and closed and nulled in onDestroy.
     */
    public PackageIconCache database = null;
    /**
     * Comes from the "selection" extra and may be null; an entry whose package name matches any
     * element starts out checked.
     */
    public String[] selectedPackages;
    public boolean multiSelect = false;
    public boolean excludeSelf = false;
    /**
     * When true, confirming with nothing ticked still returns RESULT_OK, through the multi-app
     * branch of onClick with an empty package string.
     */
    public boolean emptyOk = false;
    /**
     * Stays null until the loading task's onPostExecute runs, and onClick reads its items from
     * here.
     */
    public AppAdapter adapter = null;

    /**
     * Binds AppEntry rows to recycled views, and acts as the listener for every row's check box so
     * that ticking writes back into the shared items list.
     */
    public static class AppAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
        /**
         * Holds only the application context weakly; if it has been collected, getView hands back
         * convertView unchanged.
         */
        public WeakReference<Context> contextRef;
        public ArrayList<AppEntry> items;
        public int highlightColor;
        public int defaultTextColor;
        public boolean multiSelect;
        public float textSize;
        public PackageIconCache database;
        /**
         * Keyed by the row's image view, so a recycled row cancels the icon load it started for an
         * earlier entry before starting a new one.
         */
        public HashMap<View, BackgroundTask<Void, Void, Void>> pendingIcons = new HashMap<>();

        public AppAdapter(apps_selection activity, ArrayList<AppEntry> items, PackageIconCache database) {
            this.database = database;
            this.contextRef = new WeakReference<Context>(activity.getApplicationContext());
            this.items = items;
            // Copied once at construction, so the row layout follows the mode the activity had
            // when the list was built.
            this.multiSelect = activity.multiSelect;
            defaultTextColor = Prefs.getTextColor();
            highlightColor = Prefs.getAccentColor();
            textSize = Prefs.getBaseTextSize();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"InlinedApi", "InflateParams"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Context context = contextRef.get();
            if (context == null) return convertView;
            LinearLayout layout;
            AppCompatImageView img;
            TextView name;
            lib3c_check_box check = null;
            if (convertView != null) {
                layout = (LinearLayout) convertView;
                img = layout.findViewById(R.id.image);
                name = layout.findViewById(R.id.name);
                if (multiSelect) {
                    check = layout.findViewById(R.id.cb_enable);
                }
            }
            else {
                layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.at_apps_select_item, parent, false);
                img = layout.findViewById(R.id.image);
                name = layout.findViewById(R.id.name);
                name.setTextSize(textSize);
                check = layout.findViewById(R.id.cb_enable);
                if (!multiSelect) {
                    check.setVisibility(View.GONE);
                    check = null;
                }
            }

            AppEntry entry = items.get(position);
            if (entry != null) {
                // A loaded icon is cached on the entry. Until then the row shows a placeholder,
                // and an AppIconLoader is started with this adapter and the entry; any earlier
                // load for the same image view is cancelled without interrupting it.
                if (entry.icon != null) {
                    img.setImageDrawable(entry.icon);
                }
                else {
                    img.setImageResource(R.drawable.loading);
                    BackgroundTask<Void, Void, Void> oldTask = pendingIcons.get(img);
                    if (oldTask != null) oldTask.cancel(false);
                    BackgroundTask<Void, Void, Void> task = new AppIconLoader(this, entry, img);
                    pendingIcons.put(img, task.execute());
                }

                name.setText(entry.label);

                if (check != null) {
                    // The listener is detached first so that restoring the checked state of a
                    // recycled row does not fire onCheckedChanged with the tag left over from its
                    // previous position, which would overwrite another entry.
                    check.setOnCheckedChangeListener(null);
                    check.setChecked(items.get(position).checked);
                    check.setOnCheckedChangeListener(this);
                    // The position stored here is what onCheckedChanged uses to find the entry.
                    check.setTag(position);
                }

                layout.setTag(entry);
                // System apps are drawn in the accent colour and all other apps in the normal text
                // colour.
                if (entry.systemApp) {
                    name.setTextColor(highlightColor);
                }
                else {
                    name.setTextColor(defaultTextColor);
                }
            }
            // The background is set on every bind because recycled views keep their old colour.
            // For example, position 3 gets the alternate row colour and position 4 is transparent.
            if (position % 2 != 0) {
                layout.setBackgroundColor(Prefs.getAlternateRowColor());
            }
            else {
                layout.setBackgroundColor(Color.TRANSPARENT);
            }

            return layout;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag is the row position set in getView, so the flag lands on the entry currently
            // shown by that check box.
            int index = (Integer) buttonView.getTag();
            items.get(index).checked = isChecked;
        }
    }

    /**
     * An app row with the selection state read by onClick.
     */
    static public class AppEntry extends AppItem {
        public boolean checked;
    }

    /**
     * Loads the app list. In single-select mode AppSelectionClickListener reads entries and ends
     * activity on a tap.
     */
    public abstract class AppListAdapter extends BackgroundTask<Activity, Void, Void> {
        public ArrayList<AppEntry> entries;
        /**
         * Captures the enclosing activity so that subclasses can reach it.
         */
        public final apps_selection activity = apps_selection.this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == android.R.id.button1) {
            Intent data = new Intent();

            ArrayList<AppEntry> selected = new ArrayList<>();
            int size = adapter.items.size();
            for (int i = 0; i < size; i++) {
                if (adapter.items.get(i).checked) {
                    selected.add(adapter.items.get(i));
                }
            }
            // Nothing is ticked and an empty choice is not allowed, so the activity finishes
            // without calling setResult and the caller receives RESULT_CANCELED.
            if ((selected.size() == 0) && (! emptyOk)) {
                finish(); // Cancel
            }
            else if (selected.size() == 1) {
                data.putExtra("ccc71.at.app.name", selected.get(0).label );
                data.putExtra("ccc71.at.packagename", selected.get(0).packageName);
                Log.i("3c.apps.select", "Creating app selection for " + selected.get(0).packageName + " = " + selected.get(0).label + " (" + selected.get(0).appInfo.packageName + ")");
                Drawable d = selected.get(0).icon;
                if (d instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) d;
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bd.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] bytes = stream.toByteArray();
                    data.putExtra("ccc71.at.icon", bytes);
                    Log.i("3c.apps.select", "Added bitmap to app selection size " + bytes.length);
                }
                else {
                    Log.i("3c.apps.select", "NO bitmap added to app selection");
                }
                setResult(RESULT_OK, data);
                finish();
            }
            else {
                data.putExtra("ccc71.at.app.name", getString(R.string.text_multi_apps) );
                int count = selected.size();
                StringBuilder names = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    names.append(selected.get(i).packageName);
                    if (i < count-1) names.append("|");
                }
                data.putExtra("ccc71.at.packagename", names.toString());
                Drawable d = getPackageManager().getApplicationIcon(getApplicationInfo());
                if (d instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) d;
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bd.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] b = stream.toByteArray();
                    data.putExtra("ccc71.at.icon", b);
                    Log.i("3c.apps.select", "Added bitmap to app selection size " + b.length);
                }
                else {
                    Log.i("3c.apps.select", "NO bitmap added to app selection");
                }
                setResult(RESULT_OK, data);
                finish();
            }
        }
        else if (v.getId() == android.R.id.button2) {
            finish(); // Cancel
        }
    }

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

      	// The loading layout stays on screen until onPostExecute swaps in the list.
      	setContentView(R.layout.at_loading);
        database = new PackageIconCache(getApplicationContext());

        // Check for user selections from intent
        Intent intent = getIntent();
        // Absent extras leave the flags false and selectedPackages null.
        if (intent != null) {
            multiSelect = intent.getBooleanExtra("ccc71.at.multi.select", false);
            excludeSelf = intent.getBooleanExtra("ccc71.at.exclude.self", false);
            emptyOk = intent.getBooleanExtra("empty_ok", false);
            selectedPackages = intent.getStringArrayExtra("selection");
        }

        // doInBackground only builds data. onPostExecute builds the views and creates the adapter,
        // so adapter is null until it has run.
        new AppListAdapter() {
            @Override
            public Void doInBackground(Activity... params) {
                List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(0);
                // A count of 0 when there is no preselection keeps the inner loop from running.
                int count = selectedPackages != null ? selectedPackages.length : 0;
                int size = apps.size();
                entries = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    // With excludeSelf set, this app's own package is left out of the list.
                    if ((!excludeSelf) || (! apps.get(i).packageName.equals(getApplicationContext().getApplicationInfo().packageName))) {
                        AppEntry entry = new AppEntry();
                        entry.appInfo = apps.get(i);
                        entry.systemApp = PackageUtils.isSystemApp(entry.appInfo);
                        entry.label = PackageUtils.getAppLabel(getApplicationContext(), entry.appInfo);
                        entry.packageName = entry.appInfo.packageName;
                        if (selectedPackages != null) {
                            // Each installed app is compared against every preselected name, and a
                            // name listed twice simply sets the flag twice.
                            for (int j = 0; j < count; j++) {
                                if (selectedPackages[j].equals(entry.packageName)) {
                                    entry.checked = true;
                                }
                            }
                        }
                        entries.add(entry);
                    }
                }
                // Sorted by AppItem's natural ordering before the list is shown.
                Collections.sort(entries);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // The user may have left while the list was loading, so no views are built for a
                // finishing activity.
                if (isFinishing()) return;
                // An empty or missing list closes the activity without setting a result.
                if ((entries == null) || (entries.size() == 0)) {
                    finish();
                    return;
                }
                LinearLayout mainLayout = new LinearLayout(apps_selection.this);
                mainLayout.setOrientation(LinearLayout.VERTICAL);

                ListView appList = new ListView(apps_selection.this);
                Context context = getApplicationContext();
                // Both modes give the list weight 1 so that it fills the space. Only multi-select
                // adds the button bar, with this activity as its click listener, so that OK and
                // Cancel reach onClick.
                if (multiSelect) {
                    mainLayout.addView(appList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                    View buttonLayout = UiUtils2.createButtonLayout(context, apps_selection.this, false);
                    mainLayout.addView(buttonLayout);
                }
                else {
                    mainLayout.addView(appList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                }

                setContentView(mainLayout);
                setTitle(R.string.text_select_app);

                adapter = new AppAdapter(apps_selection.this, entries, database);
                appList.setAdapter(adapter);
                if (! multiSelect) appList.setOnItemClickListener(new AppSelectionClickListener(this));
            }
        }.executeUI(new Activity[]{this});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The icon cache is released with the activity.
        database.close();
        database = null;
    }
}
