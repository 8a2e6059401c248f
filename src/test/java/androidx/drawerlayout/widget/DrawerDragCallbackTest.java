/*
 * Drives DrawerDragCallback and DrawerAccessibilityDelegate, used here without imports from this
 * package, against a real DrawerLayout under Robolectric. The drag test lays out a 1080 by 1920
 * layout with a 300-wide left drawer, drags the drawer by hand through the callback's
 * ViewDragHelper and lets the settle finish. The accessibility test opens a titled drawer and then
 * an untitled one and checks the text of each window-state event.
 */
package androidx.drawerlayout.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;

import androidx.customview.widget.ViewDragHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawerDragCallbackTest {
    @Test
    public void drawerReleasedPastHalfItsWidthSettlesOpen() {
        Context context = RuntimeEnvironment.getApplication();
        DrawerLayout drawerLayout = new DrawerLayout(context);
        drawerLayout.addView(new View(context), new DrawerLayout.LayoutParams(-1, -1));
        View drawer = new View(context);
        drawerLayout.addView(drawer, new DrawerLayout.LayoutParams(300, -1, Gravity.LEFT));
        // Measure and layout give the drawer its closed position, left at -300, which the drag
        // starts from.
        drawerLayout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        drawerLayout.layout(0, 0, 1080, 1920);
        DrawerDragCallback callback = new DrawerDragCallback(drawerLayout, Gravity.LEFT);
        // The helper needs the callback to exist, so it is created afterwards and stored back into
        // the callback.
        callback.dragHelper = ViewDragHelper.create(drawerLayout, callback);

        // Dragged from -300 to -100: two thirds on screen, then let go without a fling.
        callback.dragHelper.captureChildView(drawer, 0);
        drawer.offsetLeftAndRight(200);
        // Moving the view does not call the callback, so the position change is reported by hand
        // with dx 200.
        callback.onViewPositionChanged(drawer, drawer.getLeft(), drawer.getTop(), 200, 0);
        // An up event with no movement history releases the captured view without fling velocity.
        callback.dragHelper.processTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Under Robolectric this advances the clock instead of blocking, so the settle has time to
        // reach its end.
        SystemClock.sleep(1000);
        // false runs the settle step synchronously, and with the time passed it lands the drawer
        // at its end position.
        callback.dragHelper.continueSettling(false);

        assertEquals(0, drawer.getLeft());
        assertTrue(drawerLayout.isDrawerOpen(drawer));
    }

    @Test
    public void windowStateEventAnnouncesTheOpenDrawersTitleOnly() {
        Context context = RuntimeEnvironment.getApplication();
        DrawerLayout drawerLayout = new DrawerLayout(context);
        drawerLayout.addView(new View(context), new DrawerLayout.LayoutParams(-1, -1));
        View titled = new View(context);
        drawerLayout.addView(titled, new DrawerLayout.LayoutParams(300, -1, Gravity.LEFT));
        View untitled = new View(context);
        drawerLayout.addView(untitled, new DrawerLayout.LayoutParams(300, -1, Gravity.RIGHT));
        drawerLayout.setDrawerTitle(GravityCompat.START, "Keys");
        ViewCompat.setAccessibilityDelegate(drawerLayout, new DrawerAccessibilityDelegate(drawerLayout));

        AccessibilityEvent closed = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // With no drawer open the event is still handled but carries no text.
        assertTrue(drawerLayout.dispatchPopulateAccessibilityEvent(closed));
        assertTrue(closed.getText().isEmpty());

        // false skips the animation, so the drawer is already open when the event is dispatched.
        drawerLayout.openDrawer(titled, false);
        AccessibilityEvent open = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        drawerLayout.dispatchPopulateAccessibilityEvent(open);
        // Only the START drawer was given a title, so only its opening adds text.
        assertEquals(java.util.List.of("Keys"), open.getText());

        drawerLayout.closeDrawer(titled, false);
        drawerLayout.openDrawer(untitled, false);
        AccessibilityEvent noTitle = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        drawerLayout.dispatchPopulateAccessibilityEvent(noTitle);
        // An open drawer without a title adds nothing.
        assertTrue(noTitle.getText().isEmpty());
    }
}
