/*
 * Runs search-suggestion queries. performFiltering, on Filter's background thread, turns the typed
 * text into a cursor, and publishResults, on the UI thread, installs that cursor in the adapter.
 * owner must be both a SuggestionsAdapter and a CursorHolder, because both casts assume it.
 */
package app.suggest;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import app.widget.SuggestionsAdapter;

public final class SuggestionFilter extends Filter {
    public SuggestionSource owner;

    @Override
    public CharSequence convertResultToString(Object obj) {
        return ((SuggestionsAdapter) owner).convertToString((Cursor) obj);
    }

    @Override
    public FilterResults performFiltering(CharSequence charSequence) {
        SuggestionsAdapter adapter = (SuggestionsAdapter) owner;
        String str;
        if (charSequence == null) {
            str = "";
        } else {
            str = charSequence.toString();
        }
        View searchView = adapter.searchView;
        Cursor cursor = null;
        // Only query while the search view is actually shown.
        if (searchView.getVisibility() == View.VISIBLE && searchView.getWindowVisibility() == View.VISIBLE) {
            try {
                cursor = adapter.querySuggestions(adapter.searchable, str);
                if (cursor != null) {
                    // Calling getCount inside the try makes a failure while filling the cursor
                    // surface here, where it is caught.
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                // Any RuntimeException from the query is treated as no results.
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                cursor = null;
            }
        }
        FilterResults results = new FilterResults();
        // No cursor, whether from a hidden view or a failed query, yields count 0 and null values,
        // which publishResults ignores.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    public void publishResults(CharSequence charSequence, FilterResults filterResults) {
        SuggestionSource holder = owner;
        Cursor cursor = ((CursorHolder) holder).cursor;
        Object obj = filterResults.values;
        // A null result or the same cursor leaves the current suggestions in place; only a new
        // cursor is swapped in, and the one it replaces is closed.
        if (obj != null && obj != cursor) {
            Cursor old = ((SuggestionsAdapter) holder).swapCursor((Cursor) obj);
            // The replaced cursor returned by swapCursor is closed here, so it is released once
            // the new one is in place.
            if (old != null) {
                old.close();
            }
        }
    }
}
