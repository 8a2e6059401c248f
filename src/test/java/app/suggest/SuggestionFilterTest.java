/*
 * Checks SuggestionsAdapter's SuggestionFilter against a content provider registered under a test
 * authority. Typed text is queried, the result cursor is swapped into the adapter, a change
 * notification on the watched URI re-queries it, and a later filter closes the replaced cursor.
 * The filter's query and publish steps are called directly on the test thread, so results land
 * without waiting.
 */
package app.suggest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import app.widget.SuggestionsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuggestionFilterTest {
    static final String AUTHORITY = "app.suggest.test";
    static final Uri ROOT = Uri.parse("content://" + AUTHORITY);

    /** Answers .../search_suggest_query/TEXT with the one suggestion TEXT + "!", watching ROOT. */
    public static class Provider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            String[] names = {SearchManager.SUGGEST_COLUMN_QUERY};
            MatrixCursor cursor = new MatrixCursor(names);
            // The last path segment is the typed text, so "fob" returns the single row "fob!".
            cursor.addRow(new Object[] {uri.getLastPathSegment() + "!"});
            // Watching ROOT is what lets notifyChange(ROOT) reach the cursor later.
            cursor.setNotificationUri(getContext().getContentResolver(), ROOT);
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    /** A searchable naming only the suggestion authority, read from a Parcel in SDK 35's layout. */
    static SearchableInfo searchable() {
        // Values are written in the order SearchableInfo's parcel reader consumes them, so one
        // missing or extra entry shifts every later field.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0);
        parcel.writeString(null);
        for (int i = 0; i < 10; i++) parcel.writeInt(0);
        // The suggestion authority is the thirteenth value, after an int, a string and ten ints;
        // every other field is zero or null.
        parcel.writeString(AUTHORITY);
        for (int i = 0; i < 4; i++) parcel.writeString(null);
        parcel.writeInt(0);
        parcel.writeInt(0);
        parcel.writeString(null);
        for (int i = 0; i < 5; i++) parcel.writeInt(0);
        // Rewinds so the creator reads from the start.
        parcel.setDataPosition(0);
        return SearchableInfo.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void typedTextIsQueriedSwappedInRequeriedOnChangeAndClosedWhenReplaced() {
        // Registers Provider under AUTHORITY, so the filter's query resolves to it.
        Robolectric.setupContentProvider(Provider.class, AUTHORITY);
        // A shown search view: Robolectric's window reports GONE.
        View searchView = new View(RuntimeEnvironment.getApplication()) {
            @Override public int getWindowVisibility() { return VISIBLE; }
        };
        SuggestionsAdapter adapter = new SuggestionsAdapter(searchView, searchable());
        // The cast depends on the adapter returning a SuggestionFilter.
        SuggestionFilter filter = (SuggestionFilter) adapter.getFilter();

        // performFiltering runs the query and publishResults swaps the cursor in, both on this
        // thread.
        filter.publishResults("fob", filter.performFiltering("fob"));
        adapter.cursor.moveToFirst();
        assertEquals("fob!", filter.convertResultToString(adapter.cursor));

        int[] requeries = {0};
        adapter.cursor.registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() { requeries[0]++; }
        });
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ROOT, null);
        // The change notice is posted to the main looper; idling delivers it, and the re-query
        // fires onChanged once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requeries[0]);

        Cursor first = adapter.cursor;
        filter.publishResults("fo", filter.performFiltering("fo"));
        // Publishing new results closes the cursor they replace.
        assertTrue(first.isClosed());
    }
}
