/*
 * Lets the user pick a shortcut from an expandable list and returns it to the caller as a launcher
 * shortcut result. onCreate reads the caller's extras and shows a loading screen, then a Loader
 * fills UiUtils.shortcuts and reads the icon color in the background before building the list, an
 * optional style drop-down and an edit button. A click on a group or child goes to returnShortcut,
 * which either hands off to the shortcut provider (the answer comes back through onActivityResult)
 * or builds the result intent itself, with the icon picked by themeIndex. themeIndex, themeId,
 * shortcutId and pendingShortcut are shared by all these steps, and onDestroy saves the chosen
 * color.
 */
package lib3c.ui.shortcuts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.BackgroundTask;
import app.ui.ColorPickerDialog;
import app.ui.CompatUtils;
import app.ui.DrawableUtils;
import app.ui.GlobalLayoutListener;
import app.ui.HueDrawables;
import app.ui.NavDrawerAdapter;
import app.ui.Prefs;
import app.ui.PrefsEditor;
import app.ui.Shortcut;
import app.ui.ThemeChangeListener;
import app.ui.UiUtils;

import ccc71.um.R;

import java.util.ArrayList;

import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_expandable_list_view;

/**
 * Serves as its own listener for the style drop-down, the edit button and both kinds of list
 * click.
 */
public class lib3c_shortcut_create extends Activity implements lib3c.ui.widgets.lib3c_drop_down.OnItemSelectedListener, OnClickListener, OnGroupClickListener, OnChildClickListener {
    public ExpandableListView shortcutList;
    /**
     * Set from the "no.input" extra; the adapter gets its negation, and the selection loop skips
     * shortcuts with flag bit 1 while it is set.
     */
    public boolean noInput = false;
    /**
     * False for notification shortcuts on Lollipop and later, or when the caller sets
     * "no.theming"; it decides whether the drop-down is built and whether onDestroy saves the
     * color.
     */
    public boolean themingEnabled = true;
    /**
     * Color used for tinted and hue icons and passed to the adapter; the Loader reads it from
     * prefs, and the color picker opened by onClick is seeded with it.
     */
    public int themeId;
    public AppCompatImageView editButton;
    /**
     * When true the whole UiUtils.shortcuts array is listed; otherwise only entries whose
     * component is null.
     */
    public boolean allowExternal = false;
    public boolean notifShortcut = false;
    /**
     * Saved before any provider hand-off so onActivityResult can give the provider the same
     * shortcut.
     */
    public Shortcut pendingShortcut;
    /**
     * Icon style: 0 dark flat, 1 light flat, 3 tinted flat, 4 hue-tinted, and any other value uses
     * the plain colorIcon.
     */
    public int themeIndex;
    /**
     * Id of the shortcut to preselect, or -1 when the caller gave none.
     */
    public int shortcutId;

    /**
     * Abstract so onCreate can subclass it inline; contentView keeps the layout built after
     * loading.
     */
    public abstract class Loader extends BackgroundTask<Void, Void, Void> {
        public LinearLayout contentView;
    }

    /**
     * Styles 3 and 4 are the only ones colored with themeId, so the edit button shows for index 3
     * and up. A new adapter carries the new style into the list icons, built from the same filter
     * the Loader used, and every group is expanded again.
     */
    @Override
    public void onItemSelected(lib3c_drop_down dropdown, int index) {
        themeIndex = index;
        if (index >= 3) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
        NavDrawerAdapter adapter = new NavDrawerAdapter(this, allowExternal ? UiUtils.shortcuts : getVisibleShortcuts(), shortcutId, !noInput, true, false, themeIndex, themeId);
        shortcutList.setAdapter(adapter);
        int count = adapter.groups.length;
        for (int i = 0; i < count; i++) shortcutList.expandGroup(i);
    }

    /**
     * The base is wrapped in a localized context before super, so resources resolve in the
     * preferred language.
     */
    @Override
    public void attachBaseContext(Context base) {
        Context context = UiUtils.createLocalizedContext(base);

        super.attachBaseContext(context);

        UiUtils.applyPreferredLanguage(this);

        CompatUtils.attach(this);
    }

    /**
     * Keeps the order of UiUtils.shortcuts and returns an empty array when no entry has a null
     * component.
     */
    public final Shortcut[] getVisibleShortcuts() {
        ArrayList<Shortcut> result = new ArrayList<>();

        for (Shortcut shortcut : UiUtils.shortcuts) if (shortcut.component == null) result.add(shortcut);
        return result.toArray(new Shortcut[0]);
    }

