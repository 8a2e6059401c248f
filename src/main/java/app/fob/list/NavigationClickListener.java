package app.fob.list;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The toolbar's navigation button: kind 0 opens the drawer, or closes it when it is open.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final int kind;
    public final DrawerToggleListener owner;

    public NavigationClickListener(int kind, DrawerToggleListener owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        DrawerLayout drawer = owner.drawerLayout;
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }
}
