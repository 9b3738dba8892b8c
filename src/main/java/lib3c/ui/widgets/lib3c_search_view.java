package lib3c.ui.widgets;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;

import app.ui.Prefs;
import app.ui.SearchHistoryAdapter;
import app.ui.SearchHistoryStore;

import ccc71.um.R;

/**
 * Search view whose suggestions are the search history of a group (SearchHistoryStore). The
 * cursors behind the suggestions stay open until closeSuggestions (or release) is called.
 */
public class lib3c_search_view extends SearchView {
    public lib3c_search_view(Context context) {
        this(context, null);
    }

    public lib3c_search_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView text = findViewById(R.id.search_src_text);
        if (text != null && !isInEditMode()) {
            text.setTextColor(Prefs.getTextColor());
            text.setTextSize(Prefs.getBaseTextSize());
        }
    }

    /**
     * Shows the history of group as suggestions, closing the cursors of any earlier ones.
     */
    public void loadHistory(String group) {
        closeSuggestions();
        SearchHistoryStore store = new SearchHistoryStore(getContext());
        Cursor cursor = store.findHistory(group, "");
        store.close();
        setSuggestionsAdapter(new SearchHistoryAdapter(getContext(), cursor, group));
    }

    public void initSuggestions(String group) {
        loadHistory(group);
    }

    // Reloads the history after a string was added to group
    public void refreshSuggestions(String group) {
        loadHistory(group);
    }

    public void updateSearchHistory(String group) {
        loadHistory(group);
    }

    public void updateFilterHistory(String group) {
        loadHistory(group);
    }

    public void closeSuggestions() {
        CursorAdapter adapter = getSuggestionsAdapter();
        if (adapter instanceof SearchHistoryAdapter)
            ((SearchHistoryAdapter) adapter).releaseCursors();
        setSuggestionsAdapter(null);
    }

    public void clearSuggestionCursor() {
        closeSuggestions();
    }

    public void release() {
        closeSuggestions();
    }
}