    /**
     * Stored first because the provider may start an activity whose result arrives later. If the
     * provider takes the shortcut, this returns at once. An id of -1 sets no result and leaves the
     * activity open.
     */
    public void returnShortcut(Shortcut shortcut) {
        pendingShortcut = shortcut;
        if (UiUtils.getShortcutProvider().startActivityForResult(this, shortcut)) return;

        if (shortcut.id != -1) {
            Context appContext = getApplicationContext();
            Intent shortcutIntent = UiUtils.createShortcutIntent(appContext, shortcut);
            Intent result = new Intent();
            result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            result.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcut.label);
            result.putExtra("ccc71.shortcut.ID", shortcut.id);

            // From Oreo on, the result is also described by a ShortcutInfo, which needs an Icon
            // object in the same style as the legacy extras below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Icon icon = null;

                switch (themeIndex) {
                    case 3:
                        // Custom flat icon
                        Log.i("3c.ui", "Using tinted flat icon (N_MR1)");
                        icon = Icon.createWithBitmap(DrawableUtils.getTintedDrawable(appContext, shortcut.icon, themeId).getBitmap());
                        break;
                    case 1:
                        // Default light flat icon
                        Log.i("3c.ui", "Using default light flat icon (N_MR1)");
                        icon = Icon.createWithResource(appContext, shortcut.lightIcon);
                        break;
                    case 0:
                        // Default dark flat icon
                        Log.i("3c.ui", "Using default dark flat icon (N_MR1)");
                        icon = Icon.createWithResource(appContext, shortcut.icon);
                        break;
                    case 4:
                        // Custom icon
                        Log.i("3c.ui", "Using default tinted icon (N_MR1)");
                        icon = Icon.createWithBitmap(HueDrawables.getHueDrawable(appContext, shortcut.colorIcon, themeId).getBitmap());
                        break;
                    default:
                        Log.i("3c.ui", "Using default icon (auto-adaptative, except no color!) (N_MR1)");
                        icon = Icon.createWithResource(appContext, shortcut.colorIcon);
                        break;
                }

                PersistableBundle bundle = new PersistableBundle();
                bundle.putInt("ccc71.shortcut.ID", shortcut.id);

                // The id joins label, style and color, so one shortcut in two styles gets two ids;
                // label "Clean", style 2 and color -16711936 give "Clean_2_-16711936".
                ShortcutInfo.Builder builder = new ShortcutInfo.Builder(appContext, shortcut.label + "_" + themeIndex + "_" + themeId);
                ShortcutInfo info = builder.setExtras(bundle)
                    .setIntent(shortcutIntent)
                    .setIcon(icon)
                    .setShortLabel(shortcut.label)
                    .build();

                ShortcutManager manager = getSystemService(ShortcutManager.class);
                if (manager != null) {
                    // This replaces the legacy intent built above, so the name, target and id
                    // extras are put back for callers that read the old keys. With no
                    // ShortcutManager the legacy intent is kept.
                    result = manager.createShortcutResultIntent(info);
                    result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                    result.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcut.label);
                    result.putExtra("ccc71.shortcut.ID", shortcut.id);
                }
            }

            // Legacy icon extras go onto whichever result intent is in use, on every SDK level.
            switch (themeIndex) {
                case 3:
                    // Custom flat icon
                    Log.i("3c.ui", "Using tinted flat icon");
                    result.putExtra(Intent.EXTRA_SHORTCUT_ICON, DrawableUtils.getTintedDrawable(appContext, shortcut.icon, themeId).getBitmap());
                    break;
                case 1:
                    // Default light flat icon
                    Log.i("3c.ui", "Using default light flat icon");
                    result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(appContext, shortcut.lightIcon));
                    break;
                case 0:
                    // Default dark flat icon
                    Log.i("3c.ui", "Using default dark flat icon");
                    result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(appContext, shortcut.icon));
                    break;
                case 4:
                    // Custom icon
                    Log.i("3c.ui", "Using default tinted icon");
                    result.putExtra(Intent.EXTRA_SHORTCUT_ICON, HueDrawables.getHueDrawable(appContext, shortcut.colorIcon, themeId).getBitmap());
                    break;
                default:
                    Log.i("3c.ui", "Using default icon (auto-adaptative, except no color!)");
                    result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, shortcut.colorIcon));
                    break;
            }

            Log.i("3c.ui", "Set activity results " + result);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    /**
     * A cancelled or empty reply leaves the list open for another pick. Otherwise the provider
     * turns pendingShortcut, the request code, the data and the current style and color into the
     * final result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("3c.ui", "Received shortcut data " + requestCode + " / " + resultCode + " intent " + data);
        Context appContext = getApplicationContext();
        if (resultCode != Activity.RESULT_CANCELED && data != null) {
            setResult(Activity.RESULT_OK, UiUtils.getShortcutProvider().getIntentForResult(appContext, pendingShortcut, requestCode, data, themeIndex, themeId));

            finish();
        }
    }

    /**
     * Returning true consumes the click; a null child returns false so the list handles it as
     * usual.
     */
    @Override
    public boolean onChildClick(ExpandableListView listView, View view, int groupPosition, int childPosition, long row) {
        Log.d("3c.ui", "Shortcut child clicked " + view.getTag() + " @ position " + groupPosition + " from view " + listView);

        NavDrawerAdapter adapter = (NavDrawerAdapter) listView.getExpandableListAdapter();
        Shortcut shortcut = (Shortcut) adapter.getChild(groupPosition, childPosition);

        if (shortcut != null) {
            returnShortcut(shortcut);
            return true;
        }
        return false;
    }

    /**
     * Only the edit button uses this listener. The picker opens on the current themeId and hands
     * changes to a ThemeChangeListener for this activity; title and default are set after show.
     */
    @Override
    public void onClick(View view) {
        ColorPickerDialog d = new ColorPickerDialog(this, new ThemeChangeListener(this), themeId);
        d.show();
        d.setTitleAndDefault(R.string.prefs_screen_theme, Prefs.getAccentColor());
    }

    /**
     * The action is read before super, and it can turn theming off before any extra is read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String action = getIntent().getAction();
        super.onCreate(savedInstanceState);

        if ("ccc71.at.get.notif.shortcut".equals(action)) {
            notifShortcut = true;
        }

        // On Lollipop and later, notification shortcuts start with theming off; the "no.theming"
        // extra can turn it off in any case but never back on.
        themingEnabled = !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && notifShortcut);

        Intent intent = getIntent();
        if (intent != null) {
            noInput = intent.getBooleanExtra("no.input", false);
            if (intent.getBooleanExtra("no.theming", false)) themingEnabled = false;
            allowExternal = intent.getBooleanExtra("allow.external", false);
        }
        Log.d("3c.ui", "Create shortcut " + noInput + " / " + allowExternal + " / " + themingEnabled + " / " + notifShortcut);

        // The dialog theme is set before the first setContentView so the loading screen already
        // uses it.
        setTheme(UiUtils.getDialogThemeStyle());

        setContentView(R.layout.at_loading);
        ((TextView) findViewById(R.id.progress_indicator_text)).setText(R.string.text_loading);

        // doInBackground fills the shortcut list and the color; onPostExecute builds the view from
        // them.
        new Loader() {
            public Shortcut[] shortcutArray;

            @Override
            public Void doInBackground(Void... params) {
                // Create shortcuts
                UiUtils.initShortcuts(lib3c_shortcut_create.this);
                // With theming on, a stored "shortcut.icon.theme" color wins; if none is stored it
                // falls back to the accent color.
                shortcutArray = allowExternal ? UiUtils.shortcuts : getVisibleShortcuts();
                if (themingEnabled)
                    themeId = Prefs.getInt("shortcut.icon.theme", Prefs.getAccentColor());
                else
                    themeId = Prefs.getAccentColor();
               return null;
            }

            @Override
            public void onPostExecute(Void result) {
                Context ctx = getApplicationContext();
                LinearLayout layout = contentView = new LinearLayout(ctx);
                layout.setOrientation(LinearLayout.VERTICAL);

                // With theming on, the list gets weight 1 so it fills the space above the
                // drop-down row.
                shortcutList = new lib3c_expandable_list_view(ctx);
                if (themingEnabled)
                    layout.addView(shortcutList,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
                else
                    layout.addView(shortcutList);

                LinearLayout layout2 = new LinearLayout(ctx);
                layout2.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(layout2);

                // Add the theme chooser if needed
                if (themingEnabled) {
                    lib3c_drop_down dropdown = new lib3c_drop_down(ctx);
                    if (notifShortcut)
                        dropdown.setEntries(R.array.notif_shortcut_theme_entries);
                    else
                        dropdown.setEntries(R.array.shortcut_theme_entries);

                    // Index 2 falls to the default branch in returnShortcut, which uses the plain
                    // colorIcon.
                    themeIndex = 2;
                    // The listener is attached after setSelected, so this first selection does not
                    // rebuild the adapter.
                    dropdown.setSelected(themeIndex);
                    dropdown.setOnItemSelectedListener(lib3c_shortcut_create.this);
                    layout2.addView(dropdown, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));

                    // Editing
                    editButton = new AppCompatImageView(ctx);
                    editButton.setImageDrawable(DrawableUtils.getTintedDrawable(ctx,
                            Prefs.isLightTheme() ? R.drawable.ic_action_edit_light : R.drawable.ic_action_edit, themeId));
                    // Hidden at first because the starting style 2 is below 3.
                    editButton.setVisibility(View.GONE);
                    editButton.setOnClickListener(lib3c_shortcut_create.this);
                    layout2.addView(editButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                } else {
                    // Without the drop-down the style comes from prefs: mono icons pick 1 or 0 by
                    // light theme, tinted icons pick 4 except for notification shortcuts, and
                    // anything else picks 2.
                    if (Prefs.useMonoIcons()) {
                        // Default light or dark flat icon
                        themeIndex = Prefs.isLightTheme() ? 1 : 0;
                    } else {
                        // Tinted icon, except for notif shortcuts
                        if (!notifShortcut && Prefs.useTintedIcons())
                            themeIndex = 4;
                        else
                            themeIndex = 2;
                    }
                }

                int shortcutTitle = -1;
                if (intent != null) shortcutTitle = intent.getIntExtra("title", -1);
                // Only a positive resource id is used; the default -1, or 0, falls back to the
                // generic title.
                if (shortcutTitle > 0)
                    setTitle(shortcutTitle);
                else
                    setTitle(R.string.text_select_shortcut);

                shortcutId = intent != null ? intent.getIntExtra("ccc71.shortcut.ID", -1) : -1;
                NavDrawerAdapter adapter = new NavDrawerAdapter(lib3c_shortcut_create.this, shortcutArray, shortcutId, !noInput, true, false, themeIndex, themeId);
                shortcutList.setAdapter(adapter);
                int count = adapter.groups.length;
                for (int i = 0; i < count; i++) {
                    shortcutList.expandGroup(i);
                }

                // The loading layout stays on screen until this call.
                setContentView(layout);

                // Position of the current shortcut among the listed ones (input shortcuts are hidden with no.input)
                int total = 0;
                // The index is reduced by the number of flagged entries skipped before the match.
                // With no.input, [A flagged, B, C id 5] and shortcutId 5 give 2 - 1 = 1. With no
                // match it stays 0.
                int shortcutPosition = 0;
                for (int i = 0; i < shortcutArray.length; i++) {
                    Shortcut shortcut = shortcutArray[i];
                    if (noInput && (shortcut.flags & 1) != 0) {
                        total++;
                    } else if (shortcut.id == shortcutId) {
                        shortcutPosition = i - total;
                        break;
                    }
                }

                Log.d("3c.ui", "Trying to show shortcut index " + shortcutPosition);
                // Selection then smooth scroll, so the list lands on the current shortcut.
                shortcutList.setSelection(shortcutPosition);
                shortcutList.smoothScrollToPosition(shortcutPosition);

                shortcutList.setOnGroupClickListener(lib3c_shortcut_create.this);
                shortcutList.setOnChildClickListener(lib3c_shortcut_create.this);

                ViewTreeObserver vto = layout.getViewTreeObserver();
                // The listener is given this Loader, which holds the built layout in contentView.
                vto.addOnGlobalLayoutListener(new GlobalLayoutListener(this));
            }
        }.executeUI();
    }

    @Override
    public void onDestroy() {
        // A color equal to the accent is removed, not stored, so a later load falls back to
        // whatever the accent color is then.
        if (themingEnabled) {
            if (themeId != Prefs.getAccentColor()) {
                Prefs.putInt("shortcut.icon.theme", themeId);
            } else {
                PrefsEditor pref = new PrefsEditor(Prefs.getSharedPreferences());
                pref.remove("shortcut.icon.theme");
                Prefs.applyEditor(pref);
            }
        }
        super.onDestroy();
    }

    /**
     * A group header that is itself a shortcut returns it; a null entry returns false so the list
     * expands or collapses the group as usual.
     */
    @Override
    public boolean onGroupClick(ExpandableListView listView, View view, int groupPosition, long id) {
        Log.d("3c.ui", "Shortcut group clicked " + view.getTag() + " @ position " + groupPosition + " from view " + listView);

        NavDrawerAdapter adapter = (NavDrawerAdapter) listView.getExpandableListAdapter();
        Shortcut shortcut = adapter.groups[groupPosition];

        if (shortcut != null) {
            returnShortcut(shortcut);
            return true;
        }
        return false;
    }
}
