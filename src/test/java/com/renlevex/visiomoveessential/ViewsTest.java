/*
 * Tests three internal views on their own in a plain activity: the floor-change label's bounce
 * runs only while attached to a window, the sticky-footer list places children relative to itself,
 * and the triangle's drawing depends only on its current size.
 */
package com.renlevex.visiomoveessential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.renlevex.visiomoveessential.internal.views.VMEInstructionOverlay;
import com.renlevex.visiomoveessential.internal.views.VMEListViewWithStickyFooter;
import com.renlevex.visiomoveessential.internal.views.VMETriangleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Views that no map screen shows in a way a test can watch, on their own. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * A fresh set-up activity per test supplies the window that views are added to.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void floorChangeLabelBouncesOnlyInItsWindow() {
        VMEInstructionOverlay label = new VMEInstructionOverlay(activity);
        label.setIconResource(R.drawable.vme_icon_instruction_go_up);
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(label);
        // Adding then removing leaves the label attached once and now detached, the case where no
        // animation should run.
        content.removeView(label);
        // The looper runs a running animation to its end (the test runtime stops endless ones after
        // two cycles of 2 s): off the window, none runs.
        long start = SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SystemClock.uptimeMillis() - start < 100);
        content.addView(label);
        shadowOf(Looper.getMainLooper()).idle();
        // Once reattached, idling runs the bounce, so the clock moves past 3 s.
        assertTrue(SystemClock.uptimeMillis() - start > 3000);
    }

    @Test
    public void listWithStickyFooterLaysOutItsChildrenInsideItself() {
        VMEListViewWithStickyFooter list = new VMEListViewWithStickyFooter(activity);
        View footer = new View(activity);
        list.addView(footer);
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // Placed 100 px from its parent's left edge.
        list.layout(100, 0, 400, 500);
        // Laid out at left 100 and width 300, both the list's first child and the footer span 0 to
        // 300 in the list's own coordinates, not 100 to 400.
        for (View child : new View[] {list.getChildAt(0), footer}) {
            assertEquals(0, child.getLeft());
            assertEquals(300, child.getRight());
        }
    }

    @Test
    public void triangleDrawsOnlyItsCurrentSize() {
        VMETriangleView triangle = new VMETriangleView(activity, null);
        triangle.draw(canvas(50));
        Canvas resized = canvas(100);
        triangle.draw(resized);
        Canvas fresh = canvas(100);
        new VMETriangleView(activity, null).draw(fresh);
        // The shadow canvas records the drawing calls as text, so matching a fresh triangle's
        // record shows the earlier 50 px draw left nothing behind.
        assertEquals(shadowOf(fresh).getDescription(), shadowOf(resized).getDescription());
    }

    private static Canvas canvas(int width) {
        return new Canvas(Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888));
    }
}
