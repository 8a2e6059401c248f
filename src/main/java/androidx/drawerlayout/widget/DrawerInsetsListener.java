/*
 * Applies window insets to a DrawerLayout. It passes the insets to the layout along with whether
 * the top inset is non-zero. It turns drawing on when there is a top inset or a background, then
 * requests layout. It returns the insets with the system window insets consumed, so they are not
 * passed on again.
 */
package androidx.drawerlayout.widget;

import android.view.View;
import android.view.WindowInsets;

public final class DrawerInsetsListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        DrawerLayout drawerLayout = (DrawerLayout) view;
        boolean willNotDraw = true;
        boolean hasTopInset = windowInsets.getSystemWindowInsetTop() > 0;
        drawerLayout.setChildInsets(windowInsets, hasTopInset);
        if (hasTopInset || drawerLayout.getBackground() != null) {
            willNotDraw = false;
        }
        drawerLayout.setWillNotDraw(willNotDraw);
        drawerLayout.requestLayout();
        return windowInsets.consumeSystemWindowInsets();
    }
}
