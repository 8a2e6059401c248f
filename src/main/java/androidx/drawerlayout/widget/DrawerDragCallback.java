/*
 * Drives drag gestures for the drawer on one edge of a DrawerLayout through a ViewDragHelper. It
 * decides which views may be captured, keeps motion horizontal and inside the drawer's range, and
 * turns each position into the drawer's visible fraction. On release it settles the drawer fully
 * open or fully closed. dragHelper starts null and must be assigned before any callback that uses
 * it runs.
 */
package androidx.drawerlayout.widget;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

import common.CommonBase;

public final class DrawerDragCallback extends CommonBase {
    /**
     * Gravity of the edge this callback serves; tryCaptureView checks drawers against it, and
     * onViewCaptured uses it to pick the opposite edge.
     */
    public final int edgeGravity;
    public ViewDragHelper dragHelper;
    public final DrawerLayout drawerLayout;
    /**
     * Built around this callback and posted after each edge touch in onEdgeTouched.
     */
    public final DrawerPeekRunnable closeRunnable = new DrawerPeekRunnable(this);

    public DrawerDragCallback(DrawerLayout drawerLayout, int gravity) {
        this.drawerLayout = drawerLayout;
        this.edgeGravity = gravity;
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left, int dx) {
        // With checkDrawerViewAbsoluteGravity(child, 3) the left edge stays within [-width, 0];
        // otherwise within [parentWidth - width, parentWidth]. For example, width 300 in a 1080
        // parent gives [780, 1080].
        if (drawerLayout.checkDrawerViewAbsoluteGravity(child, 3)) {
            return Math.max(-child.getWidth(), Math.min(left, 0));
        }
        int width = drawerLayout.getWidth();
        return Math.max(width - child.getWidth(), Math.min(left, width));
    }

    @Override
    public final int clampViewPositionVertical(View child, int top, int dy) {
        // Returning the current top pins the vertical position, so drags move the drawer sideways
        // only.
        return child.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View child) {
        drawerLayout.getClass();
        // A non-zero range tells the drag helper the view can move horizontally; non-drawer
        // children get 0.
        return drawerLayout.isDrawerView(child) ? child.getWidth() : 0;
    }

    @Override
    public final void onEdgeDragStarted(int edgeFlags, int pointerId) {
        // Edge flag bit 1 maps to gravity 3 and anything else to 5. A drawer is captured only if
        // getDrawerLockMode(drawer) == 0.
        int gravity = (edgeFlags & 1) == 1 ? 3 : 5;
        View drawer = drawerLayout.findDrawerWithGravity(gravity);
        if (drawer != null && drawerLayout.getDrawerLockMode(drawer) == 0) {
            dragHelper.captureChildView(drawer, pointerId);
        }
    }

    @Override
    public final void onEdgeTouched(int edgeFlags, int pointerId) {
        DrawerLayout drawerLayout2 = drawerLayout;
        // Schedules closeRunnable 160 ms later on the layout's message queue; each edge touch
        // posts it again.
        drawerLayout2.postDelayed(closeRunnable, 160);
    }

    @Override
    public final void onViewCaptured(View view, int i) {
        ((DrawerLayout.LayoutParams) view.getLayoutParams()).isPeeking = false;
        // Capturing from one edge calls closeDrawer on the drawer at the opposite edge.
        View otherDrawer = drawerLayout.findDrawerWithGravity(edgeGravity == 3 ? 5 : 3);
        if (otherDrawer != null) {
            drawerLayout.closeDrawer(otherDrawer);
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        View capturedView = dragHelper.getCapturedView();
        // Forwards the helper's new state along with the captured view, which may be null when
        // nothing is held.
        drawerLayout.updateDrawerState(state, capturedView);
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        int width = changedView.getWidth();
        DrawerLayout drawerLayout2 = drawerLayout;
        // The fraction is the visible share of the drawer. With
        // checkDrawerViewAbsoluteGravity(changedView, 3), left -100 and width 300 give 200/300 ≈
        // 0.67. At 0 the view becomes INVISIBLE (4).
        float visibleWidth = (float) (drawerLayout2.checkDrawerViewAbsoluteGravity(changedView, 3) ? left + width : drawerLayout2.getWidth() - left);
        float fraction = visibleWidth / ((float) width);
        drawerLayout2.setDrawerViewOffset(changedView, fraction);
        changedView.setVisibility(fraction == 0.0f ? 4 : 0);
        // Invalidates the layout so it redraws with the drawer's new offset.
        drawerLayout2.invalidate();
    }

    @Override
    public final void onViewReleased(View view, float xvel, float yvel) {
        DrawerLayout drawerLayout2 = drawerLayout;
        drawerLayout2.getClass();
        // onScreen is the fraction last stored for this drawer; it decides the target only when
        // the release velocity is zero.
        float onScreen = ((DrawerLayout.LayoutParams) view.getLayoutParams()).onScreen;
        int width = view.getWidth();
        int finalLeft;
        if (drawerLayout2.checkDrawerViewAbsoluteGravity(view, 3)) {
            // Left-edge drawer: any rightward velocity opens it at left 0. Zero velocity opens it
            // only when more than half is shown, and otherwise it closes to -width. With width 300
            // and xvel 0, onScreen 0.6 gives 0 and onScreen 0.4 gives -300.
            finalLeft = !(xvel > 0.0f) && (xvel != 0.0f || !(onScreen > 0.5f)) ? -width : 0;
        } else {
            int width2 = drawerLayout2.getWidth();
            // Right-edge drawer mirrors this: leftward velocity, or more than half shown at rest,
            // settles at parentWidth - width; otherwise it settles at parentWidth, fully off
            // screen.
            finalLeft = xvel < 0.0f || xvel == 0.0f && onScreen > 0.5f ? width2 - width : width2;
        }
        // Starts a settle animation toward finalLeft while keeping the current top.
        this.dragHelper.settleCapturedViewAt(finalLeft, view.getTop());
        drawerLayout2.invalidate();
    }

    @Override
    public final boolean tryCaptureView(View view, int pointer) {
        DrawerLayout drawerLayout2 = drawerLayout;
        drawerLayout2.getClass();
        // Capture needs all three: the view is a drawer, it sits on this callback's edge, and its
        // lock mode is 0.
        return drawerLayout2.isDrawerView(view) && drawerLayout2.checkDrawerViewAbsoluteGravity(view, edgeGravity) && drawerLayout2.getDrawerLockMode(view) == 0;
    }
}
