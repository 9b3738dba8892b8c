/*
 * Connects a search view to its FilterFragment in one of two modes. In filter mode a submitted
 * query becomes the shared static currentFilter and is stored per screen id in screenFilters and
 * in the search history; closing clears both. In search mode the query is recorded in history and
 * passed to the owner as a line. Typed text is appended to the owner's buffer, and suggestion
 * picks feed back through setQuery. searchView must be assigned before any submit or suggestion
 * callback.
 */
package app.ui;

import android.util.Log;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

import lib3c.ui.widgets.lib3c_search_view;

/**
 * Filter/search listener
 */
public class SearchListener implements SearchView.OnCloseListener, SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {
    public final FilterFragment owner;
    public final boolean filterMode;
    public lib3c_search_view searchView;

    public SearchListener(FilterFragment self, boolean isFilter) {
        owner = self;
        filterMode = isFilter;
    }

    @Override
    public boolean onClose() {
        Log.v("3c.ui", "Search/filter onClose()");
        // Only an active filter is cleared, and the screen's map entry is set to null rather than
        // removed.
        if (filterMode && FilterFragment.currentFilter != null) {
            FilterFragment.currentFilter = null;
            owner.lastFilter = null;
            FragmentActivity activity = owner.getActivity();
            if (activity instanceof FilterScreen) {
                String screenId = ((FilterScreen) activity).getScreenId();
                if (screenId != null) {
                    // Filters are kept per screen id
                    Log.v("3c.ui", "Clearing filter information from screen id " + screenId);
                    FilterFragment.screenFilters.put(screenId, null);
                }
            }
            ((TextBuffer) owner).clear();
        }
        // Returning false lets the SearchView run its usual close handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.w("3c.ui", "New filter: " + newText);
        if (owner instanceof TextBuffer)
            ((TextBuffer) owner).append(newText);
        // Returns false so the SearchView keeps its default handling of text changes.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (filterMode) {
            // An empty query clears the filter; otherwise it is lower-cased in the default locale,
            // so "Wifi" becomes "wifi".
            FilterFragment.currentFilter = query.length() == 0 ? null : query.toLowerCase(Locale.getDefault());
            owner.lastFilter = FilterFragment.currentFilter;
            FragmentActivity activity = owner.getActivity();
            if (activity instanceof FilterScreen) {
                String screenId = ((FilterScreen) activity).getScreenId();
                if (screenId != null) {
                    // Filters are kept per screen id
                    Log.v("3c.ui", "Saving filter information " + FilterFragment.currentFilter + " from screen id " + screenId);
                    FilterFragment.screenFilters.put(screenId, FilterFragment.currentFilter);
                    // The history store is opened and closed for each submit, and the history view
                    // is refreshed only when the string was new.
                    SearchHistoryStore store = new SearchHistoryStore(owner.getAppContext());
                    boolean isNew = store.addSearchString(screenId, FilterFragment.currentFilter);
                    store.close();
                    if (isNew)
                        searchView.updateFilterHistory(screenId);
                }
            }
            ((TextBuffer) owner).clear();
            searchView.clearFocus();
        } else {
            FragmentActivity activity = owner.getActivity();
            if (activity instanceof FilterScreen) {
                String screenId = ((FilterScreen) activity).getScreenId();
                if (screenId != null) {
                    // Searches are kept per screen id
                    Log.v("3c.ui", "Saving search information " + query + " from screen id " + screenId);
                    SearchHistoryStore store = new SearchHistoryStore(owner.getAppContext());
                    boolean isNew = store.addSearchString(screenId, query.toLowerCase());
                    store.close();
                    if (isNew)
                        searchView.updateSearchHistory(screenId);
                }
            }
            ((LineSink) owner).onLine(query.length() == 0 ? null : query.toLowerCase(Locale.getDefault()));
        }

        // Returning true marks the submit as handled by this listener.
        return true;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        SearchHistoryAdapter current = (SearchHistoryAdapter) searchView.getSuggestionsAdapter();
        String query = current.getSearchString(position);
        // Passing true submits the query, so a click goes through onQueryTextSubmit.
        searchView.setQuery(query, true);
        return true;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        SearchHistoryAdapter current = (SearchHistoryAdapter) searchView.getSuggestionsAdapter();
        String query = current.getSearchString(position);
        // Passing false only fills in the query text without submitting.
        searchView.setQuery(query, false);
        return true;
    }
}
