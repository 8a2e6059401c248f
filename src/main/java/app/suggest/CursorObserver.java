/*
 * ContentObserver whose behaviour switches on kind; the one constructor here builds kind 0, which
 * requeries a CursorHolder's cursor on change and records the outcome in the holder's dataValid
 * flag.
 */
package app.suggest;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

// Kind 0 requeries the cursor of a CursorHolder; kind 1 forwards changes to a Runnable.
public final class CursorObserver extends ContentObserver {
    public final Object owner;
    public final int kind;

    public CursorObserver(CursorHolder holder) {
        // new Handler() binds to the constructing thread's Looper, so construction needs a thread
        // that has one, and onChange runs on it.
        super(new Handler());
        this.kind = 0;
        this.owner = holder;
    }

    @Override
    public boolean deliverSelfNotifications() {
        switch (kind) {
            case 0:
                // Kind 0 also reacts to changes that this side caused itself.
                return true;
            default:
                return super.deliverSelfNotifications();
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        switch (kind) {
            case 0:{
                CursorHolder holder = (CursorHolder) owner;
                if (!holder.autoRequery || holder.cursor == null || holder.cursor.isClosed()) {
                    return;
                }
                // A requery() that returns false marks the holder's data invalid; a missing or
                // closed cursor, or autoRequery turned off, leaves dataValid unchanged.
                holder.dataValid = holder.cursor.requery();
                return;}
            default:
                super.onChange(selfChange);
                return;}
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        switch (kind) {
            case 1:
                ((Runnable) owner).run();
                return;
            default:
                // For kind 0, the superclass routes this to onChange(boolean), so the requery
                // above still runs.
                super.onChange(selfChange, uri);
                return;}
    }
}
