/*
 * Static helpers shared by the app's screens. They apply the user's theme and button style to view
 * trees, resolve icons and launchable shortcuts, switch the locale, open links, and show toasts or
 * pending dialogs. Most of them read Prefs for the light or dark theme, accent colour, text size
 * and language, so results follow the preferences at call time. Shortcuts are cached in the static
 * shortcuts array: initShortcuts fills it from a ShortcutProvider loaded by reflection, and
 * findIconResource, findShortcut and createShortcutIntent read it. initAll runs a one-time startup
 * pass through AppHooks and the versioning helpers, and the three provider getters fall back to
 * do-nothing implementations when their class cannot be loaded.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import ccc71.um.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import lib3c.ui.settings.activities.lib3c_versioning;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Holds only static state, so the cached shortcuts, widgetId and the initialized flag are shared
 * by every caller in the process.
 */
public class UiUtils {
    /**
     * Current widget ID, -1 if none
     */
    public static int widgetId = -1;

    /**
     * Cache of resolved shortcuts. An empty array counts as not loaded, so both initShortcuts and
     * findShortcut reload from the provider while it is empty.
     */
    public static Shortcut[] shortcuts = new Shortcut[0];

    public static final int[] tintColors = {
            0xFF157AD5,
            0xFF157AD5,
            0xFF157AD5,
            0xFF157AD5,
            0xFF157AD5,
            0xFF157AD5,
            0xFFD51515,
            0xFFD51515,
            0xFF15D515,
            0xFF15D515,
            0xFFF2D500,
            0xFFF2D500,
    };
    /**
     * Button background drawables, indexed by getButtonStyle() minus one. Each even index holds a
     * dark-theme drawable and the next odd index its light variant, which is why a light theme
     * adds one to the stored style. The last two entries are zero, and setBackgroundResource(0)
     * removes the background.
     */
    public static final int[] buttonBackgrounds = {
            R.drawable.buttons_ics,
            R.drawable.buttons_ics_light,
            R.drawable.buttons_ics_engrave,
            R.drawable.buttons_ics_light_engrave,
            R.drawable.buttons_blue,
            R.drawable.buttons_blue_light,
            R.drawable.buttons_red,
            R.drawable.buttons_red_light,
            R.drawable.buttons_green,
            R.drawable.buttons_green_light,
            R.drawable.buttons_orange,
            R.drawable.buttons_orange_light,
            R.drawable.buttons,
            R.drawable.buttons_light,
            0,
            0
    };

    /**
     * Icon bindings
     */
    public static final int[][] iconTable = {
            {R.drawable.flat_archive, R.drawable.collections_collection_zip, R.drawable.collections_collection_zip_light}, // export zip
            {R.drawable.flat_chat, R.drawable.ic_action_chat, R.drawable.ic_action_chat_light},
            {R.drawable.flat_backup, R.drawable.ic_backup, R.drawable.ic_backup_light}, // backup
            {R.drawable.flat_restore, R.drawable.ic_restore, R.drawable.ic_restore_light}, // restore
            {R.drawable.shortcut_cleaner, R.drawable.ic_trash, R.drawable.ic_trash_light}, // cleaner
            {R.drawable.flat_cancel, R.drawable.navigation_cancel, R.drawable.navigation_cancel_light}, // cancel
            {R.drawable.flat_full_screen, R.drawable.ic_action_full_screen, R.drawable.ic_action_full_screen_light}, // fullscreen
            {R.drawable.icon, R.drawable.holo_app, R.drawable.holo_app_light},
            {R.drawable.loading, R.drawable.loading, R.drawable.loading},
            {R.drawable.empty, R.drawable.empty, R.drawable.empty},
            {R.drawable.flat_rename, R.drawable.ic_action_edit, R.drawable.ic_action_edit_light}, // rename
            {R.drawable.flat_backup_alt, R.drawable.ic_backup, R.drawable.ic_backup_light}, // backup
            {R.drawable.flat_share, R.drawable.ic_action_share_black, R.drawable.ic_action_share_light},
            {R.drawable.flat_unthemed, R.drawable.flat_unthemed, R.drawable.flat_unthemed},
    };

