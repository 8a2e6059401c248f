package app.fob.list;

import android.content.Context;

import androidx.appcompat.widget.Toolbar;

/**
 * The drawer toggle's view of the toolbar: the context its arrow is themed with.
 */
public final class ToolbarDelegate {
    public final Toolbar toolbar;

    public ToolbarDelegate(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public final Context getThemedContext() {
        return toolbar.getContext();
    }
}
