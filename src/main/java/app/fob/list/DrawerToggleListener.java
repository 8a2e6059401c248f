/*
 * Keeps a DrawerArrowDrawable in step with a DrawerLayout's slide. Every drawer callback funnels
 * into applyOffset, which sets the arrow's progress and sets its mirror at the fully open and
 * fully closed ends. Navigation clicks on the toolbar go to a NavigationClickListener built with
 * kind 0 and this listener.
 */
package app.fob.list;

import android.view.View;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.iloq.fobapplication.R;
import com.iloq.fobapplication.activity.main.MainActivity;

public final class DrawerToggleListener implements DrawerLayout.DrawerListener {
    public final DrawerArrowDrawable drawerArrowDrawable;
    public final ToolbarDelegate toggle;
    public boolean arrowFlipped;
    public final int openResId;
    public final int closeResId;
    public final boolean animateEnabled;
    public boolean spinning;
    public final DrawerLayout drawerLayout;

    /**
     * The activity is not stored. The arrow is themed from the toolbar delegate's context, and the
     * open and close string resources are kept only as ids.
     */
    public DrawerToggleListener(MainActivity activity, Toolbar toolbar, DrawerLayout drawerLayout) {
        this.animateEnabled = true;
        this.arrowFlipped = true;
        this.spinning = false;
        this.toggle = new ToolbarDelegate(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(0, this));
        this.drawerLayout = drawerLayout;
        this.openResId = R.string.navigation_drawer_open;
        this.closeResId = R.string.navigation_drawer_close;
        this.drawerArrowDrawable = new DrawerArrowDrawable(this.toggle.getThemedContext());
    }

    // Updates the drawer arrow for the given slide offset
    public final void applyOffset(float offset) {
        DrawerArrowDrawable drawable;
        // Only the exact offsets 1 and 0 flip the drawable's vertical mirror. Offsets in between leave it
        // unchanged.
        if (offset == (float) 1) {
            drawable = this.drawerArrowDrawable;
            drawable.setVerticalMirror(true);
        } else if (offset == (float) 0) {
            drawable = this.drawerArrowDrawable;
            drawable.setVerticalMirror(false);
        }

        DrawerArrowDrawable arrow = this.drawerArrowDrawable;
        // Progress is set only when it differs, so repeated open or closed callbacks with the same
        // offset change nothing.
        if (arrow.getProgress() != offset) {
            arrow.setProgress(offset);
        }
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        // Offsets are clamped to 0..1 first. For example, 1.2 becomes 1 and mirrors the arrow, and
        // -0.1 becomes 0 and clears the mirror.
        applyOffset(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        applyOffset(1f);
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        applyOffset(0f);
    }

    /**
     * Dragging and settling states are ignored; only offsets drive the arrow.
     */
    @Override
    public final void onDrawerStateChanged(int newState) {
    }
}
