/*
 * Lets a user translate the app's string resources into the current locale and send the result by
 * email as an Android strings XML file. On create, a background task reads the list of resource
 * names and drops those the package no longer defines. It then loads the saved draft for this
 * locale if its version line matches the installed version, fetches each string's US English text,
 * and sorts the rows into three groups before handing parallel arrays to TranslationAdapter. The
 * adapter writes edits back into the shared translations array as rows are recycled, and it opens
 * an edit dialog on click. The send menu item turns that array into XML, onStop builds a thread
 * that saves drafts in the name:text format the loader reads, and the search box jumps the list to
 * the next matching row.
 */
package lib3c.ui.settings.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.ui.BackgroundTask;
import app.ui.BaseActivity;
import app.ui.CompatUtils;
import app.ui.DialogBuilder;
import app.ui.FormatUtils;
import app.ui.NameProvider;
import app.ui.Prefs;
import app.ui.ProgressTask;
import app.ui.SafeThread;
import app.ui.SignatureChecker;
import app.ui.SupportFileSet;
import app.ui.FileFactory;
import app.ui.UiUtils;
import app.ui.TranslationClickListener;
import app.ui.UiUtils2;

import ccc71.um.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import lib3c.ui.widgets.lib3c_search_view;

/**
 * Activity hosting the translation list; it passes itself as the query listener, so submitted
 * searches reach onQueryTextSubmit below.
 */
public class lib3c_translate extends BaseActivity implements SearchView.OnQueryTextListener, NameProvider {
    public MenuItem searchMenuItem;
    public lib3c_search_view searchView;
    /**
     * Locale read from the configuration at creation; it names the draft file and the exported
     * file as language-country (e.g. fr-FR) and lowercases draft text during search.
     */
    public Locale locale;

    /**
     * Starts the loader task; the list gets its adapter and the progress indicator is hidden only
     * once that task's onPostExecute runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_translate);

        locale = getResources().getConfiguration().locale;

        /* Update the title with selected language */
        setTitle(getString(R.string.translation) + " - " + locale.getDisplayLanguage());

