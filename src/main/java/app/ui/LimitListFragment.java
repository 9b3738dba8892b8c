/*
 * Lists per-app usage limits for one period at a time and lets the user add, edit, enable, disable
 * and delete limits and periods. loadPeriods reads the periods table off the UI thread, puts a
 * default period with id -1 first, fills the period drop-down through publishProgress, then shows
 * the chosen period's limits in a LimitAdapter. Limits are edited in task_limit (request 1823) and
 * periods in edit_period (request 1824); a non-cancelled result triggers a reload, and limit
 * changes also trigger saveConfig, which rewrites the flattened at_limit_apps config. The fields
 * periodId, limitCount and limit are shared between the UI callbacks and the background tasks.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ccc71.um.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

import lib3c.app.usage_manager.activities.edit_period;
import lib3c.app.usage_manager.activities.task_limit;
import lib3c.app.usage_manager.services.limit_accessibility;
import lib3c.controls.xposed.db.lib3c_limit;
import lib3c.controls.xposed.db.lib3c_limits_table;
import lib3c.controls.xposed.db.lib3c_period;
import lib3c.controls.xposed.db.lib3c_periods_table;
import lib3c.controls.xposed.lib3c_controls_xposed;
import lib3c.controls.xposed.lib3c_logcat_receiver;
import lib3c.controls.xposed.lib3c_xposed_helper;
import lib3c.ui.activities.lib3c_request_doze_whitelist;
import lib3c.ui.widgets.lib3c_drop_down;

public class LimitListFragment extends FilterFragment implements View.OnClickListener, lib3c.ui.widgets.lib3c_drop_down.OnItemSelectedListener, lib3c.ui.widgets.lib3c_drop_down.OnItemDeletedListener {

    public static final int NO_ID;

    static {
        NO_ID = 0;
    }

    /**
     * -1 stands for the default period; any other value is a periods-table id taken from the
     * drop-down's selected value.
     */
    public int periodId = -1;

    /**
     * Size of the current period's limit list, set on the background thread by loadPeriods;
     * openEditor reads it to decide whether a new limit needs LimitPolicy approval.
     */
    public int limitCount;

    /**
     * The row the context menu was opened for, taken from the menu icon's tag in
     * onCreateContextMenu; handleContextItem and its background tasks act on this object.
     */
    public lib3c_limit limit;

    @Override
    public String getLabel() {
        return "https://help.example/android/?q=node/2780";
    }

    @Override
    public void onItemSelected(lib3c_drop_down parent, int position) {
        Log.w("app.um", "Item selected: " + position + " = " + parent.getSelectedEntry() + " / " + parent.getSelectedValue());
        // A value that isn't a valid int falls back to -1, selecting the default period, which
        // also hides the edit-period button.
        periodId = CompatUtils.parseIntOrDefault(parent.getSelectedValue(), -1);
        rootView.findViewById(R.id.iv_edit_period).setVisibility(periodId == -1 ? View.GONE : View.VISIBLE);
        loadPeriods();
    }

    @Override
    public boolean handleContextItem(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Enable and disable differ only in the flag. The table write runs off the UI thread;
        // saveConfig() (it may prompt for access) and the reload run afterwards on it.
        if (id == R.id.menu_enable) {
            new BackgroundTask() {
                @Override
                public Object doInBackground(@NonNull Object... params) {
                    // The shared row object is changed before the write, and setLimit is keyed by
                    // its package name; the table is closed after each write.
                    limit.enabled = true;
                    lib3c_limits_table table = new lib3c_limits_table(getAppContext());
                    table.setLimit(limit.packageName, limit);
                    table.close();
                    return null;
                }

                @Override
                public void onPostExecute(Object result) {
                    saveConfig();
                    loadPeriods();
                }
            }.execute();
            return true;
        } else if (id == R.id.menu_disable) {
            new BackgroundTask() {
                @Override
                public Object doInBackground(@NonNull Object... params) {
                    limit.enabled = false;
                    lib3c_limits_table table = new lib3c_limits_table(getAppContext());
                    table.setLimit(limit.packageName, limit);
                    table.close();
                    return null;
                }

                @Override
                public void onPostExecute(Object result) {
                    saveConfig();
                    loadPeriods();
                }
            }.execute();
            return true;
        } else if (id == R.id.menu_delete) {
            // Nothing is removed here; what follows a confirmation is up to
            // ExecuteOnChangeListener, which receives this fragment.
            new YesNoDialog(getActivity(), CleanupAction.DELETE_SCHEDULE, R.string.text_limit_delete_confirm, new ExecuteOnChangeListener(this));
            return true;
        } else if (id == R.id.menu_edit) {
            openEditor(limit);
            return true;
        }

        return super.handleContextItem(item);
    }

    @Override
    public void onShown() {
        super.onShown();

        // loadPeriods writes into rootView's drop-down and list, so it waits until the view
        // exists.
        if (!viewCreated) return;

        loadPeriods();
    }

    /**
     * Confirms that some means of watching app use is in place, then reports to listener, which
     * may be null. If the accessibility service is on, the result is true. Without root or a
     * pseudo shell, READ_LOGS permission also gives true; otherwise access is requested, and the
     * listener is called only if checkOrRequestAccess returns true. With root or a pseudo shell,
     * the xposed check runs asynchronously and decides the result.
     */
    public final void checkAccessThen(final AbstractActionListener listener) {
        final Activity activity = getActivity();
        // Without an attached activity nothing is checked and the listener is never called.
        if (activity == null) return;
        if (limit_accessibility.isServiceEnabled(getActivity())) {
            if (listener != null)
                listener.onChanged(true);
        } else if (!lib3c.lib3c.rootOk && !lib3c.lib3c.pseudoShell) {
            // Without log access the accessibility service is the only route.
            if (getAppContext().checkCallingOrSelfPermission(android.Manifest.permission.READ_LOGS) == PackageManager.PERMISSION_DENIED) {
                if (limit_accessibility.checkOrRequestAccess(getActivity()) && listener != null)
                    listener.onChanged(true);
            } else if (listener != null) {
                listener.onChanged(true);
            }
        } else {
            final Context context = getAppContext();
            // Uses the same at_limit_apps config name that saveConfig writes.
            final lib3c_controls_xposed xposed = new lib3c_controls_xposed(context, "at_limit_apps");

            xposed.checkXposedOrLogOK(activity, new AbstractActionListener() {
                @Override
                public void onChanged(boolean result) {
                    Log.w("app.um", "xposed checked " + result);
                    if (result) {
                        xposed.xposed_min_version_no_log(activity, 22);

                        if (listener != null)
                            listener.onChanged(true);
                    } else {
                        if (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_LOGS) != PackageManager.PERMISSION_DENIED) {
                            Log.w("app.um", "xposed checked " + result + " got logs");
                            if (listener != null)
                                listener.onChanged(true);
                        } else {
                            Log.w("app.um", "xposed checked " + result + " no logs");
                            // Unlike the non-root branch, the listener is called here even when
                            // access is refused, and it receives the request's outcome.
                            boolean granted = limit_accessibility.checkOrRequestAccess(getActivity());
                            if (listener != null)
                                listener.onChanged(granted);
                        }
                    }

                    // result is reused after the listener has already been told. It now holds
                    // whether xposed is active; if it is not, and the app is battery optimized
                    // with no saved DOZED_APP answer, the doze whitelist request activity is
                    // started.
                    result = lib3c_xposed_helper.isXposedEnabled() != 0;

                    if (!result) {
                        Log.w("app.um", "xposed not enabled, checking doze mode");
                        if (UiUtils.isBatteryOptimized(activity) && !YesNoDialog.hasSavedAnswer(app.ui.CleanupAction.DOZED_APP)) {
                            Log.w("app.ui", "DOZED AND KEEP ASKING...");
                            if (activity instanceof Activity) {
                                Log.w("app.ui", "DOZED AND KEEP ASKING AND SERVICES NEEDED...");
                                Intent intent = new Intent(activity, lib3c_request_doze_whitelist.class);
                                activity.startActivity(intent);
                            }
                        } else {
                            Log.w("app.ui", "Doze: " + UiUtils.isBatteryOptimized(activity) + " - " + YesNoDialog.isDoNotAsk(app.ui.CleanupAction.DOZED_APP));
                        }
                    }
                }
            });
        }
    }

    /**
     * A null entry means a new limit. When one or more limits already exist, LimitPolicy must
     * allow multiple limits, otherwise the method returns silently. For example, limitCount 0
     * skips the check, and limitCount 1 with a null entry applies it. A new limit inherits the
     * current periodId, and the limit travels as its toString() text in the "limit" extra.
     */
    public final void openEditor(lib3c_limit entry) {
        if (limitCount >= 1 && entry == null && !LimitPolicy.isAllowed(getActivity(), AppSettings.getInAppIDs().getMultiLimits()))
            return;

        Intent intent = new Intent(getActivity(), task_limit.class);
        if (entry == null) {
            entry = new lib3c_limit();
            entry.periodId = periodId;
        }
        intent.putExtra("limit", entry.toString());
        startActivityForResult(intent, 1823);
    }

    /**
     * Flattens every enabled limit into strings and writes them as the at_limit_apps config.
     * Default-period limits (getLimits(-1)) are written as they are. Limits of other periods get a
     * "start_end:" prefix, so a period with start 1000 and end 2000 yields "1000_2000:" followed
     * by the limit text. Disabled limits are left out.
     */
    public final void saveConfig() {
        Context context = getAppContext();
        lib3c_controls_xposed xposedPrefs = new lib3c_controls_xposed(context, "at_limit_apps");

        ArrayList<String> limits = new ArrayList<>();

        // Stays open through the per-period loop below and is closed only after it.
        lib3c_limits_table prefs = new lib3c_limits_table(context);
        ArrayList<lib3c_limit> entries = prefs.getLimits(-1);
        for (lib3c_limit limit : entries) {
            if (limit.enabled)
                limits.add(limit.toString());
        }

        lib3c_periods_table periods = new lib3c_periods_table(context);
        ArrayList<lib3c_period> allExtra = periods.getPeriods();
        periods.close();
        for (lib3c_period period : allExtra) {
            entries = prefs.getLimits(period.id);
            for (lib3c_limit limit : entries) {
                if (limit.enabled)
                    limits.add(period.start + "_" + period.end + ":" + limit.toString());
            }
        }
        prefs.close();

        // Written even when the list is empty.
        xposedPrefs.writeConfig(limits.toArray(new String[0]));

        // Access is checked only when at least one limit is enabled; the null listener means its
        // outcome is not used.
        if (limits.size() != 0) {
            checkAccessThen(null);
        }
        // enable logcat stuff
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_LOGS) == PackageManager.PERMISSION_GRANTED) {
            lib3c_logcat_receiver.updateServiceEnableState(context);
        } else {
            CompatUtils.startServiceCompat(context, new Intent(context, limit_accessibility.class));
        }
    }

    public final void loadPeriods() {
        new BackgroundTask() {
            String[] values;

            String[] labels;

            // Remains 0, the default period, when periodId matches none of the loaded ids, for
            // example after the selected period was deleted.
            int selectedIndex;

            private ArrayList<lib3c_limit> limits;

            @Override
            public Object doInBackground(@NonNull Object... params) {
                // load periods
                lib3c_periods_table allOfEm = new lib3c_periods_table(getAppContext());
                ArrayList<lib3c_period> allExtra = allOfEm.getPeriods();
                allOfEm.close();

                // Synthetic default period placed at index 0 so it always comes first; its -1
                // start and end are never shown.
                lib3c_period period = new lib3c_period();
                period.id = -1;
                period.name = getString(R.string.default_period);
                period.start = -1L;
                period.end = -1L;
                allExtra.add(0, period);

                // Indexed below with Date.getMonth(), which counts from 0 for January.
                String[] shortMonthLabels = getAppContext().getResources().getStringArray(R.array.material_calendar_months_array);

                int size = allExtra.size();
                labels = new String[size];
                values = new String[size];
                for (int i = 0; i < size; i++) {
                    period = allExtra.get(i);
                    Date start = new Date(period.start);
                    Date end = new Date(period.end);
                    // Only named periods show dates, as "Name (M d - M d)", using the local month
                    // and day of start and end.
                    if (period.id == -1) {
                        labels[i] = period.name;
                    } else {
                        labels[i] = period.name + " (" +
                                shortMonthLabels[start.getMonth()] + " " +
                                start.getDate() + " - " +
                                shortMonthLabels[end.getMonth()] + " " +
                                end.getDate() + ")";
                    }
                    values[i] = String.valueOf(period.id);
                    if (period.id == periodId)
                        selectedIndex = i;
                }
                // the limits listed and added are then the default period's
                if (selectedIndex == 0) periodId = -1;

                // Hands labels, values and selectedIndex to onProgressUpdate on the UI thread
                // before the limit query, so the drop-down fills first. periodId has already been
                // reset, so the query and the edit button both see -1 when the default period is
                // chosen.
                publishProgress();

                lib3c_limits_table table = new lib3c_limits_table(getAppContext());
                limits = table.getLimits(periodId);
                table.close();

                // Set from the background thread; a click that arrives before this point reads the
                // previous count.
                limitCount = limits.size();

                return null;
            }

            @Override
            public void onProgressUpdate(Object... params) {
                // update periods combo box
                lib3c_drop_down dd = rootView.findViewById(R.id.dd_period);
                dd.setEntries(labels);
                dd.setEntryValues(values);
                dd.setSelected(selectedIndex);
                // The edit button appears only for a real period, because the default one has no
                // editor record.
                rootView.findViewById(R.id.iv_edit_period).setVisibility(periodId == -1 ? View.GONE : View.VISIBLE);
                dd.setOnItemSelectedListener(LimitListFragment.this);
            }

            @Override
            public void onPostExecute(Object result) {
                // update actual apps list
                ListView lv = rootView.findViewById(R.id.lv_limits);
                // A fresh adapter on each load, so rows always reflect the table as it was just
                // read.
                lv.setAdapter(new LimitAdapter(LimitListFragment.this, limits));
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1824) {
            if (resultCode != Activity.RESULT_CANCELED) {
                // reload periods
                loadPeriods();
            }
        } else if (requestCode == 1823) {
            if (resultCode != Activity.RESULT_CANCELED) {
                // reload limits
                saveConfig();
                loadPeriods();

                // On Android M and later, missing overlay permission prompts a dialog that is
                // handled by OverlayPermissionCallback.
                if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.M) && !Settings.canDrawOverlays(getAppContext())) {
                    new YesNoDialog(getActivity(), R.string.permission_alert, new OverlayPermissionCallback(this));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.menu) {
            // Show the context menu for this row only
            registerForContextMenu(v);
            v.showContextMenu();
            // Registration lasts only for this one showContextMenu call.
            unregisterForContextMenu(v);
            return;
        } else if (id == R.id.iv_add_period) {
            Intent intent = new Intent(getAppContext(), edit_period.class);
            startActivityForResult(intent, 1824);
            return;
        } else if (id == R.id.iv_edit_period) {
            Intent intent = new Intent(getAppContext(), edit_period.class);
            // Sent only for a real period, since the edit button is hidden while periodId is -1.
            intent.putExtra("id", periodId);
            startActivityForResult(intent, 1824);
            return;
        }
        openEditor((lib3c_limit) v.getTag());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called and the new-limit item to be added.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.menu) {
            // A null tag leaves both the enable and the disable items in the menu.
            limit = (lib3c_limit) v.getTag();
            Activity activity = getActivity();
            if (activity != null) {
                activity.getMenuInflater().inflate(R.menu.limit_context, menu);
                if (limit != null) {
                    if (limit.enabled) {
                        menu.removeItem(R.id.menu_enable);
                    } else {
                        menu.removeItem(R.id.menu_disable);
                    }
                }
            }
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.at_new_item, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setView(inflater, container, R.layout.task_limits);

        lib3c_drop_down period = rootView.findViewById(R.id.dd_period);
        // the default period at index 0 cannot be deleted
        period.deletable = true;
        period.deleteAction = app.ui.CleanupAction.DELETE_PERIOD;
        period.deleteConfirmText = R.string.text_period_delete_confirm;
        // Index 0 holds the default period, so deletion starts at 1.
        period.firstDeletable = 1;
        period.setOnItemDeletedListener(this);
        period.setActivity(getActivity());
        rootView.findViewById(R.id.iv_add_period).setOnClickListener(this);
        rootView.findViewById(R.id.iv_edit_period).setOnClickListener(this);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_new) {
            // The editor opens only when access is confirmed; depending on the branch, the
            // listener may never be called.
            checkAccessThen(new AbstractActionListener() {

                @Override
                public void onChanged(boolean result) {
                    if (result) {
                        openEditor(null);
                    }
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the fragment weakly, so the adapter does not keep it alive; if it has been collected,
     * newly inflated rows get a null click listener.
     */
    public static class LimitAdapter extends BaseAdapter {
        public final WeakReference<LimitListFragment> activityRef;

        public final Context context;
        public final ArrayList<lib3c_limit> limits;

        public LimitAdapter(LimitListFragment activity, ArrayList<lib3c_limit> limits) {
            activityRef = new WeakReference<>(activity);
            // Uses the activity the fragment is attached to at construction time for inflation,
            // app names and summaries.
            context = activity.getActivity();
            this.limits = limits;
        }

        @Override
        public int getCount() {
            return limits.size();
        }

        @Override
        public Object getItem(int position) {
            return limits.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since limits carry no id that is used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            TextView tv;
            ImageView menu;
            // Only new rows are inflated and given listeners; recycled rows already have them.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);

                view = inflater.inflate(R.layout.task_limit_item, parent, false);
                menu = view.findViewById(R.id.menu);
                tv = view.findViewById(R.id.title);
                // The disabled color keeps the RGB and halves full alpha: opaque 0xFF202020
                // becomes 0x80202020.
                ColorStateList csl = new ColorStateList(new int[][]{{android.R.attr.state_enabled}, {}},
                        new int[]{Prefs.getTextColor(), Prefs.getTextColor() & 0x80FFFFFF});
                tv.setTextColor(csl);
                view.setOnClickListener(activityRef.get());
                menu.setOnClickListener(activityRef.get());
            } else {
                view = convertView;
                tv = view.findViewById(R.id.title);
                menu = view.findViewById(R.id.menu);
            }
            lib3c_limit entry = limits.get(position);
            tv.setText(AppListFormatter.getAppName(context, entry.packageName));
            // Both the row and the icon carry the limit, for onClick and onCreateContextMenu
            // respectively.
            view.setTag(entry);
            menu.setTag(entry);

            TextView summary = view.findViewById(R.id.summary);
            summary.setText(entry.getSummary(context));

            // Disabled limits are drawn with the faded disabled color from the ColorStateList.
            if (entry.enabled) {
                tv.setEnabled(true);
                summary.setEnabled(true);
            } else {
                tv.setEnabled(false);
                summary.setEnabled(false);
            }

            return view;
        }
    }
}
