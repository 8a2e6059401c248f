/*
 * ItemTouchHelper callback with drag turned off and left swipe as the only swipe. A swipe removes
 * the row's fob from fobList.names by adapter position and tells myFobKeyAdapter which row went.
 */
package app.fob.list;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.iloq.fobapplication.activity.main.MainActivity;

/**
 * Swipe-left callback on the own-fobs list: a swiped fob leaves the list.
 */
public final class MainSavedState extends ItemTouchHelper.SimpleCallback {
    public final MainActivity activity;

    public MainSavedState(MainActivity activity) {
        super(0, ItemTouchHelper.LEFT);
        this.activity = activity;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false refuses every move, and with no drag directions none are started anyway.
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter position must match an index in fobList.names, since the same value is used
        // for both the removal and the notification.
        int position = viewHolder.getAdapterPosition();
        activity.getViewModel().fobList.names.remove(position);
        activity.myFobKeyAdapter.notifyItemRemoved(position);
    }
}
