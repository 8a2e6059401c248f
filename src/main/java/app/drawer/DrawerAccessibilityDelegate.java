package app.drawer;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.drawerlayout.widget.DrawerLayout;

import compat.ActionWrapper;
import compat.NodeInfoWrapper;

import java.util.WeakHashMap;

import viewcompat.AccessibilityDelegateWrapper;
import viewcompat.ViewCompatStore;
import viewcompat.ViewDirectionHelper;
import viewcompat.ViewParentHelper;

/**
 * Accessibility delegate that always reports this view as a DrawerLayout and never lets it take
 * focus.
 */
public final class DrawerAccessibilityDelegate extends AccessibilityDelegateWrapper {
    public final DrawerLayout drawerLayout;
    public final Rect tempRect = new Rect();

    public DrawerAccessibilityDelegate(DrawerLayout drawerLayout2) {
        this.drawerLayout = drawerLayout2;
    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        accessibilityEvent.setClassName("androidx.drawerlayout.widget.DrawerLayout");
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoWrapper nodeInfo) {
        // When DrawerLayout.J is set, the original delegate fills the node directly. Otherwise it
        // fills a copy, whose fields are moved across one by one, and only children passing
        // DrawerLayout.l are added.
        boolean noCopyNeeded = DrawerLayout.J;
        View.AccessibilityDelegate delegate = this.originalDelegate;
        AccessibilityNodeInfo info = nodeInfo.info;
        if (noCopyNeeded) {
            delegate.onInitializeAccessibilityNodeInfo(view, info);
        } else {
            AccessibilityNodeInfo copy = AccessibilityNodeInfo.obtain(info);
            delegate.onInitializeAccessibilityNodeInfo(view, copy);
            // Source and parent are set on info directly, so the wrapper's cached ids are reset to
            // -1.
            nodeInfo.sourceId = -1;
            info.setSource(view);
            WeakHashMap views = ViewCompatStore.views;
            ViewParent parent = ViewParentHelper.getParentForAccessibility(view);
            if (parent instanceof View) {
                View parentView = (View) parent;
                nodeInfo.parentId = -1;
                info.setParent(parentView);
            }
            Rect rect = this.tempRect;
            copy.getBoundsInScreen(rect);
            info.setBoundsInScreen(rect);
            info.setVisibleToUser(copy.isVisibleToUser());
            info.setPackageName(copy.getPackageName());
            nodeInfo.setClassName(copy.getClassName());
            info.setContentDescription(copy.getContentDescription());
            info.setEnabled(copy.isEnabled());
            info.setFocused(copy.isFocused());
            info.setAccessibilityFocused(copy.isAccessibilityFocused());
            info.setSelected(copy.isSelected());
            nodeInfo.addActions(copy.getActions());
            // No read from copy may come after this; a recycled node goes back to the pool.
            copy.recycle();
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = group.getChildAt(i);
                if (DrawerLayout.l(child)) {
                    info.addChild(child);
                }
            }
        }
        // This runs on both paths: the class name is fixed, and focus and its two actions are
        // removed.
        nodeInfo.setClassName("androidx.drawerlayout.widget.DrawerLayout");
        info.setFocusable(false);
        info.setFocused(false);
        info.removeAction((AccessibilityNodeInfo.AccessibilityAction) ActionWrapper.ACTION_FOCUS.action);
        info.removeAction((AccessibilityNodeInfo.AccessibilityAction) ActionWrapper.ACTION_CLEAR_FOCUS.action);
    }

    @Override
    public final boolean onRequestSendAccessibilityEvent(ViewGroup viewGroup, View view, AccessibilityEvent accessibilityEvent) {
        // A child's event is forwarded only when DrawerLayout.J is set or the child passes
        // DrawerLayout.l. Otherwise it is dropped by returning false.
        return DrawerLayout.J || DrawerLayout.l(view) ? this.originalDelegate.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent) : false;
    }

    @Override
    public final boolean onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        // Only window-state-change events (type 32) skip the original delegate, and they always
        // report as handled.
        if (accessibilityEvent.getEventType() != 32) {
            return this.originalDelegate.dispatchPopulateAccessibilityEvent(view, accessibilityEvent);
        }
        accessibilityEvent.getText();
        DrawerLayout drawerLayout2 = this.drawerLayout;
        View openDrawer = drawerLayout2.g();
        if (openDrawer != null) {
            int j = drawerLayout2.j(openDrawer);
            drawerLayout2.getClass();
            WeakHashMap views = ViewCompatStore.views;
            Gravity.getAbsoluteGravity(j, ViewDirectionHelper.getLayoutDirection(drawerLayout2));
        }
        return true;
    }
}
