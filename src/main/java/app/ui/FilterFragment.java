/*
 * Base fragment that owns an inflated root view, tracks whether it is shown, and puts filter and
 * search views in the options menu. TextBuffer subclasses get a filter view that appends typed
 * text and sets currentFilter on submit; LineSink subclasses get a search view whose submits go to
 * onLine. Filter state is static: currentFilter is shared by all instances, and screenFilters
 * keeps one filter per FilterScreen screen id. Subclasses call setView before onCreateView, which
 * only returns rootView, and onResume replays an onShown left pending.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ccc71.um.R;

import java.util.HashMap;
import java.util.Locale;

import lib3c.lib3c;
import lib3c.ui.widgets.lib3c_search_view;

public class FilterFragment extends Fragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener, SearchView.OnSuggestionListener, NameProvider {
    /**
     * Filter per FilterScreen screen id, shared by all instances; onClose stores null for a screen
     * rather than removing its key.
     */
    public static HashMap<String, String> screenFilters = new HashMap<>();
    /**
     * Null means no filter; otherwise the lower-cased text last submitted by any instance.
     */
    public static String currentFilter = null;

    public ViewGroup rootView;
    public Context appContext;
    public lib3c_search_view searchView;
    public lib3c_search_view filterView;

    /**
     * Set when onShown runs without a root view or activity, or when setView replaces an already
     * visible view; onResume then calls onShown.
     */
    public boolean showPending = false;
    public boolean visible = false;
    public boolean viewCreated = true;

    /**
     * onShown compares this with currentFilter by reference, so an equal string held in another
     * object still counts as a change.
     */
    public String lastFilter = null;

    public enum AppFilter {
        All,
        User,
        System
    }
    /**
     * Cycled in onOptionsItemSelected and stored as its ordinal under "appFilter_" plus the
     * fragment tag.
     */
    public AppFilter appFilter = AppFilter.All;
    /**
     * onDestroy cancels unfinished tasks and logs finished ones with their mapped exception as the
     * trace.
     */
    public final HashMap<BackgroundTask<?, ?, ?>, Exception> pendingTasks = new HashMap<>();

    /**
     * Uses the host's label when it is a NameProvider, otherwise a fixed string.
     */
    @Override
    public String getLabel() {
        FragmentActivity activity = getActivity(); // Activity hosting that fragment
        if (activity instanceof NameProvider)
            return ((NameProvider)activity).getLabel();
        return "https://app.example/android/?q=node/456";
    }

    public final void clearSearchSuggestions() {
        if (searchView != null) {
            Log.d("3c.ui", "clearSuggestionCursor_search(" + this + ")");
            searchView.clearSuggestionCursor();
        }
    }

    public final void clearFilterSuggestions() {
        if (filterView != null) {
            Log.d("3c.ui", "clearSuggestionCursor_filter(" + this + ")");
            filterView.clearSuggestionCursor();
        }
    }

    /**
     * Caches the application context, not the activity, so no activity reference is kept. Falls
     * back to lib3c while detached.
     */
    public Context getAppContext() {
        // onAttach normally fills appContext first; this branch covers earlier calls, and the
        // lib3c fallback covers calls with no activity.
        if (appContext == null) {
            appContext = getActivity();

            // Get application context to prevent memory leaks
            if (appContext != null)
                appContext = appContext.getApplicationContext();
        }
        if (appContext == null)
            appContext = lib3c.getAppContext();
        return appContext;
    }

    /**
     * Skipped with no activity or while it is finishing.
     */
    public void refreshOptionsMenu() {
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing())
            activity.invalidateOptionsMenu();
    }

    /**
     * Being hidden makes onContextItemSelected ignore items; focus leaves both views.
     */
    public void onHidden() {
        visible = false;
        Log.d("3c.ui", this.getClass().getSimpleName() + ".onHidden()");

        if (searchView != null)
            searchView.clearFocus();
        if (filterView != null)
            filterView.clearFocus();
    }

    /**
     * Subclass hook; onContextItemSelected calls it only while visible, and this default defers to
     * Fragment.
     */
    public boolean handleContextItem(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    public void onShown() {
        Log.v("3c.ui", this.getClass().getSimpleName() + ".onShown() - " + visible + " - " + showPending + " - " + rootView + " - " + getActivity());

        // Without a root view or an activity the show is deferred, and onResume calls onShown
        // again while showPending is set.
        if (rootView == null || getActivity() == null) {
            showPending = true;
        } else {
            visible = true;
            showPending = false;
        }

        // If in a matching FilterScreen, update the currentFilter
        FragmentActivity activity = getActivity();
        // With a FilterScreen host that has a screen id, currentFilter becomes that screen's saved
        // filter, null for a screen never filtered; otherwise it keeps whatever another instance
        // left.
        if (activity instanceof FilterScreen) {
            FilterScreen screen = (FilterScreen)activity;
            String tag = screen.getScreenId();
            if (tag != null)
                currentFilter = screenFilters.get(tag);
            Log.v("3c.ui", "Retrieved filter information " + currentFilter + " from screen id " + tag);
        }

        // E.g. lastFilter "abc" with currentFilter null empties a TextBuffer subclass; the same
        // reference leaves it alone.
        if (lastFilter != currentFilter) {
            Log.v("3c.ui", "Text filter changed, updating view with " + currentFilter);
            lastFilter = currentFilter;
            if (this instanceof TextBuffer)
                ((TextBuffer)this).clear();
        }

        // Only subclasses with a filter or search view need the menu rebuilt.
        if (this instanceof TextBuffer || this instanceof LineSink) {
            // Update menu if needed
            refreshOptionsMenu();
        }
    }

    /**
     * The host must be a TabbedActivity for the cast. Finds the tab whose fragment is this
     * instance and refreshes the strip only when the title differs; with no matching tab nothing
     * changes. The tab's current title must be non-null.
     */
    public void setTabTitle(String title) {
        TabbedActivity activity = (TabbedActivity) getActivity();
        if (activity == null || activity.tabs.size() == 0)
            return;

        int ntabs = activity.tabs.size();

        Log.v("3c.ui", "Set title on " + this + ", searching within " + ntabs + " tabs");

        for (int ii = 0; ii < ntabs; ii++) {
            TabInfo tabData = activity.tabs.get(ii);

            if (tabData.fragment == this) {
                Log.v("3c.ui", "Set title on tab tag " + tabData.tag);
                if (!tabData.title.equals(title)) {
                    tabData.title = title;
                    activity.tabStrip.refreshTabs();
                }
                return;
            }
        }
    }

    public void setView(LayoutInflater inflater, ViewGroup container, int resourceId) {
        Log.v("3c.ui", this.getClass().getSimpleName() + ".setView()");

        // The activity's inflater is preferred; the one passed in is used only while detached.
        LayoutInflater inf = inflater;
        Activity activity = getActivity();
        if (activity != null)
            inf = activity.getLayoutInflater();

        // Not attached to container, so onCreateView can return it for the framework to attach.
        rootView = (ViewGroup) inf.inflate(resourceId, container, false);
        UiUtils.themeViewsLarge(getAppContext(), rootView, this instanceof BaseFragment);

        if (Prefs.isDarkTheme()) {
            UiUtils.applyViewColors(getAppContext(), rootView, null);
        }

        // The fragment was shown before this view was built, so a show is marked pending and
        // onResume reruns onShown against the new view.
        if (visible) {
            showPending = true; // call onShow
            visible = false;
        }

        viewCreated = true;

        // Update menu if needed
        refreshOptionsMenu();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Gives getAppContext an application context before it looks at the activity.
        appContext = context.getApplicationContext();
    }

    /**
     * Acts only while a filter is set: clears both filter fields, blanks the screen's saved entry
     * and empties a TextBuffer subclass. Returning false lets SearchView still run its default
     * close.
     */
    @Override
    public boolean onClose() {
        Log.v("3c.ui", "Search/filter onClose()");

        if (currentFilter != null) {
            currentFilter = null;
            lastFilter = null;

            // If in a matching FilterScreen, clear its saved filter
            FragmentActivity activity = getActivity();
            if (activity instanceof FilterScreen) {
                FilterScreen screen = (FilterScreen)activity;
                String tag = screen.getScreenId();
                if (tag != null) {
                    Log.v("3c.ui", "Clearing filter information from screen id " + tag);
                    screenFilters.put(tag, null);
                }
            }

            if (this instanceof TextBuffer)
                ((TextBuffer)this).clear();
        }

        return false;
    }

    /**
     * Hidden fragments return false, leaving the item for other handlers; since this is final,
     * subclasses override handleContextItem instead.
     */
    @Override
    public final boolean onContextItemSelected(@NonNull MenuItem item) {
        Log.v("3c.ui", this.getClass().getSimpleName() + ".onContextItemSelected()");
        if (!visible)
            return false;

        Log.d("3c.ui", this.getClass().getSimpleName() + ".onContextItemSelected() - visible, calling onMenuItemSelected");
        return handleContextItem(item);
    }

    /**
     * The ordinal saved under "appFilter_" plus getTag() picks the AppFilter, e.g. 1 gives User; a
     * missing key gives All, and untagged fragments share "appFilter_null".
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the last selected filter type
        appFilter = AppFilter.values()[Prefs.getInt("appFilter_" + getTag(), AppFilter.All.ordinal())];

        // Create menu
        setHasOptionsMenu(true);
    }

    /**
     * A fragment implementing both TextBuffer and LineSink inflates both menus, each block looking
     * up R.id.menu_filter. setupSearchView gets the item count and currentFilter, with the last
     * flag true only for the filter view.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (this instanceof TextBuffer) {
            TextBuffer fragment = (TextBuffer) this;

            Log.v("3c.ui", "Updating filter view");

            inflater.inflate(R.menu.menu_filter, menu);

            MenuItem filterItem = menu.findItem(R.id.menu_filter);
            // The old suggestion cursor is released before filterView is replaced.
            clearFilterSuggestions();
            FragmentActivity activity2 = getActivity();

            SearchListener listener = new SearchListener(this, true);
            filterView = UiUtils2.setupSearchView(activity2, null, fragment.size(), currentFilter, filterItem, listener, listener, listener, true);
            // The listener exists before the view, so its searchView is set after setup.
            listener.searchView = filterView;
        }
        if (this instanceof LineSink) {
            LineSink fragment = (LineSink) this;

            Log.v("3c.ui", "Updating search view");

            inflater.inflate(R.menu.menu_search, menu);

            MenuItem filterItem = menu.findItem(R.id.menu_filter);
            clearSearchSuggestions();
            FragmentActivity activity2 = getActivity();

            SearchListener listener = new SearchListener(this, false);
            searchView = UiUtils2.setupSearchView(activity2, null, fragment.getCount(), currentFilter, filterItem, listener, listener, listener, false);
            listener.searchView = searchView;
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    /**
     * pendingTasks is copied and cleared before any task is touched, so it ends empty even if a
     * cancel throws. Unfinished tasks get cancel(false); finished ones still listed are logged as
     * leaked.
     */
    @Override
    public void onDestroy() {
        // Be sure we do not have leaked tasks
        HashMap<BackgroundTask<?, ?, ?>, Exception> tdata = new HashMap<>(pendingTasks);
        pendingTasks.clear();
        if (tdata.size() != 0) {
            for (BackgroundTask<?, ?, ?> task : tdata.keySet()) {
                if (task != null) {
                    if (task.getStatus() != BackgroundTask.Status.FINISHED) {
                        try {
                            task.cancel(false);
                        }
                        catch (Exception e) {
                            Log.e("3c.ui", "Cannot cancel task", e);
                        }
                    }
                    else {
                        Log.w("3c.ui", "Leaked task " + task, tdata.get(task));
                    }
                }
            }
        }

        // Only call super while still attached, ignoring any failure
        if (getActivity() != null) {
            try {
                super.onDestroy();
            }
            catch (Exception ignored) {

            }
        }
    }

    @Override
    public void onDestroyView() {
        // Suggestion cursors are released before the views go.
        clearSearchSuggestions();
        clearFilterSuggestions();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Cycles All to User to System and back to All, saves the new ordinal per tag and
        // refreshes the menu; other items go to Fragment.
        if (item.getItemId() == R.id.menu_filter_app) {
            switch(appFilter) {
                case All:
                    appFilter = AppFilter.User;
                    break;
                case User:
                    appFilter = AppFilter.System;
                    break;
                case System:
                    appFilter = AppFilter.All;
                    break;
            }
            // Save
            Prefs.putInt("appFilter_" + getTag(), appFilter.ordinal());
            Log.w("3c.ui", "New app filter appFilter_" + getTag() + ": " + appFilter);
            refreshOptionsMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each change is appended to a TextBuffer subclass while currentFilter waits for submit;
     * returning false lets SearchView show suggestions.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        Log.w("3c.ui", "New filter: " + newText + " / " + currentFilter);
        if (this instanceof TextBuffer)
            ((TextBuffer)this).append(newText);
        return false;
    }

    /**
     * For a TextBuffer subclass an empty query clears the filter, any other is lower-cased in the
     * default locale, e.g. "Chrome" becomes "chrome"; it is saved for the screen and in history,
     * and the buffer is emptied.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (this instanceof TextBuffer) {
            currentFilter = query.length() == 0 ? null : query.toLowerCase(Locale.getDefault());
            lastFilter = currentFilter;

            // If in a matching FilterScreen, save the currentFilter
            FragmentActivity activity = getActivity();
            if (activity instanceof FilterScreen) {
                FilterScreen screen = (FilterScreen)activity;
                String tag = screen.getScreenId();
                if (tag != null) {
                    Log.v("3c.ui", "Saving filter information " + currentFilter + " from screen id " + tag);
                    screenFilters.put(tag, currentFilter);
                    SearchHistoryStore s = new SearchHistoryStore(getAppContext());
                    // The history view refreshes only when addSearchString reports a new entry.
                    boolean added = s.addSearchString(tag, currentFilter);
                    s.close();
                    if (added)
                        filterView.updateFilterHistory(tag);
                }
            }

            ((TextBuffer)this).clear();

            if (filterView != null)
                filterView.clearFocus();
        }
        // A LineSink subclass records the lower-cased query in history and passes it to onLine, an
        // empty query as null.
        if (this instanceof LineSink) {
            // If in a matching FilterScreen, save the search
            FragmentActivity activity = getActivity();
            if (activity instanceof FilterScreen) {
                FilterScreen screen = (FilterScreen)activity;
                String tag = screen.getScreenId();
                if (tag != null) {
                    Log.v("3c.ui", "Saving search information " + query + " from screen id " + tag);
                    SearchHistoryStore s = new SearchHistoryStore(getAppContext());
                    boolean added = s.addSearchString(tag, query.toLowerCase());
                    s.close();
                    if (added)
                        searchView.updateSearchHistory(tag);
                }
            }

            ((LineSink)this).onLine(query.length() == 0 ? null : query.toLowerCase(Locale.getDefault()));
        }
        // True marks the submit handled, so SearchView runs no default search.
        return true;
    }

    @Override
    public void onResume() {
        // Every path calls super.onResume once. onShown is skipped when skipOnShown says so or a
        // parent ItemListActivity is hidden, and otherwise runs only if left pending.
        if (UiUtils.skipOnShown(getActivity())) {
            super.onResume();
            return;
        }

        Fragment parent = getParentFragment();
        if (parent instanceof ItemListActivity && !((ItemListActivity)parent).visible) {
            // Do nothing
            super.onResume();
            return;
        }

        // Call onShown only when a show is pending
        if (!visible && showPending)
            onShown();

        // call super
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back with the filter type in onViewStateRestored.
        outState.putString("filterText", currentFilter);
        outState.putInt("filterType", appFilter.ordinal());
    }

    /**
     * Takes the history string at the position from searchView's adapter, which must be a
     * SearchHistoryAdapter; a click submits it, while onSuggestionSelect only fills the field.
     */
    @Override
    public boolean onSuggestionClick(int position) {
        SearchHistoryAdapter cursor = (SearchHistoryAdapter) searchView.getSuggestionsAdapter();
        searchView.setQuery(cursor.getSearchString(position), true);

        return true;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        SearchHistoryAdapter cursor = (SearchHistoryAdapter) searchView.getSuggestionsAdapter();
        searchView.setQuery(cursor.getSearchString(position), false);

        return true;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            currentFilter = savedInstanceState.getString("filterText");
            // A bundle without filterType gives 0, so All; without filterText the filter becomes
            // null.
            appFilter = AppFilter.values()[savedInstanceState.getInt("filterType")];
        }
    }
}
