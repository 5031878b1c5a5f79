package com.renlevex.visiomoveessential.internal.utils;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A component that owns one view which the state layout shows in, and hides from, the map
 * container.
 */
public interface ComponentView {
    /**
     * Adds the view to the container with the given layout parameters.
     */
    void show(ViewGroup container, RelativeLayout.LayoutParams params);

    /**
     * Removes the view from the container.
     */
    void hide(ViewGroup container);

    /**
     * The id of the root view, used to find it among the container's children.
     */
    int getViewId();

    /**
     * Offered each key event while the view is in the container; true consumes it.
     */
    boolean onKeyEvent(View view, int keyCode, KeyEvent event);

    /**
     * Adds a view that is not shown to the container with the given layout parameters, only when
     * it has no parent, since adding a view that already has a parent throws.
     */
    static void addToContainer(View view, ViewGroup container, RelativeLayout.LayoutParams params) {
        // Both tests must pass. A view that is showing or already has a parent is skipped
        // entirely, so its earlier layout parameters stay in effect.
        if (!view.isShown() && view.getParent() == null) {
            // The parameters are set before adding, so the container lays the view out with them
            // from the start.
            view.setLayoutParams(params);
            container.addView(view);
        }
    }
}
