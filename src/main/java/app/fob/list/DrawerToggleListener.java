package app.fob.list;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.iloq.fobapplication.activity.main.MainActivity;

/**
 * Hooks the toolbar navigation button to the drawer and drives the arrow drawable from the
 * drawer's slide offset.
 */
public final class DrawerToggleListener implements P.c_2 {
    public final f.b_2 drawerArrowDrawable;
    public final e.d_2 toggle;
    public boolean arrowFlipped;
    public final int openResId;
    public final int closeResId;
    public final boolean animateEnabled;
    public boolean spinning;
    public final DrawerLayout drawerLayout;

    public DrawerToggleListener(MainActivity activity, Toolbar toolbar, DrawerLayout drawerLayout) {
        this.animateEnabled = true;
        this.arrowFlipped = true;
        this.spinning = false;
        this.toggle = new e.g_2(toolbar);
        toolbar.setNavigationOnClickListener(new e.c_2(0, this));
        this.drawerLayout = drawerLayout;
        this.openResId = 2131689515;
        this.closeResId = 2131689514;
        this.drawerArrowDrawable = new f.b_2(this.toggle.f());
    }

    // Updates the drawer arrow for the given slide offset
    public final void applyOffset(float offset) {
        f.b_2 drawable;
        // Only the exact offsets 1 and 0 flip the drawable's i flag. Offsets in between leave it
        // unchanged.
        if (offset == (float) 1) {
            drawable = this.drawerArrowDrawable;
            if (!drawable.i) {
                drawable.i = true;
                drawable.invalidateSelf();
            }
        } else if (offset == (float) 0) {
            drawable = this.drawerArrowDrawable;
            if (drawable.i) {
                drawable.i = false;
                drawable.invalidateSelf();
            }
        }

        f.b_2 arrow = this.drawerArrowDrawable;
        // Invalidates only when the offset actually changed, so repeated equal offsets cause no
        // redraw.
        if (arrow.j != offset) {
            arrow.j = offset;
            arrow.invalidateSelf();
        }
    }
}