    /**
     * Icon setter
     *
     * @param context Context to work in
     * @param view    View to set icon into
     * @param icons   The list of icons to search in
     * @param id      index of the icon to use
     */
    public static void setIconResource(@NonNull Context context, View view, @NonNull int[] icons, int id) {
        // A null view is ignored. id must be a valid index into icons, otherwise the array access
        // below throws.
        if (view == null)
            return;

        // Both image classes take the resource directly. Any other view that is not a Button is
        // left unchanged.
        if (view instanceof AppCompatImageButton) {
            // Regular image button
            ((AppCompatImageButton) view).setImageResource(icons[id]);
        } else if (view instanceof AppCompatImageView) {
            // Regular image view
            ((AppCompatImageView) view).setImageResource(icons[id]);
        } else if (view instanceof Button) {
            Button button = (Button) view;
            // A zero entry means no icon, so all four compound drawables of the button are cleared
            // instead.
            if (icons[id] != 0) {
                // Replace the first compound drawable that is set
                Drawable[] compoundDrawables = button.getCompoundDrawables();
                // Only the first slot that already holds a drawable is replaced, in left, top,
                // right, bottom order, so the icon keeps its position. A button with no compound
                // drawable gets nothing.
                for (int i = 0; i < compoundDrawables.length; i++) {
                    if (compoundDrawables[i] != null) {
                        compoundDrawables[i] = DrawableUtils.getDrawable(context, icons[id]);
                        // The array is passed back with intrinsic bounds, so the new drawable is
                        // sized to its own dimensions rather than those of the one it replaces.
                        button.setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2],
                                compoundDrawables[3]);
                        break;
                    }
                }
            } else
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Init static resources for the activity
     *
     * @param host  Context to work in
     */
    public static void initAll(final ContextHost host) {
        Log.d("3c.ui.utils", "at_activity.initAll(" + host + ", " + host.isFinishing() + ");");

        // Don't init app if it is already being destroyed
        if (host.isFinishing()) return;

        // The first-time work runs through a BackgroundTask. doInBackground gathers what is
        // needed, and onPostExecute applies it and completes startup.
        new BackgroundTask() {
            // Captured when the task object is built, so it records whether an earlier initAll had
            // already reached onPostExecute. Both the versioning check and the provider's
            // background init depend on it.
            public final boolean firstRun = !initialized;
            public boolean showVersioning = false;

            @Override
            public Object doInBackground(Object[] objects) {
                if (firstRun) {
                    Log.w("3c.ui.utils", "Running init once...");

                    // Decided here and kept in a field so onPostExecute can choose between showing
                    // versioning and just storing the installed version.
                    showVersioning = lib3c_versioning.shouldShowVersioning(host.getApplicationContext());

                    // initialize component providers so we can filter them
                    getActivityProvider().initBackground(host);
                }
                return null;
            }

            @Override
            public void onPostExecute(Object o) {
                // The host may have started finishing while the background step ran, so it is
                // checked again before it is closed and versioning is touched.
                if (!host.isFinishing()) {
                    Log.w("3c.ui.utils", "Finishing init...");

                    host.close();

                    // Versioning runs only on the first pass: showVersioning is called when the
                    // flag computed in doInBackground is set, otherwise the installed version is
                    // stored.
                    if (firstRun) {
                        // Show changes if needed
                        if (showVersioning)
                            lib3c_versioning.showVersioning(host.getApplicationContext(), false);
                        else
                            lib3c_versioning.setInstalledVersion(host.getApplicationContext());
                    }
                } else {
                    Log.w("3c.ui.utils", "Activity terminated, not finishing init...");
                }
                // These steps sit outside the finishing check. In-app setup, the provider's
                // postInit and the initialized flag run even when the host has finished meanwhile.
                Log.d("3c.ui.utils", "lib3c_ui_utils.initInApps");
                Context context = host.getApplicationContext();
                AppSettings.initInApps((Context) host, new AdsConsentInitializer(host, context));
                getActivityProvider().postInit(host);
                // Set last, so a second initAll whose task is built before this point still sees
                // firstRun as true.
                initialized = true;
            }
        }.executeParallel(new Void[0]);
    }

    /**
     * Read by initAll each time a task is built. It turns true at the end of the first task's
     * post-execute step.
     */
    public static boolean initialized = false;

    /**
     * Icon resolver
     *
     * @param context Context to work in
     * @param id      requested icon id
     * @return the int resource for that icon id, or the default app icon
     */
    public static int getIconResource(Context context, int id) {
        // Delegates with the current light or dark choice from Prefs.
        return findIconResource(context, id, Prefs.isLightTheme());
    }

    /**
     * Icon resolver
     *
     * @param context Context to work in
     * @param id      requested icon id
     * @param isLight is the theme light?
     * @return the int resource for that icon id, or the default app icon
     */
    public static int findIconResource(Context context, int id, boolean isLight) {
        // Makes sure the shortcut cache is loaded and localized before it is searched.
        initShortcuts(context);
        // Shortcuts are searched before the fixed iconTable, so a shortcut whose colorIcon equals
        // an iconTable key wins. A matching shortcut returns its lightIcon in a light theme and
        // its icon otherwise.
        int count = shortcuts.length;
        for (int i = 0; i < count; i++)
            if (shortcuts[i].colorIcon == id)
                return isLight ? shortcuts[i].lightIcon : shortcuts[i].icon;

        // Each iconTable row is {key, dark icon, light icon}: column 0 is matched and column 2 or
        // 1 is returned. Example: flat_share in a light theme gives ic_action_share_light, and in
        // a dark theme ic_action_share_black.
        count = iconTable.length;
        for (int i = 0; i < count; i++)
            if (iconTable[i][0] == id)
                return isLight ? iconTable[i][2] : iconTable[i][1];

        // Unknown ids fall back to the app icon in the variant for the theme.
        return isLight ? R.drawable.holo_app_light : R.drawable.holo_app;
    }

    /**
     * Shortcut resolver based on shortcut ID
     *
     * @param id the shortcut ID to search
     * @return the Shortcut matching that shortcut ID
     */
    public static Shortcut findShortcut(int id) {

        // Loads the raw provider list directly, without the label resolution and filtering that
        // initShortcuts performs.
        if (shortcuts.length == 0)
            shortcuts = getShortcutProvider().getAllShortcuts();

        // Search for shortcut
        for (Shortcut shortcut : shortcuts) {
            if (shortcut.id == id)
                return shortcut;
        }

        Log.w("3c.ui.utils", "Could not find shortcut ID " + id + " - returning default shortcut");
        // With no match, the first shortcut is returned. If its colorIcon is zero and a second
        // shortcut exists, the second is returned instead.
        return shortcuts[0].colorIcon == 0 && shortcuts.length > 1 ? shortcuts[1] : shortcuts[0];
    }

