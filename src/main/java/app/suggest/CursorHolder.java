package app.suggest;

import android.database.Cursor;

/**
 * The cursor state of a cursor-backed adapter, read by SuggestionFilter and kept current by
 * CursorObserver.
 */
public abstract class CursorHolder {
    /** The cursor in use, or null. */
    public Cursor cursor;
    /** Whether a change to the cursor's data requeries it. */
    public boolean autoRequery;
    /** Whether the cursor holds valid data: false with no cursor or after a failed requery. */
    public boolean dataValid;
}
