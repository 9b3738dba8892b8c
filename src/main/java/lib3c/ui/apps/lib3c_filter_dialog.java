/*
 * A dialog-style activity for editing an app-list filter: two check boxes pick user apps, system
 * apps or both, and a search view holds a text filter. onCreate reads the starting values from the
 * "filterType" and "textFilter" intent extras and sets up the widgets. OK sends both values back
 * in a RESULT_OK intent. Submitted queries are saved under the "app_filter" history key through
 * SearchHistoryStore, and the search view's suggestions are drawn from that same key. onDestroy
 * closes the suggestions that onCreate opened.
 */
package lib3c.ui.apps;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SearchView;

import app.ui.FilterFragment;
import app.ui.NoTitleActivity;
import app.ui.SearchHistoryAdapter;
import app.ui.SearchHistoryStore;
import app.ui.UiUtils2;

import ccc71.um.R;

import lib3c.ui.widgets.lib3c_check_box;
import lib3c.ui.widgets.lib3c_search_view;

public class lib3c_filter_dialog extends NoTitleActivity implements
        CompoundButton.OnCheckedChangeListener,
        SearchView.OnSuggestionListener,
        SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    public lib3c_search_view searchView;
    public View searchCloseButton;
    /**
     * The current filter, set from the intent, changed by onCheckedChanged and returned on OK;
     * only All, User and System are handled here.
     */
    public FilterFragment.AppFilter filterType;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final FilterFragment.AppFilter all = FilterFragment.AppFilter.All;
        final FilterFragment.AppFilter user = FilterFragment.AppFilter.User;
        final FilterFragment.AppFilter system = FilterFragment.AppFilter.System;
        switch (buttonView.getId()) {
            case R.id.cb_user:
                if (!isChecked) {
                    final CheckBox cb_system = findViewById(R.id.cb_system);
                    cb_system.setChecked(true);
                    // This runs after setChecked, so it overrides whatever the nested callback
                    // assigned.
                    filterType = system;
                }
                else if (filterType == system)
                    filterType = all;
                break;
            case R.id.cb_system:
                if (!isChecked) {
                    final CheckBox cb_user = findViewById(R.id.cb_user);
                    cb_user.setChecked(true);
                    filterType = user;
                }
                else if (filterType == user)
                    filterType = all;
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The text filter is taken from the live query, so typed but unsubmitted text is also
        // returned.
        if (v.getId() == R.id.button_ok) {
            Intent i = new Intent();
            i.putExtra("filterType", filterType);
            i.putExtra("textFilter", searchView.getQuery().toString());
            setResult(Activity.RESULT_OK, i);
            finish();
        }
        else if (v.getId() == R.id.button_cancel)
            finish();
        else if (v.getId() == R.id.search_close_btn) {
            Log.v("3c.ui", "search close clicked");
            searchView.setQuery("", false);
            UiUtils2.hideSoftInput(this, searchView);
        }
        else
            super.onClick(v);
    }

    @Override
    public boolean onClose() {
        Log.v("3c.ui", "onClose");
        // Returning false lets SearchView run its default close behaviour of clearing and
        // dismissing.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both dialog buttons report to onClick, which tells them apart by id.
        setPositiveButton(android.R.string.ok, this);
        setNegativeButton(android.R.string.cancel, this);

        Intent intent = getIntent();
        // With no intent the activity finishes at once and no layout or widgets are set up.
        if (intent != null) {
            setContentView(R.layout.manage_filter_limited);
            setTitleView(R.layout.manage_filter_title);

            // If the extra is missing this is null, and then neither box starts checked.
            filterType = (FilterFragment.AppFilter) intent.getSerializableExtra("filterType");

            searchView = findViewById(R.id.et_text_filter);
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null) {
                searchView.setSearchableInfo(searchManager
                        .getSearchableInfo(getComponentName()));
            }
            // The search view's own close button is given this listener, so its clicks reach
            // onClick here.
            searchCloseButton = searchView.findViewById(R.id.search_close_btn);
            searchCloseButton.setOnClickListener(this);
            // A plain text filter field with keyboard suggestions turned off; history suggestions
            // come from the search view instead.
            searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            searchView.setOnSuggestionListener(this);

            String textFilter = intent.getStringExtra("textFilter");
            // submit=false restores the old text without calling onQueryTextSubmit, so it is not
            // added to history again.
            searchView.setQuery(textFilter, false);
            // Dropping focus keeps the keyboard from opening when the dialog appears.
            searchView.clearFocus();
            searchView.initSuggestions("app_filter");

            final lib3c_check_box cb_user = findViewById(R.id.cb_user);
            // Each box is set before its listener is attached, so the starting state does not run
            // onCheckedChanged; All checks both boxes.
            cb_user.setChecked(filterType == FilterFragment.AppFilter.All || filterType == FilterFragment.AppFilter.User);
            cb_user.setOnCheckedChangeListener(this);
            final lib3c_check_box cb_system = findViewById(R.id.cb_system);
            cb_system.setChecked(filterType == FilterFragment.AppFilter.All || filterType == FilterFragment.AppFilter.System);
            cb_system.setOnCheckedChangeListener(this);
        } else
            finish();
    }

    @Override
    public void onDestroy() {
        searchView.closeSuggestions();
        super.onDestroy();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.v("3c.ui", "onQueryTextChange " + newText);
        // An empty query keeps the close button visible and is reported as handled; for other
        // text, returning false lets SearchView show suggestions as usual.
        if (newText == null || newText.length() == 0) {
            searchCloseButton.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.v("3c.ui", "onQueryTextSubmit " + query);
        // The store is opened for one write and closed straight after; suggestions are reloaded
        // only when addSearchString reports that it added the entry.
        final SearchHistoryStore shs = new SearchHistoryStore(getApplicationContext());
        final boolean added = shs.addSearchString("app_filter", query);
        shs.close();
        if (added)
            searchView.refreshSuggestions("app_filter");
        UiUtils2.hideSoftInput(this, searchView);
        // Returning true marks the submit as handled, so SearchView does not run its default
        // search action.
        return true;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        Log.v("3c.ui", "onSuggestionClick " + position);
        // Assumes the adapter installed by initSuggestions is a SearchHistoryAdapter.
        final SearchHistoryAdapter ssa = (SearchHistoryAdapter) searchView.getSuggestionsAdapter();
        final String suggestion = ssa.getSearchString(position);
        // A click submits the chosen entry, which runs onQueryTextSubmit; a select (below) only
        // fills in the text.
        searchView.setQuery(suggestion, true);
        return true;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        Log.v("3c.ui", "onSuggestionSelect " + position);
        final SearchHistoryAdapter ssa = (SearchHistoryAdapter) searchView.getSuggestionsAdapter();
        final String suggestion = ssa.getSearchString(position);
        searchView.setQuery(suggestion, false);
        return true;
    }
}