    /**
     * Picks the activity theme from the light or dark preference. getDialogThemeStyle makes the
     * same choice for dialogs.
     */
    @SuppressLint("InlinedApi")
    public static int getThemeStyle() {
        if (Prefs.isLightTheme())
            return R.style.AT_Theme_Light;
        else
            return R.style.AT_Theme_Dark;
    }

    @SuppressLint("InlinedApi")
    public static int getDialogThemeStyle() {
        if (Prefs.isLightTheme())
            return R.style.AT_Theme_Dialog_Light;
        else
            return R.style.AT_Theme_Dialog_Dark;
    }

    /**
     * Returns a 1-based index into buttonBackgrounds, 0 for transparent backgrounds, or a negative
     * value when no style is set (the stored default is -1). The preference is stored as a string,
     * so a non-numeric value makes parseInt throw.
     */
    public static int getButtonStyle(Context context) {
        int val = Integer.parseInt(Prefs.getSharedPreferences().getString(context.getString(R.string.PREFSKEY_MAIN_BUTTONS), "-1"));
        if (val > buttonBackgrounds.length)
            return -1;
        // A light theme shifts to the light variant that follows each dark entry. Example: a
        // stored 5 uses buttonBackgrounds[4] (buttons_blue) in a dark theme, but returns 6,
        // buttonBackgrounds[5] (buttons_blue_light), in a light one. 0 and negative values are not
        // shifted.
        if (Prefs.isLightTheme() && val > 0)
            return val + 1;
        return val;
    }

    public static void setItalic(TextView view, boolean bold) {
        CharSequence orig = view.getText();
        String text = orig.toString();
        // The startsWith check keeps repeated calls with true from wrapping the tag around the
        // text a second time.
        if (bold) {
            if (!text.startsWith("<i>")) {
                text = "<i>" + text + "</i>";
                view.setText(Html.fromHtml(text));
            }
        } else {
            if (text.startsWith("<i>")) {
                text = text.substring(3, text.length() - 6);
                view.setText(text);
            }
        }
    }

