package androidx.drawerlayout.widget;

import android.view.View;

/**
 * The delayed peek after an edge touch: the drawer at the callback's edge slides in by the drag
 * helper's edge size, unless it is locked or already further out; the drawer at the other edge
 * closes.
 */
public final class DrawerPeekRunnable implements Runnable {
    public final DrawerDragCallback callback;

    public DrawerPeekRunnable(DrawerDragCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        DrawerLayout drawerLayout = callback.drawerLayout;
        int peekDistance = callback.dragHelper.getEdgeSize();
        boolean leftEdge = callback.edgeGravity == 3;
        View drawer = drawerLayout.findDrawerWithGravity(leftEdge ? 3 : 5);
        if (drawer == null || drawerLayout.getDrawerLockMode(drawer) != 0) {
            return;
        }
        int peekLeft =
                leftEdge ? peekDistance - drawer.getWidth() : drawerLayout.getWidth() - peekDistance;
        if (leftEdge ? drawer.getLeft() < peekLeft : drawer.getLeft() > peekLeft) {
            callback.dragHelper.smoothSlideViewTo(drawer, peekLeft, drawer.getTop());
            ((DrawerLayout.LayoutParams) drawer.getLayoutParams()).isPeeking = true;
            drawerLayout.invalidate();
            View otherDrawer = drawerLayout.findDrawerWithGravity(leftEdge ? 5 : 3);
            if (otherDrawer != null) {
                drawerLayout.closeDrawer(otherDrawer);
            }
            drawerLayout.cancelChildViewTouch();
        }
    }
}
