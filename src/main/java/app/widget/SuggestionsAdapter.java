package app.widget;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import app.suggest.CursorHolder;
import app.suggest.CursorObserver;
import app.suggest.SuggestionFilter;
import app.suggest.SuggestionSource;

/**
 * Suggestions for a search view: its SuggestionFilter queries the searchable's content provider for
 * the typed text and swaps the answer in, and the cursor in use is requeried when its data change.
 */
public class SuggestionsAdapter extends CursorHolder implements SuggestionSource, Filterable {
    public final View searchView;
    public final SearchableInfo searchable;
    private final CursorObserver changeObserver;
    private SuggestionFilter filter;

    /** Construct on a thread with a Looper (the main thread): change callbacks run there. */
    public SuggestionsAdapter(View searchView, SearchableInfo searchable) {
        this.searchView = searchView;
        this.searchable = searchable;
        this.autoRequery = true;
        this.changeObserver = new CursorObserver(this);
    }

    /**
     * Queries the searchable's suggestion provider at content://authority/path/search_suggest_query
     * with the text as the selection's argument, or as the last path segment when there is no
     * selection. Null when the searchable names no provider.
     */
    public Cursor querySuggestions(SearchableInfo searchable, String query) {
        if (searchable == null || searchable.getSuggestAuthority() == null) {
            return null;
        }
        Uri.Builder uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(searchable.getSuggestAuthority());
        if (searchable.getSuggestPath() != null) {
            uri.appendEncodedPath(searchable.getSuggestPath());
        }
        uri.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
        String selection = searchable.getSuggestSelection();
        String[] selectionArgs = null;
        if (selection != null) {
            selectionArgs = new String[] {query};
        } else {
            uri.appendPath(query);
        }
        return searchView.getContext().getContentResolver()
                .query(uri.build(), null, selection, selectionArgs, null);
    }

    /**
     * The text a suggestion puts in the search view: its query column, else its first line when
     * the searchable asks to rewrite the query from the text.
     */
    public CharSequence convertToString(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String query = columnString(cursor, SearchManager.SUGGEST_COLUMN_QUERY);
        if (query != null || !searchable.shouldRewriteQueryFromText()) {
            return query;
        }
        return columnString(cursor, SearchManager.SUGGEST_COLUMN_TEXT_1);
    }

    private static String columnString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * Puts newCursor in place of the current one without closing that, and moves the change
     * observer over. Returns the old cursor, or null when newCursor is already in place.
     */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        if (oldCursor != null) {
            oldCursor.unregisterContentObserver(changeObserver);
        }
        cursor = newCursor;
        if (newCursor != null) {
            newCursor.registerContentObserver(changeObserver);
        }
        dataValid = newCursor != null;
        return oldCursor;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SuggestionFilter();
            filter.owner = this;
        }
        return filter;
    }
}