        // Anonymous task whose four arrays are filled in doInBackground and read in onPostExecute.
        // resourceNames, translations and originals are indexed by resource, while order maps a
        // list position to a resource index.
        new BackgroundTask() {
            public String[] resourceNames;
            public String[] translations;
            public String[] originals;
            public int[] order;

            @Override
            public Object doInBackground(Object[] params) {
                // The single parameter is this activity, passed by the execute call at the end of
                // onCreate.
                lib3c_translate[] params2 = (lib3c_translate[]) params;

                // Get original translations file (saved from app)
                String filename = getApplicationInfo().dataDir + "/translations.txt";
                CompatUtils.saveToFile(lib3c_translate.this, "translations.txt", filename);

                // The draft path adds the locale to the list path, e.g. translations.txt.fr-FR.txt
                // in the data directory for French in France; onStop writes to the same path.
                String localFilename = filename + "." + locale.getLanguage() + "-" + locale.getCountry() + ".txt";
                // Each line of the list file is taken as one resource name.
                resourceNames = FileFactory.readFileLines(filename);

                Log.w("3c.ui", "Received " + resourceNames.length + " strings to translate");

                // check which translations are still available
                ArrayList<String> tmp = new ArrayList<>();
                Context context = getApplicationContext();
                String pkg_name = context.getPackageName();
                // getIdentifier returns 0 for names the package no longer defines, so only names
                // with a positive id survive, and every later lookup by name works on this
                // filtered list.
                for (String resourceName : resourceNames) {
                    int resId = context.getResources().getIdentifier(resourceName, "string", pkg_name);
                    if (resId > 0) {
                        tmp.add(resourceName);
                    }
                }
                // Save valid string
                resourceNames = tmp.toArray(new String[0]);

                Log.w("3c.ui", "Remaining " + resourceNames.length + " strings to translate");

                // Get current translations file (if any)
                String[] current = new String[0];
                File file = new File(localFilename);
                BufferedReader br = null;
                try {
                    // A missing draft file raises IOException, which is only logged and leaves
                    // current empty, so the first run starts with no drafts.
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(file), CompatUtils.defaultCharset()), 20);
                    ArrayList<String> lines = new ArrayList<>();

                    String line;
                    do {
                        line = br.readLine();
                        if (line != null) {
                            lines.add(line);
                        }
                    }
                    while (line != null);

                    current = lines.toArray(new String[0]);
                }
                catch (IOException e) {
                    Log.e("3c.files", "Cannot load array from file " + file.getPath());
                }
                finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (Exception ignored) {
                        }
                    }
                }

                // check version
                String version = null;
                if (current.length > 0)
                    version = current[0];

                // The draft's first line must be version: followed by the installed version, and
                // substring(8) skips exactly those eight characters. Any mismatch, including an
                // empty or missing file, discards every draft so lines saved by another build are
                // not applied.
                if (version == null || !version.startsWith("version:") || !version.substring(8).equals(lib3c_versioning.getInstalledVersion()))
                    current = null;

                //noinspection ConstantConditions
                if (true) {
                    // Extract already translated strings
                    int len = resourceNames.length;
                    // Every slot starts as an empty string rather than null, because the adapter
                    // and the search call length() and toLowerCase on these entries.
                    translations = new String[len];
                    for (int i = 0; i < len; i++)
                        translations[i] = "";
                    if (current != null) {
                        // Index 0 is the version header, so draft entries start at 1.
                        for (int i = 1, maxj = current.length; i < maxj; i++) {
                            // Only the first colon splits the line, so a translation that contains
                            // colons keeps them; lines with no colon are skipped.
                            int index = current[i].indexOf(':');
                            if (index == -1)
                                continue;

                            String resName = current[i].substring(0, index);
                            String relTrans = current[i].substring(index + 1);

                            // Work our way among resources we have
                            int j;
                            // A linear search per draft line. Drafts for names no longer in the
                            // list are dropped, and if a name appears twice the later line wins.
                            for (j = 0; j < len; j++)
                                if (resourceNames[j].equals(resName))
                                    break;
                            // Newlines were saved as the two characters backslash and n; this
                            // turns them back into real line breaks.
                            if (j < len)
                                translations[j] = relTrans.replace("\\n", "\n");
                        }
                    }

                    // Resources come from the activity passed in, so the English copy below shares
                    // its assets and display metrics.
                    Resources resources = params2[0].getResources();
                    /* English locale for "original" */
                    Configuration config = new Configuration(resources.getConfiguration());
                    config.locale = Locale.US;
                    // A second Resources over the same assets with Locale.US supplies the English
                    // source text shown beside each field.
                    Resources resources_en = new Resources(resources.getAssets(), resources.getDisplayMetrics(), config);

                    // Extract current resources (for comparison; some might have changed)
                    len = resourceNames.length;
                    originals = new String[len];
                    for (int i = 0; i < len; i++) {
                        int resId = resources_en.getIdentifier(resourceNames[i], "string", params2[0].getPackageName());
                        // originals[i] stays null when the name has no id here; a lookup that
                        // throws stores an empty string instead.
                        if (resId != 0) {
                            try {
                                originals[i] = resources_en.getString(resId);
                            }
                            catch (Exception e) {
                                originals[i] = "";
                            }
                        }
                    }

                    /* Back to the activity's language */
                    config.locale = params2[0].locale;
                    new Resources(resources_en.getAssets(), resources_en.getDisplayMetrics(), config);
                }

                // Order: untranslated first, then translated, then originals changed

                ArrayList<Integer> empty = new ArrayList<>();
                ArrayList<Integer> notempty = new ArrayList<>();
                ArrayList<Integer> changed = new ArrayList<>();

                // Each resource is compared with the string the app shows now. Example with
                // English OK: no draft and current OK goes to empty; no draft and current Valider
                // goes to changed; draft D'accord against current OK goes to notempty; a draft
                // equal to current is sorted by the same English test as an empty one.
                for (int i = 0, max = resourceNames.length; i < max; i++) {
                    String current_resource;
                    // Looked up through the activity, so this is the current-locale string; a
                    // missing id or a failing lookup compares as empty.
                    int resId = params2[0].getResources().getIdentifier(resourceNames[i], "string", params2[0].getPackageName());
                    if (resId != 0) {
                        try {
                            current_resource = params2[0].getString(resId);
                        }
                        catch (Exception e) {
                            current_resource = "";
                        }
                    }
                    else {
                        current_resource = "";
                    }

                    if (translations[i] == null || translations[i].length() == 0) {
                        // A null original also counts as untranslated.
                        if (originals[i] == null || originals[i].equals(current_resource)) {
                            empty.add(i);
                        }
                        else {
                            changed.add(i);
                        }
                    }
                    else if (!translations[i].equals(current_resource)) {
                        notempty.add(i);
                    }
                    else if (originals[i] == null || originals[i].equals(current_resource)) {
                        empty.add(i);
                    }
                    else {
                        changed.add(i);
                    }
                }

                // Add it all again (order: empty, not empty, changed)
                int pos = 0;
                // Every index lands in exactly one list, so concatenating them fills order with a
                // permutation of 0 to n-1; e.g. empty [2], notempty [0], changed [1] gives order
                // [2, 0, 1].
                order = new int[resourceNames.length];
                for (int i = 0, maxj = empty.size(); i < maxj; i++)
                    order[pos++] = empty.get(i);
                for (int i = 0, maxj = notempty.size(); i < maxj; i++)
                    order[pos++] = notempty.get(i);
                for (int i = 0, maxj = changed.size(); i < maxj; i++)
                    order[pos++] = changed.get(i);

                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                ListView listView = (ListView) findViewById(R.id.translation_table);
                // FOCUS_AFTER_DESCENDANTS lets a view inside a row take focus before the list
                // itself does.
                listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                // The adapter keeps these same array references, so the edits it stores in
                // translations are what export and onStop later read.
                listView.setAdapter(new TranslationAdapter(lib3c_translate.this, resourceNames, translations, originals, order));

                findViewById(R.id.progress_indicator).setVisibility(View.GONE);
            }
        }.execute(new lib3c_translate[]{this});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Get the menu items
        getMenuInflater().inflate(R.menu.at_menu_translate, menu);

        // Get SearchView
        searchView = UiUtils2.setupSearchView(this, null, 0, null, searchMenuItem = menu.findItem(R.id.menu_search), this, null, null, false);

        // submit button
        searchView.setSubmitButtonEnabled(true);

        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the search view after the base teardown, checking for null since the menu may
        // never have been created.
        Log.w("3c.ui", getClass().getSimpleName() + ".onDestroy()");

        super.onDestroy();

        if (searchView != null)
            searchView.release();

        Log.w("3c.ui", getClass().getSimpleName() + ".onDestroy() finished");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Export reads the adapter's live arrays, builds the XML in a progress task, then hands it
        // to the mail step in onPostExecute.
        if (id == R.id.menu_send) {
            ListView listView = (ListView) findViewById(R.id.translation_table);
            if (listView != null) {
                final TranslationAdapter adapter = (TranslationAdapter) listView.getAdapter();
                if (adapter != null) {
                    final String[] resourceNames = adapter.resourceNames;
                    final String[] translations = adapter.translations;
                    // This originals array is local to the export and is filled with the app's
                    // current-locale strings, not the English ones the adapter holds.
                    final String[] originals = new String[translations.length];

                    new ProgressTask(this, R.string.text_processing, R.drawable.flat_share, true, false) {
                        public Activity context;
                        public String filepath;
                        public int updates;

                        @Override
                        @TargetApi(Build.VERSION_CODES.KITKAT)
                        public void runInBackground() {
                            context = lib3c_translate.this;
                            // Written into the support folder under the base directory, named by
                            // language and country, e.g. translation_fr-FR.txt.
                            filepath = Prefs.getBaseDirectory(lib3c_translate.this) + "/support/translation_" + locale.getLanguage() + "-" + locale.getCountry() + ".txt";

                            BufferedWriter out = null;
                            try {
                                out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filepath), CompatUtils.defaultCharset()), 8192);
                                String tag = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
                                out.write(tag);
                                tag = "<resources>\n";
                                out.write(tag);

                                // The first pass only counts entries, so the total can be written
                                // in a comment ahead of them.
                                for (int i = 0, max = resourceNames.length; i < max; i++) {
                                    String trans = translations[i];

                                    int resId = context.getResources().getIdentifier(resourceNames[i], "string", context.getPackageName());
                                    try {
                                        // A missing id or a NotFoundException gives an empty
                                        // comparison string.
                                        originals[i] = resId != 0 ? context.getString(resId) : "";
                                    }
                                    catch (Resources.NotFoundException ignored) {
                                        originals[i] = "";
                                    }
                                    // A draft counts when it is non-empty and differs, under the
                                    // shared collator, from the app's current string; the second
                                    // loop applies the inverse test, so the count equals the
                                    // number of entries written.
                                    if (trans != null && trans.length() != 0 && FormatUtils.collator.compare(trans, originals[i]) != 0)
                                        updates++;
                                }

                                tag = "<!-- update " + updates + " translations -->\n";
                                out.write(tag);

                                for (int i = 0, max = resourceNames.length; i < max; i++) {
                                    String trans = translations[i];

                                    if (trans == null || trans.length() == 0 || FormatUtils.collator.compare(trans, originals[i]) == 0)
                                        continue;

                                    // Text with a percent sign is marked formatted="false", so
                                    // Android's resource tools do not read it as format arguments.
                                    if (trans.indexOf('%') == -1)
                                        tag = "<string name=\"" + resourceNames[i] + "\">";
                                    else
                                        tag = "<string name=\"" + resourceNames[i] + "\" formatted=\"false\">";
                                    out.write(tag);
                                    Log.d("3c.ui", "Adding new translation: " + resourceNames[i] + " = " + trans);

                                    // Escapes for a strings resource, in this order: apostrophe
                                    // gets a backslash, three dots become one ellipsis character,
                                    // line breaks become backslash-n, and ampersand becomes &amp;.
                                    // The added backslashes contain no ampersand, so the last step
                                    // leaves them alone.
                                    trans = trans.replace("'", "\\'");
                                    trans = trans.replace("...", "\u2026");
                                    trans = trans.replace("\n", "\\n");
                                    trans = trans.replace("&", "&amp;");
                                    out.write(trans);

                                    tag = "</string>\n";
                                    out.write(tag);
                                }

                                tag = "</resources>\n";
                                out.write(tag);
                            }
                            catch (Exception e) {
                                // A failure is only logged; onPostExecute still runs and attaches
                                // whatever is at filepath.
                                Log.e("3c.ui", "Failed to prepare translation", e);
                            }
                            finally {
                                if (out != null) {
                                    try {
                                        out.close();
                                    }
                                    catch (IOException ignored) {
                                    }
                                }
                            }
                        }

                        @Override
                        public void onPostExecute(Object result) {
                            super.onPostExecute((Void) result);
                            SupportFileSet fileSet = new SupportFileSet(context);
                            // The subject carries the same language-country pair as the file name.
                            fileSet.subject = "Translation Request - " + locale.getLanguage() + "-" + locale.getCountry();
                            fileSet.recipient = "translations@vendor.example";

                            fileSet.attachments.add(filepath);

                            String msg = "Here is my new/updated translation (";
                            // The two branches differ only in the character after the package
                            // name: a space when SignatureChecker accepts the signature, a period
                            // otherwise.
                            if (SignatureChecker.isValidSignature(context)) {
                                msg += context.getPackageName() + " ";
                            }
                            else {
                                msg += context.getPackageName() + ".";
                            }
                            // The string 0.1 is kept if the package lookup throws.
                            String version = "0.1";
                            try {
                                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                                version = info.versionName;
                            }
                            catch (Exception ignored) {
                            }
                            msg += " - " + version + ")\r\n\r\n";
                            fileSet.body.append(msg);
                            fileSet.send(context.getString(R.string.text_request_translation));
                        }
                    }.executeUI();
                }
            }
            // Returns true for the send item even when no list or adapter exists yet.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds list positions to resources through order and holds the activity weakly, so the
     * adapter does not keep a destroyed activity in memory; getView and onClick stop early once it
     * is gone.
     */
    public static class TranslationAdapter extends BaseAdapter implements View.OnClickListener {
        public WeakReference<lib3c_translate> activityRef;
        public String[] resourceNames;
        public String[] originals;
        public String[] translations;
        public int[] order;
        public ColorStateList textColors;

        public TranslationAdapter(lib3c_translate activity, String[] resourceNames, String[] translations, String[] originals, int[] order) {
            this.activityRef = new WeakReference<>(activity);
            this.resourceNames = resourceNames;
            this.translations = translations;
            this.originals = originals;
            this.order = order;
        }

        @Override
        public int getCount() {
            // Equals order.length, as both arrays were built from the same filtered resource list.
            return resourceNames.length;
        }

        @Override
        public Object getItem(int i) {
            // Items are just positions; callers go through order to reach the data.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(final int position, View view, ViewGroup parent) {
            lib3c_translate activity = activityRef.get();
            EditText text;
            TextView orig;

            // Without the activity no row can be built, so a blank view, or the recycled one, is
            // returned.
            if (activity == null) {
                // Return an empty view, probably being destroyed
                if (view == null && parent != null)
                    return new View(parent.getContext());
                else
                    return view;
            }

            if (view == null) {
                // Init view
                view = activity.getLayoutInflater().inflate(R.layout.at_translate_item, parent, false);

                // Init auxiliary fields
                text = (EditText) view.findViewById(R.id.translation);
                // Row fields cannot take focus, so a tap reaches the click listener and editing
                // happens in the dialog.
                text.setFocusable(false);
                text.setFocusableInTouchMode(false);
                // The EditText is stored as the row's tag, and the EditText's own tag later holds
                // the resource index it shows.
                view.setTag(text);

                if (textColors == null)
                    textColors = text.getTextColors();

                orig = (TextView) view.findViewById(R.id.original);
                orig.setTextColor(Prefs.getTextColor());
            }
            else {
                // Before a recycled row is rebound, whatever its field holds is written back to
                // the resource it last showed, so edits survive the row scrolling away.
                text = (EditText) view.getTag();
                orig = (TextView) view.findViewById(R.id.original);

                // Set changed text
                int index = (Integer) text.getTag();
                if (index >= 0 && index < resourceNames.length) {
                    translations[index] = text.getText().toString();
                }
            }

            // Tagged with the resource index, not the list position, so the write-back above
            // reaches the right entry whatever the sort.
            text.setTag(order[position]);

            // Set sorted text
            String translated = null;

            int resId = activity.getResources().getIdentifier(resourceNames[order[position]], "string", activity.getPackageName());
            if (resId != 0) {
                String original = originals[order[position]];
                try {
                    translated = activity.getString(resId);
                }
                catch (Exception ignored) {
                    translated = "";
                }
                orig.setText(original);

                // With no draft the field is grey and shows the app's current string, or stays
                // blank when that equals English. Example: with English Save, French Enregistrer
                // shows Enregistrer in grey, while an app still showing Save leaves the field
                // empty.
                if (translations[order[position]].length() == 0) {
                    text.setTextColor(Color.GRAY);
                    if (translated.equals(original)) {
                        text.setText("");
                        text.setContentDescription(original);
                    }
                    else {
                        text.setText(translated);
                        text.setContentDescription(translated);
                    }
                }
                else {
                    text.setText(translations[order[position]]);
                    text.setContentDescription(translations[order[position]]);
                    // A draft equal to the app's current text is greyed. A draft that differs gets
                    // the theme's text colour.
                    if (translated.equals(translations[order[position]])) {
                        text.setTextColor(Color.GRAY);
                    }
                    else {
                        text.setTextColor(Prefs.getTextColor());
                    }
                }
            }

            // Both the row and its field route clicks to onClick below.
            view.setOnClickListener(this);
            text.setOnClickListener(this);

            return view;
        }

        @Override
        public void onClick(View crt) {
            final Activity activity = activityRef.get();
            if (activity == null)
                return;

            // Find views
            View edit = activity.getLayoutInflater().inflate(R.layout.at_translate_item_edit, null, false);

            // A tap on the field arrives with the EditText, so its parent is used and the lookups
            // below find both views of the row.
            if (crt instanceof EditText)
                crt = (View) crt.getParent();

            EditText rowTranslation = (EditText) crt.findViewById(R.id.translation);
            TextView original = (TextView) crt.findViewById(R.id.original);
            original.setTextColor(Prefs.getTextColor());

            EditText translation = (EditText) edit.findViewById(R.id.translation);
            translation.setFocusable(true);
            TextView desc = (TextView) edit.findViewById(R.id.original);

            // Set dialog fields
            String text = rowTranslation.getText().toString();
            // An empty row prefills the dialog with the English text; otherwise the row's current
            // text is used.
            if (text.length() == 0)
                translation.setText(original.getText());
            else
                translation.setText(text);
            desc.setText(original.getText());
            desc.setTextColor(Prefs.getTextColor());

            DialogBuilder alert = UiUtils2.createDialog(activity);
            alert.setView(edit);

            // The listener gets the adapter, the row field and the dialog field. Only OK goes to
            // it, while Cancel has no listener and just closes the dialog.
            TranslationClickListener listener = new TranslationClickListener(TranslationAdapter.this, rowTranslation, translation);
            alert.setPositiveButton(android.R.string.ok, listener);
            alert.setNegativeButton(android.R.string.cancel, null);
            alert.setCancelable(true);
            alert.show();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        final String finalQuery;

        // A non-empty query is lowercased in the default locale so it can be compared with the
        // lowercased fields below.
        if (query.length() == 0)
            finalQuery = null;
        else
            finalQuery = query.toLowerCase(Locale.getDefault());

        // Get list view
        ListView listView = (ListView) findViewById(R.id.translation_table);
        if (listView != null) {
            int found = -1;

            // Get adapter
            TranslationAdapter adapter = (TranslationAdapter) listView.getAdapter();
            if (adapter != null) {
                // Get starting search position (first visible + 1)
                int startIndex = listView.getFirstVisiblePosition() + 1;
                Log.v("3c.ui", "Searching for " + finalQuery + " starting at " + startIndex);

                // Get activity for translations
                lib3c_translate activity = adapter.activityRef.get();
                if (activity != null) {
                    // Search down to the end
                    for (int i = startIndex, max = adapter.resourceNames.length; i < max; i++) {
                        // Match & index translated text (if aplicable)
                        if (adapter.translations[adapter.order[i]].toLowerCase(activity.locale).contains(finalQuery)) {
                            Log.v("3c.ui", "Searching for " + finalQuery + " found in translated " + adapter.translations[adapter.order[i]] + " at " + i);
                            found = i;
                            break;
                        }
                        // Match & index original text (if aplicable)
                        if (adapter.originals[adapter.order[i]] != null && adapter.originals[adapter.order[i]].toLowerCase(Locale.US).contains(finalQuery)) {
                            Log.v("3c.ui", "Searching for " + finalQuery + " found in original " + adapter.originals[adapter.order[i]] + " at " + i);
                            found = i;
                            break;
                        }
                        // Match & index resource name (if aplicable)
                        if (adapter.resourceNames[adapter.order[i]] != null && adapter.resourceNames[adapter.order[i]].toLowerCase(activity.locale).contains(finalQuery)) {
                            Log.v("3c.ui", "Searching for " + finalQuery + " found in translation " + adapter.resourceNames[adapter.order[i]] + " at " + i);
                            found = i;
                            break;
                        }
                    }
                    // Wraps to the top and scans up to the start position, testing draft and
                    // English text only.
                    if (found == -1)
                    // Then from the beginning up to the starting position
                    {
                        for (int i = 0, max = startIndex; i < max; i++) {
                            // Match & index translated text (if aplicable)
                            if (adapter.translations[adapter.order[i]].toLowerCase(activity.locale).contains(finalQuery)) {
                                Log.v("3c.ui", "Searching for " + finalQuery + " found in translated " + adapter.translations[adapter.order[i]] + " at " + i);
                                found = i;
                                break;
                            }
                            // Match & index original text (if aplicable)
                            if (adapter.originals[adapter.order[i]] != null && adapter.originals[adapter.order[i]].toLowerCase(Locale.US).contains(finalQuery)) {
                                Log.v("3c.ui", "Searching for " + finalQuery + " found in original " + adapter.originals[adapter.order[i]] + " at " + i);
                                found = i;
                                break;
                            }
                        }
                        if (found == -1) {
                            Log.w("3c.ui", "Nothing found!?");
                        }
                    }
                }
                else {
                    Log.w("3c.ui", "Can't search!");
                }

                // Highlight text, if found
                if (found != -1) {
                    Log.d("3c.ui", "Translation search:" + finalQuery + " found at " + found);
                    // setSelectionFromTop with offset 0 puts the matched row at the top of the
                    // list.
                    listView.setSelection(found);
                    listView.setSelectionFromTop(found, 0);
                }
                else {
                    Log.w("3c.ui", "Translation search:" + finalQuery + " not found");
                    UiUtils.showToastResId(this, R.string.text_search_nothing_found, false);
                }
            }
        }

        // Collapse search bar
        searchMenuItem.collapseActionView();

        return true;
    }

    /**
     * Returns false so typing gets the view's default handling; only a submitted query searches.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        // Ignore for now
        return false;
    }

    @Override
    public void onStop() {
        Log.w("3c.ui", getClass().getSimpleName() + ".onStop()");
        super.onStop();

        // Builds a thread to save the drafts in the format onCreate reads back: a version line,
        // then name:text for each resource in resource order.
        ListView listView = (ListView) findViewById(R.id.translation_table);
        if (listView != null) {
            TranslationAdapter adapter = (TranslationAdapter) listView.getAdapter();
            if (adapter != null) {
                final String[] resourceNames = adapter.resourceNames;
                final String[] translations = adapter.translations;

                if (translations != null) {
                    // The two arrays travel as the thread's data object and are unpacked in
                    // runThread.
                    new SafeThread(new Object[]{resourceNames, translations}) {
                        @Override
                        @TargetApi(Build.VERSION_CODES.KITKAT)
                        public void runThread() {
                            Object[] params2 = (Object[]) data;
                            String[] resourceNames = (String[]) params2[0];
                            String[] translations = (String[]) params2[1];

                            BufferedWriter out = null;
                            try {
                                String tag;
                                // Same path as the draft read in onCreate, e.g.
                                // translations.txt.fr-FR.txt in the data directory.
                                String filename = getApplicationInfo().dataDir + "/translations.txt.";
                                filename += locale.getLanguage() + "-" + locale.getCountry() + ".txt";

                                out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), CompatUtils.defaultCharset()), 8192);
                                // The installed version goes first so that onCreate rejects this
                                // draft after an update.
                                tag = "version:" + lib3c_versioning.getInstalledVersion() + "\n";
                                out.write(tag);

                                // Every resource gets a line, empty drafts included, so an
                                // untranslated name is written as the name and a colon with
                                // nothing after it.
                                for (int i = 0, max = translations.length; i < max; i++) {
                                    out.write(resourceNames[i]);
                                    out.write(":");

                                    String trans = translations[i];
                                    // The saved copy stores "..." as an ellipsis, as the sent
                                    // file does.
                                    trans = trans.replace("...", "\u2026");
                                    // Line breaks are escaped so each entry stays on one line;
                                    // onCreate turns backslash-n back into a break.
                                    trans = trans.replace("\n", "\\n");
                                    out.write(trans);

                                    out.write("\n");
                                }
                            }
                            catch (Exception e) {
                                Log.e("3c.ui", "Failed to save translation", e);
                            }
                            finally {
                                if (out != null) {
                                    try {
                                        out.close();
                                    }
                                    catch (IOException ignored) {
                                    }
                                }
                            }
                        }
                    };
                }
            }
        }

        Log.w("3c.ui", getClass().getSimpleName() + ".onStop() finished");
    }

    @Override
    public void onPause() {
        Log.w("3c.ui", getClass().getSimpleName() + ".onPause()");
        super.onPause();

        // Before the activity pauses, focus is requested for the list itself if it exists.
        ListView listView = (ListView) findViewById(R.id.translation_table);
        if (listView != null) {
            listView.requestFocus();
        }

        Log.w("3c.ui", getClass().getSimpleName() + ".onPause() finished");
    }

    @Override
    public String getLabel() {
        return "https://vendor.example/android/?q=node/2529";
    }
}