    @SuppressLint("RestrictedApi")
    public static void themeButton(AppCompatButton child, Context context) {
        // Applies the button style preference to one AppCompat button. Style 0 makes the
        // background transparent, a negative style leaves the button as it is, and positive styles
        // are applied only when the button already has a background.
        int style = getButtonStyle(context);

        if (style == 0)
            child.setBackgroundColor(Color.TRANSPARENT);
        else if (style > 0) {
            Log.d("3c.ui.utils", "Theming button view " + child + " / " + style);
            // Buttons with no background drawable keep their look; only buttons that already have
            // a background get the styled drawable and sizes.
            if (child.getBackground() != null) {
                Resources resources = context.getResources();
                float density = resources.getDisplayMetrics().density;
                child.setBackgroundResource(buttonBackgrounds[style - 1]);
                // Sizes scale with density. At density 2.0 the padding is 10 px, the margin 2 px
                // and the height 25 dip (50 px), or 29 dip (58 px) with large buttons.
                int pad = (int) (5 * density);
                child.setPadding(pad, pad, pad, pad);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params;
                    int margin = (int) (1 * density);
                    layoutParams.setMargins(margin, margin, margin, margin);
                    layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (Prefs.isLargeButtons() ? 29 : 25), resources
                            .getDisplayMetrics());
                }
                // Styles 13 and up use the neutral drawables at indexes 12 to 15, which are
                // multiplied by the accent colour. Older platforms use the AppCompat support tint
                // methods instead.
                if (style >= 13) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        child.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
                        child.setBackgroundTintList(ColorStateList.valueOf(Prefs.getAccentColor()));
                    } else {
                        child.setSupportBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
                        child.setSupportBackgroundTintList(ColorStateList.valueOf(Prefs.getAccentColor()));
                    }
                }
            }
        }
    }

    public static void themeViews(Context context, ViewGroup view) {
        if (context == null)
            return;
        // Body text is scaled to the base text size, and buttons to 70 % of it. Example: a base of
        // 15 gives 15 sp text and 10.5 sp buttons.
        float scale = Prefs.getBaseTextSize();
        themeViewsRecursive(context, view, scale, 0.7f * scale);
    }

    /**
     * Walks the tree depth first and styles each leaf by its type. The order of the checks
     * matters: Button and EditText both extend TextView, so buttons are caught before the TextView
     * branch and edit fields are kept out of it.
     */
    public static void themeViewsRecursive(Context context, ViewGroup view, float scale, float button_scale) {
        if (view == null)
            return;

        // The style and theme are read again at each level of the recursion, so the whole tree
        // reflects the preferences current at the time of the call.
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        int style = getButtonStyle(context);
        boolean dark = !Prefs.isLightTheme();
        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = view.getChildAt(i);
            // Views whose class is in the lib3c.ui package are skipped together with their
            // children, so they keep their own styling.
            if (child.getClass().getName().startsWith("lib3c.ui."))
                continue;
            if (child instanceof ViewGroup) {
                themeViewsRecursive(context, (ViewGroup) child, scale, button_scale);
            } else if (child instanceof ImageView) {
                ImageView iv = (ImageView) child;
                // Image views follow the same rules as themeButton: transparent for style 0, the
                // styled background only when one is already set, and nothing for negative styles.
                // Unlike themeButton, no accent tint is applied here.
                if (style == 0) {
                    Log.d("3c.ui.utils", "Theming image view " + child + " / " + child.getId());
                    iv.setBackgroundColor(Color.TRANSPARENT);
                } else if (style > 0) {
                    Log.d("3c.ui.utils", "Theming image view " + child + " / " + child.getId());
                    if (iv.getBackground() != null) {
                        iv.setBackgroundResource(buttonBackgrounds[style - 1]);
                        int pad = (int) (5 * density);
                        iv.setPadding(pad, pad, pad, pad);
                        ViewGroup.LayoutParams params = child.getLayoutParams();
                        if (params instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params;
                            int margin = (int) (1 * density);
                            layoutParams.setMargins(margin, margin, margin, margin);
                            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (Prefs.isLargeButtons() ? 29 : 25), resources
                                    .getDisplayMetrics());
                        }
                    }

                }
            } else if (child instanceof Button) {
                Log.w("3c.ui.utils", "Theming button view " + child + " / " + style);
                Button button = (Button) child;
                // Button text is resized on every pass, even when no button style is set.
                button.setTextSize(button_scale);
                // A negative style keeps the existing background, padding, margins and text
                // colours.
                if (style >= 0) {
                    if (style == 0) {
                        button.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        button.setBackgroundResource(buttonBackgrounds[style - 1]);
                        // Here the accent tint for styles 13 and up is applied only on Lollipop
                        // and later. Older platforms get the untinted drawable.
                        if ((style >= 13) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                            button.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
                            button.setBackgroundTintList(ColorStateList.valueOf(Prefs.getAccentColor()));
                        }
                    }
                    // Padding is 6 dip on the left, top and right and 8 dip at the bottom. At
                    // density 3.0 that is 18 px and 24 px, with 6 px margins.
                    int padding = (int) (6 * density);
                    int paddingLow = (int) (8 * density);
                    button.setPadding(padding, padding, padding, paddingLow);
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params;
                        int margin = (int) (2 * density);
                        layoutParams.setMargins(margin, margin, margin, margin);
                    }
                    // Odd buttonBackgrounds indexes are light drawables that need dark text.
                    // Example: style 6 uses index 5 (buttons_blue_light), so needDark is true; in
                    // a dark theme that differs from dark, and the text becomes black, or grey
                    // when disabled.
                    boolean needDark = ((style - 1) % 2 != 0);
                    // Text colours change only when the background's needs differ from the theme.
                    // Otherwise the theme's own text colours stay.
                    if (needDark != dark) {
                        if (needDark) {
                            button.setTextColor(new ColorStateList(
                                    new int[][]{
                                            new int[]{android.R.attr.state_enabled}, // enabled
                                            new int[]{} // disabled
                                    },
                                    new int[]{
                                            Color.BLACK, // enabled
                                            Color.GRAY // disabled
                                    }
                            ));
                        } else {
                            button.setTextColor(FileOps.getColorStateList(context, android.R.color.primary_text_dark));
                            button.setTextColor(new ColorStateList(
                                    new int[][]{
                                            new int[]{android.R.attr.state_enabled}, // enabled
                                            new int[]{} // disabled
                                    },
                                    new int[]{
                                            Color.WHITE, // enabled
                                            Color.GRAY // disabled
                                    }
                            ));
                        }
                    }
                }
            } else if ((child instanceof TextView) && !(child instanceof EditText)) {
                TextView textView = (TextView) child;
                // Plain text views get the full scale. EditText is excluded above, so input fields
                // keep their own size.
                textView.setTextSize(scale);

                CharSequence text = textView.getText();
                // Only text containing an http or https address is linkified. Other labels are not
                // scanned, and a null text is skipped.
                if (text != null && (text.toString().contains("http://") || text.toString().contains("https://"))) {
                    // Make links clickable
                    Linkify.addLinks(textView, Linkify.WEB_URLS);
                }
            }
        }

    }

    /**
     * Same walk, with body text at 80 % when small is set; button text stays at 70 % of the base
     * either way. Example: a base of 20 gives 16 sp text when small, 20 sp otherwise, and 14 sp
     * buttons.
     */
    public static void themeViewsLarge(Context context, ViewGroup view, boolean small) {
        float scale = Prefs.getBaseTextSize();
        themeViewsRecursive(context, view, small ? 0.8f * scale : scale, 0.7f * scale);
    }

    // No-op
    public static void applyActivityColors(Activity activity, int[][] colors) {
    }

    // No-op
    public static void applyViewColors(Context context, View view, int[][] colors) {
    }

    /**
     * Returns true when the app is subject to battery optimisation. Before Android M there is
     * none, so the result is false, and a missing PowerManager also gives false.
     */
    public static boolean isBatteryOptimized(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean result = (power != null && !power.isIgnoringBatteryOptimizations(context.getPackageName()));
        // The log reports the opposite of the result: whether the app is white-listed.
        Log.d("3c.ui.utils", "Doze white-listed: " + !result);
        return result;
    }

    public static boolean isScreenOn(Context context) {
        // From API 20 the state of the default display and the interactive flag decide. If the
        // display cannot be obtained, the code falls through to the older PowerManager.isScreenOn
        // check, which earlier releases also use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            Display display = ((dm != null) ? dm.getDisplay(Display.DEFAULT_DISPLAY) : null);

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (display != null) {
                return ((display.getState() == Display.STATE_ON) && (pm != null) && pm.isInteractive());
            }
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return ((pm != null) && pm.isScreenOn());
    }

    public static void openUrl(Context context, String url) {
        openUrlWithCampaign(context, url);
    }

    public static void openUrlWithCampaign(Context context, String url) {
        try {
            // Build intent with campaign data
            url += (url.contains("?") ? "&" : "?");
            // The app name is URL-encoded with the default charset because it can contain spaces
            // or non-ASCII characters.
            url += "utm_source=" + URLEncoder.encode(context.getString(R.string.app_name), CompatUtils.defaultCharset().name());
            url += "&utm_medium=google%20online%20help";
            url += "&utm_campaign=3C";
            // NEW_TASK lets this be called from contexts that are not activities, such as
            // services.
            context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ex) {
            // If the web Play Store link cannot be opened, it is rewritten to a market: link and
            // retried. The rewritten URL no longer matches the prefix, so a second failure ends
            // there. All other failures are dropped without notice.
            if (url.startsWith("http://play.google.com/store/apps/details?id=")) {
                url = url.replace("http://play.google.com/store/apps/details?id=", "market://details?id=");
                openUrl(context, url);
            }
        }
    }

    /**
     * Requests layout from the bottom up: each child's subtree first, then the child, then the
     * group itself. A group with no children only requests its own layout.
     */
    public static void requestLayoutRecursive(ViewGroup vg) {
        int count = vg.getChildCount();
        if (count != 0) {
            for (int i = 0; i < count; i++) {
                View view = vg.getChildAt(i);
                if (view instanceof ViewGroup)
                    requestLayoutRecursive((ViewGroup) view);
                view.requestLayout();
            }
        }
        vg.requestLayout();
    }

    public static void selectAllText(Context context, @NonNull EditText edit_text) {
        // highlight all text on focus
        edit_text.setSelectAllOnFocus(true);
        edit_text.requestFocus();

        // show keyboard
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(edit_text, 0);

        // set selection range
        if (edit_text.getText() != null)
            edit_text.setSelection(0, edit_text.getText().length());
    }

    @NonNull
    public static AppHooks getActivityProvider() {
        // Loads the app-specific hooks by class name and builds a new instance on every call. Any
        // failure, including a missing class or a class that does not implement AppHooks, gives a
        // do-nothing implementation whose class getters return null.
        try {
            // gets class from className
            Class<?> cls = Class.forName("lib3c.ui.lib3c_activities");
            return (AppHooks) cls.newInstance();
        } catch (Exception ex) {
            return new AppHooks() {
                @Override
                public void initBackground(ContextHost host) {
                }

                @Override
                public void postInit(ContextHost host) {
                }

                @Override
                public Class<?> getMainActivityClass() {
                    return null;
                }

                @Override
                public Class<?> getMainActivityPopupClass() {
                    return null;
                }
            };
        }
    }

    public static ShortcutProvider getShortcutProvider() {
        // Shortcuts are resolved the same way. The fallback returns no shortcuts and no intents,
        // and reports every requirement as unmet; with an empty list, initShortcuts then stores
        // nothing.
        try {
            // gets class from className
            Class<?> cls = Class.forName("lib3c.ui.lib3c_shortcuts");
            return (ShortcutProvider) cls.newInstance();
        } catch (Exception ex) {
            Log.e("3c.ui.utils", "Failed to initialize shortcuts interface");
            return new ShortcutProvider() {
                @Override
                public Shortcut[] getAllShortcuts() {
                    return new Shortcut[0];
                }

                @Override
                public Intent getIntentForResult(Context context, Shortcut shortcut, int requestCode, Intent data, int first, int second) {
                    return null;
                }

                @Override
                public int getShortcutForScheduler() {
                    return 0;
                }

                @Override
                public boolean isRequirementFullfilled(Context context, Shortcut shortcut) {
                    return false;
                }

                @Override
                public boolean startActivityForResult(Activity activity, Shortcut shortcut) {
                    return false;
                }
            };
        }
    }

    @NonNull
    public static SettingsProvider getSettingsProvider() {
        // Settings hooks are resolved the same way. The fallback still returns lib3c_ui_settings
        // as the settings activity, and its other methods do nothing.
        try {
            // gets class from className
            Class<?> cls = Class.forName("lib3c.ui.lib3c_app_settings");
            return (SettingsProvider) cls.newInstance();
        } catch (Exception ex) {
            Log.e("3c.ui.utils", "Failed to get UI settings interface lib3c.ui.lib3c_app_settings", ex);
            return new SettingsProvider() {
                @Override
                public void addSupportFiles(final Context context, final SupportFileSet settings, final String path, final MarkerInterface markers) {
                }

                @Override
                public Class<?> getSettingsActivity() {
                    return lib3c_ui_settings.class;
                }

                @Override
                public void updateImportedSettings(final Context context, final String oldVersionCode, final String newVersionCode) {
                }

                @Override
                public int getHeaderId() {
                    return 0;
                }

                @Override
                public void clearCache(Context context) {
                }

                @Override
                public void exportWidgets(Context context) {
                }
            };
        }
    }

    public static Context createLocalizedContext(final Context context) {
        // When CompatUtils.isSdkAtLeast(LOLLIPOP) holds, a new context is returned whose
        // configuration carries only the preferred locale, and the original context is left
        // unchanged. Otherwise the given context's resources are changed in place and the same
        // context is returned.
        String language = Prefs.getLanguage(context);
        if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            Configuration configuration = new Configuration();
            String country = context.getResources().getConfiguration().locale.getCountry();
            // A language preference such as pt-rBR carries a region: idx is 2, the country becomes
            // substring(4), which is BR, and the language becomes pt, giving the tag pt-BR.
            // Without a dash the current country is kept, so de with a current country of AT gives
            // de-AT.
            int idx = language.indexOf("-");
            if (idx != -1) {
                country = language.substring(idx + 2);
                language = language.substring(0, idx);
            }

            configuration.setLocale(Locale.forLanguageTag(language + "-" + country));
            Log.i("3c.ui.utils", "Preparing conf with language: " + language + " - " + country + " = " + Locale.forLanguageTag(language + "-" + country));
            Context mConfigurationContext = context.createConfigurationContext(configuration);
            Log.i("3c.ui.utils", "Creating conf with language: " + configuration.locale.getCountry() + " / " + configuration.locale.getLanguage());
            return mConfigurationContext;
        } else {
            setLocale(context, language);
            return context;
        }
    }

    /**
     * Applies the stored language to this context's resources in place.
     */
    public static void applyPreferredLanguage(Context context) {
        // Get default language
        String language = Prefs.getLanguage(context);

        // Set new locale
        setLocale(context, language);
    }

    public static void setLocale(Context context, String lang) {
        // Changes the locale of the context's resources in place, and of the application's
        // resources too. Nothing happens when the current language already equals lang. A
        // region-qualified value such as pt-rBR never equals it, so it is applied on every call.
        Resources res = context.getResources();
        if (res != null) {
            Configuration conf = res.getConfiguration();
            if (!conf.locale.getLanguage().equals(lang)) {

                // A null or empty preference means follow the system locale, with legacy codes
                // normalised. Norwegian no, nb and nn all map to nb; zh-HK maps to zh-TW; zh with
                // any country other than TW maps to zh-CN.
                if (lang == null || lang.length() == 0) {
                    conf.locale = Locale.getDefault();

                    // convert deprecated locale codes
                    String country = conf.locale.getCountry();
                    String language = conf.locale.getLanguage();
                    if (language.equals("no") || language.equals("nb") || language.equals("nn"))
                        conf.locale = new Locale("nb");
                    else if (language.equals("zh"))
                        if (country.equals("HK"))
                            conf.locale = new Locale("zh", "TW");
                        else if (!country.equals("TW"))
                            conf.locale = new Locale("zh", "CN");
                } else {
                    Log.i("3c.ui.utils", "Updating language from " + conf.locale.getLanguage() + " to " + lang);
                    // Example: pt-rBR splits into pt and rBR, the leading r is dropped, and the
                    // locale becomes pt_BR. A plain fr keeps the current country.
                    if (lang.indexOf('-') != -1) {
                        String[] sp = lang.split("-");
                        lang = sp[1].substring(1);
                        conf.locale = new Locale(sp[0], lang);
                    } else 
                        conf.locale = new Locale(lang, conf.locale.getCountry());
                    // Only an explicit language updates the shared date format and the JVM default
                    // locale. The system-default branch leaves both as they are.
                    FormatUtils.dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.DEFAULT, conf.locale);
                    Locale.setDefault(conf.locale);
                }

                Log.i("3c.ui.utils", "Setting new language: " + conf.locale.getCountry() + " / " + conf.locale.getLanguage());
                // conf is the live configuration of res and has been edited in place. It is pushed
                // to both the context's and the application's resources, so lookups through either
                // use the same locale.
                res.updateConfiguration(conf, null);
                context.getApplicationContext().getResources().updateConfiguration(conf, null);
                context.getResources().updateConfiguration(conf, null);
            }
        }
    }

    public static String getPackageLabel(Context context, String packageName, int resId, String defValue) {
        // Reads a string from another installed package's resources, in the preferred language and
        // the current country. A zero resId, a package that is not installed or a missing resource
        // returns defValue. As a side effect, the locale of that package's Resources object is
        // changed.
        try {
            Resources pkgResources = context.getPackageManager().getResourcesForApplication(packageName);
            Configuration config = pkgResources.getConfiguration();
            config.locale = new Locale(Prefs.getLanguage(context), context.getResources().getConfiguration().locale.getCountry());
            pkgResources.updateConfiguration(config, null);
            if (resId != 0)
                return pkgResources.getString(resId);
        } catch (Exception ex) {
            Log.w("3c.ui", "Can't retrieve package " + packageName + " label id " + resId);
        }
        return defValue;
    }

    public static void resetActionBarTitle(View view) {
        // Looks up the action bar by id in the given tree. Only its direct TextView children are
        // resized, to 15 dip; deeper views are not searched.
        View action_bar = view.findViewById(R.id.action_bar);
        if (action_bar instanceof Toolbar) {
            Log.v("3c.ui", "Resetting title's text size manually!");
            int count = ((Toolbar) action_bar).getChildCount();
            for (int i = 0; i < count; ++i) {
                View view_child = ((Toolbar) action_bar).getChildAt(i);
                if (view_child instanceof TextView) {
                    ((TextView) view_child).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                }
            }
        } else {
            Log.v("3c.ui", "No title found: " + action_bar);
        }
    }

    public static void resetActivityTitle(@NonNull AppCompatActivity activity) {
        // Set font scale
        if (activity.getSupportActionBar() == null) {
            Log.v("3c.ui", "Can't reset title, no actionbar");
            return;
        }
        resetActionBarTitle(activity.getWindow().getDecorView());
    }

    public static void resetSettingsTitle(@NonNull lib3c_ui_settings activity) {
        // Set font scale
        if (activity.getSupportActionBar() == null) {
            Log.v("3c.ui", "Can't reset title, no actionbar");
            return;
        }
        resetActionBarTitle(activity.getWindow().getDecorView());
    }

    public static void tintDialogTitle(Context context, Dialog dialog) {
        try {
            // Framework view ids are looked up by name at runtime. getIdentifier returns 0 when
            // the name is absent, in which case the view is not found and only a warning is
            // logged.
            int divierId = context.getResources().getIdentifier("titleDivider", "id", "android");
            Log.d("3c.ui.utils", "got title divider id: " + divierId);
            View divider = dialog.getWindow() != null ? dialog.getWindow().getDecorView().findViewById(divierId) : null;
            if (divider != null) {
                Log.d("3c.ui.utils", "Setting background color on: " + divierId);
                divider.setBackgroundColor(Prefs.getAccentColor());
            } else
                Log.w("3c.ui.utils", "Cannot set background color - view not found!");
            // The title is coloured white in dark themes and black in light ones, trying
            // alertTitle first and then title. Any exception in this method is caught and only
            // logged.
            int alertTitleId = context.getResources().getIdentifier("alertTitle", "id", "android");
            Log.d("3c.ui.utils", "got alertTitle id: " + alertTitleId);
            TextView title_view = (TextView) dialog.getWindow().getDecorView().findViewById(alertTitleId);
            if (title_view != null) {
                title_view.setTextColor(!Prefs.isLightTheme() ? Color.WHITE : Color.BLACK);
            } else {
                int titleId = context.getResources().getIdentifier("title", "id", "android");
                Log.d("3c.ui.utils", "got title id: " + titleId);
                title_view = (TextView) dialog.getWindow().getDecorView().findViewById(titleId);
                if (title_view != null) {
                    title_view.setTextColor(!Prefs.isLightTheme() ? Color.WHITE : Color.BLACK);
                } else {
                    Log.w("3c.ui.utils", "Cannot set text color - view not found!");
                }
            }
        } catch (Exception ex) {
            Log.w("3c.ui.utils", "Failed to set title divider", ex);
        }
    }

    // Resolve a drawable from a theme attribute
    public static int getThemeDrawable(Context context, int id) {
        // id is a theme attribute, and the resolved resource id replaces it. A theme that does not
        // define the attribute yields 0, which falls back to R.drawable.empty.
        int[] attrs = new int[]{id};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        id = ta.getResourceId(0, 0);
        // The TypedArray is recycled before the result is used, as the platform requires for
        // arrays from obtainStyledAttributes.
        ta.recycle();
        if (id != 0)
            return id;
        return R.drawable.empty;
    }

    /**
     * Fragments of a missing or finishing activity skip their onShown call.
     */
    public static boolean skipOnShown(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static boolean showPendingDialogs(Activity activity) {
        // Shows at most one pending purchase dialog per call, thank-you first. Each flag is
        // cleared before its dialog is built, so the dialog appears once. Only the thank-you case
        // returns true; if both are pending, the already-owned warning waits for the next call. A
        // null or finishing activity shows nothing.
        if ((activity != null) && !activity.isFinishing()) {
            // Show thank you message?
            if (AppSettings.thankYouPending) {
                Log.w("3c.ui", "Show thank you dialog.");
                AppSettings.thankYouPending = false;
                new YesNoDialog(activity, R.string.thank_you, new ActivityRecreateListener(activity), false, false);
                return true;
            }
            // Warn about already owned product
            else if (AppSettings.alreadyOwnedPending) {
                Log.w("3c.ui", "Show warning about already owned items (link to help).");
                AppSettings.alreadyOwnedPending = false;
                new YesNoDialog(activity, R.string.inapp_owned, null, false, false);
            }
        }
        return false;
    }

    public static void initShortcuts(Context context) {
        // Fills the shortcuts cache from the provider when it is null, empty, or its first entry
        // still lacks a label. Labels are resolved in the preferred language, and shortcuts whose
        // target cannot be launched are dropped. Calls with a loaded, labelled cache only log.
        StringBuilder msg = StringUtils.startBuilder("shortcut initialized ");
        String details;
        if (shortcuts != null)
            details = " / " + shortcuts.length + " / " + (shortcuts.length == 0 ? "empty" : shortcuts[0].label);
        else
            details = "";

        StringUtils.appendAndLogWarning(msg, details, "3c.ui.utils");

        if ((shortcuts == null) || (shortcuts.length == 0) || (shortcuts[0].label == null)) {
            Log.w("3c.ui.utils", "Loading language into shortcuts initializer");
            // The locale is applied before labels are resolved, so getString returns strings in
            // the user's language.
            UiUtils.setLocale(context, Prefs.getLanguage(context));
            Log.w("3c.ui.utils", "Loaded language into shortcuts initializer: " + context.getResources().getConfiguration().locale);
            ShortcutProvider interfaceObj = UiUtils.getShortcutProvider();
            Shortcut[] allShortcuts = interfaceObj.getAllShortcuts();

            // Only a non-empty array whose first entry has no label is processed and stored. An
            // empty array leaves the cache as it was.
            if ((allShortcuts.length != 0) && (allShortcuts[0].label == null)) {
                ArrayList<Shortcut> filteredList = new ArrayList<>(allShortcuts.length);
                for (Shortcut shortcut : allShortcuts) {
                    if (shortcut.label == null) {
                        if ((shortcut.labelResId != 0)) {
                            try {
                                // Resolved strings lose any 3C prefix. A failing lookup leaves an
                                // empty label, while a zero labelResId leaves it null; titles
                                // below follow the same rule.
                                shortcut.label = context.getString(shortcut.labelResId).replace("3C ", "");
                            } catch (Exception ignored) {
                                shortcut.label = "";
                            }
                        }
                    }
                    if (shortcut.title == null) {
                        if ((shortcut.titleResId != 0)) {
                            try {
                                shortcut.title = context.getString(shortcut.titleResId).replace("3C ", "");
                            } catch (Exception ignored) {
                                shortcut.title = "";
                            }
                        }
                    }
                    // Shortcuts whose requirement is unmet are never added to the filtered list.
                    if (interfaceObj.isRequirementFullfilled(context, shortcut)) {
                        PackageManager packageManager = context.getPackageManager();
                        try {
                            // check if Activity shortcut exists
                            if ((shortcut.targetClass != null) && Activity.class.isAssignableFrom(shortcut.targetClass)) {
                                if (packageManager.getActivityIcon(new Intent(context, shortcut.targetClass)) == null) {
                                    Log.w("3c.ui.utils", "Removing activity shortcut for " + shortcut.title + " - no icon");
                                    continue;
                                }
                            }
                            if ((shortcut.targetClass != null) && Service.class.isAssignableFrom(shortcut.targetClass)) {
                                if (packageManager.getServiceInfo(new ComponentName(context, shortcut.targetClass), 0) == null) {
                                    Log.w("3c.ui.utils", "Removing activity shortcut for " + shortcut.title + " - no icon");
                                    continue;
                                }
                            }
                        } catch (Exception ex) {
                            Log.w("3c.ui.utils", "Removing activity shortcut for " + shortcut.title + " - not found", ex);
                            continue;
                        }
                        // component has the form package/class and is split at the slash. If its
                        // package or activity is missing, the shortcut is dropped unless it has an
                        // action; in that case it is kept, with the action string as both title
                        // and label.
                        if (shortcut.component != null) {
                            int pos = shortcut.component.indexOf('/');
                            if (pos != -1) {
                                // Check that the target package and activity exist
                                try {
                                    packageManager.getApplicationInfo(shortcut.component.substring(0, pos), 0);
                                    packageManager.getActivityIcon(new ComponentName(shortcut.component.substring(0, pos), shortcut.component.substring(pos + 1)));
                                } catch (Exception ex) {
                                    if (shortcut.action == null) {
                                        Log.w("3c.ui.utils", "Removing package activity shortcut for " + shortcut.title + " - " + ex.getMessage());
                                        continue;
                                    } else {
                                        shortcut.title = shortcut.action;
                                        shortcut.label = shortcut.action;
                                    }
                                }
                            }
                        }
                        filteredList.add(shortcut);
                    }
                }

                // The first kept shortcut is flagged with isFirst. If nothing survives, the cache
                // becomes an empty array and the next call reloads it.
                if (filteredList.size() != 0) {
                    Shortcut shortcut = filteredList.get(0);
                    if (shortcut != null)
                        shortcut.isFirst = true;
                }
                shortcuts = filteredList.toArray(new Shortcut[0]);
            }
            Log.w("3c.ui.utils", "Done initializing shortcuts");
        }
    }

    @SuppressLint("InlinedApi")
    public static Intent createShortcutIntent(final Context context, Shortcut shortcut) {
        // Builds the launch intent for a shortcut. A null shortcut, or one with neither
        // targetClass nor component, gets the package's launch intent, which can be null.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (shortcut == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else if (shortcut.targetClass != null || shortcut.component != null) {
            if (shortcut.targetClass != null)
                intent.setClass(context, shortcut.targetClass);
            else {
                // A component without a slash leaves the intent with no explicit target.
                int pos = shortcut.component.indexOf('/');
                if (pos != -1)
                    intent.setClassName(shortcut.component.substring(0, pos), shortcut.component.substring(pos + 1));
            }

            // For a service target the action is set here. When extra is non-null, the action also
            // serves as the key for that extra; when extra is null, the action is set again below.
            if (shortcut.targetClass != null && Service.class.isAssignableFrom(shortcut.targetClass)) {
                intent.setAction(shortcut.action);
            }

            if (shortcut.extra != null)
                // shortcut.action is the extra key for shortcut.extra
                intent.putExtra(shortcut.action, shortcut.extra);
            else if (shortcut.action != null)
                // shortcut.action is an intent action
                intent.setAction(shortcut.action);
            // setFlags replaces any earlier flags. NEW_TASK is then added to every non-null intent
            // below, so intents built from activity contexts end with SINGLE_TOP and NEW_TASK.
            if (!(context instanceof Activity)) {
                // we are now starting a new task, not reusing an Activity
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }

        if (intent != null) {
            // if the shortcut is from a widget, set widget in intent extras
            if (widgetId != -1)
                intent.putExtra("ccc71.at.current_widget_id", widgetId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }


    public static void showToastResId(Context context, int id, boolean shortAlert) {
        // A null context is ignored. The text is resolved from the given context, so that
        // context's locale applies, while the toast itself is built on the application context.
        if (context != null) {
            String text = context.getString(id);
            Toast toast = Toast.makeText(context.getApplicationContext(), text, shortAlert ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void showToastText(Context context, String text, boolean shortAlert) {
        // Same as showToastResId, for text that is already resolved.
        Toast toast = Toast.makeText(context.getApplicationContext(), text, shortAlert ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
