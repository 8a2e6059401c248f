/*
 * Shapes how a DrawerLayout appears to accessibility services. It reports the layout's class name
 * on events and node info, and strips focusability and the focus actions from the layout's node.
 * It limits the node's children and the forwarded child events to children accepted by
 * DrawerLayout.includeChildForAccessibility. For one event type it fills the event text with the
 * open drawer's title. tempRect is shared scratch storage reused on every node-info call.
 */
package androidx.drawerlayout.widget;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;

import java.util.List;

public final class DrawerAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final DrawerLayout drawerLayout;
    /**
     * Scratch rectangle that carries bounds from the filled copy to the real node; its contents
     * mean nothing between calls.
     */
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
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat nodeInfo) {
        // When DrawerLayout.CAN_HIDE_DESCENDANTS is set, the original delegate fills the node
        // directly. Otherwise it fills a copy, whose fields are moved across one by one, and only
        // children passing DrawerLayout.includeChildForAccessibility are added.
        boolean noCopyNeeded = DrawerLayout.CAN_HIDE_DESCENDANTS;
        AccessibilityNodeInfo info = nodeInfo.unwrap();
        if (noCopyNeeded) {
            super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
        } else {
            // The copy comes from the node pool and is filled by the base delegate so its values
            // can be moved across selectively. Children on the copy are never transferred; the
            // loop below adds the accepted ones instead.
            AccessibilityNodeInfo copy = AccessibilityNodeInfo.obtain(info);
            super.onInitializeAccessibilityNodeInfo(view, AccessibilityNodeInfoCompat.wrap(copy));
            // The parent is set on info directly, so the wrapper's cached parent id is reset to -1.
            nodeInfo.setSource(view);
            ViewParent parent = ViewCompat.getParentForAccessibility(view);
            if (parent instanceof View) {
                View parentView = (View) parent;
                nodeInfo.mParentVirtualDescendantId = -1;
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
            // getActions on the platform node returns a bit mask, so all of the copy's actions are
            // added as one combined mask.
            nodeInfo.addAction(copy.getActions());
            // Recycled only after every needed field has been read, since the pooled object may be
            // reused afterwards.
            copy.recycle();
            // The cast assumes the delegate is installed on a ViewGroup; any other view throws
            // ClassCastException here.
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = group.getChildAt(i);
                if (DrawerLayout.includeChildForAccessibility(child)) {
                    info.addChild(child);
                }
            }
        }
        // Applied on both branches, so the layout's own node is never reported as focusable and
        // offers neither focus action.
        nodeInfo.setClassName("androidx.drawerlayout.widget.DrawerLayout");
        info.setFocusable(false);
        info.setFocused(false);
        nodeInfo.removeAction(AccessibilityActionCompat.ACTION_FOCUS);
        nodeInfo.removeAction(AccessibilityActionCompat.ACTION_CLEAR_FOCUS);
    }

    @Override
    public final boolean onRequestSendAccessibilityEvent(ViewGroup viewGroup, View view, AccessibilityEvent accessibilityEvent) {
        // A child's event is forwarded only when DrawerLayout.CAN_HIDE_DESCENDANTS is set or the
        // child passes DrawerLayout.includeChildForAccessibility. Otherwise it is dropped by
        // returning false.
        return DrawerLayout.CAN_HIDE_DESCENDANTS || DrawerLayout.includeChildForAccessibility(view) ? super.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent) : false;
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        // Only events of type 32 get special handling; every other type goes through the base
        // delegate unchanged.
        if (accessibilityEvent.getEventType() != 32) {
            return super.dispatchPopulateAccessibilityEvent(view, accessibilityEvent);
        }
        List<CharSequence> text = accessibilityEvent.getText();
        DrawerLayout drawerLayout2 = this.drawerLayout;
        // When no drawer is open, no text is added but the method still returns true.
        View openDrawer = drawerLayout2.findOpenDrawer();
        if (openDrawer != null) {
            int j = drawerLayout2.getDrawerViewAbsoluteGravity(openDrawer);
            drawerLayout2.getClass();
            // The drawer's gravity is resolved against the layout direction before the title
            // lookup; a null title adds nothing.
            CharSequence title = drawerLayout2.getDrawerTitle(Gravity.getAbsoluteGravity(j, ViewCompat.getLayoutDirection(drawerLayout2)));
            if (title != null) {
                text.add(title);
            }
        }
        // Returning true without calling the base delegate keeps children from adding their own
        // text to this event type.
        return true;
    }
}
