package com.renlevex.visiomoveessential.internal.components;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.signal.ThemeChangedSignal;
import com.renlevex.visiomoveessential.internal.utils.ComponentView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TopSafeMargin is the component to cover the top safe area padding, with the primary light color
 * to not show the map behind the safe area.
 */
@Component
public class TopSafeMargin extends VgAfComponent implements ComponentView {

    /** View covering the top safe area. */
    private View overlayView;

    /** ThemeLoader instance. */
    private ThemeLoader themeLoader;

    /**
     * Creates the view and loads it from the xml.
     */
    private void createView() {
        // The view is inflated with no parent, so its layout params are those given later to
        // show.
        LayoutInflater inflater = (LayoutInflater) mStateMachine.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Create the view
        overlayView = inflater.inflate(R.layout.vme_top_safe_margin_view, null);
    }

    /**
     * Component constructor.
     * @param {@link VgAfStateMachine} Reference to the parent StateMachine
     * @param {@link JSONObject} This component model
     * @throws JSONException when the model is wrong
     */
    public TopSafeMargin(VgAfStateMachine stateMachine, JSONObject component) throws JSONException {
        super(stateMachine, component);
        createView();
    }

    /**
     * Applies the theme background color to the view.
     */
    private void applyThemeBackground() {
        // No theme has been seen yet, since themeLoader is assigned only when the first
        // ThemeChangedSignal arrives.
        if (themeLoader == null)
            return;

        overlayView.setBackgroundColor(themeLoader.getPrimaryLightColor());
    }

    // =================================================================================
    // SIGNAL HANDLERS
    // =================================================================================

    /**
     * Handles theme changes.
     * Apply the theme background.
     */
    @SignalHandler(signal = ThemeChangedSignal.class)
    public class ThemeChangedHandler extends VgAfSignalHandler {

        /**
         * Handles theme changes.
         * Apply the theme background.
         * @param signal Received signal.
         */
        public void applyThemeChange(ThemeChangedSignal signal) {
            // The loader is looked up each time a signal arrives, not once in the constructor, so
            // the lookup happens only after ThemeLoader has broadcast its colors.
            themeLoader = (ThemeLoader) mStateMachine.getComponent("themeLoader");
            applyThemeBackground();
        }

        @Override
        public void handleSignal(Object signal) {
            applyThemeChange((ThemeChangedSignal) signal);
        }

    }

    // =================================================================================
    // IERRORVIEWHOST METHODS
    // =================================================================================

    /**
     * @inheritDoc
     */
    @Override
    public int getViewId() {
        return R.id.topSafeMargin;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void hide(ViewGroup parent) {
        // removeView does nothing if overlayView is not a child of parent.
        parent.removeView(overlayView);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void show(ViewGroup parent, RelativeLayout.LayoutParams params) {
        // A view that is already attached is left alone, so repeated calls never add it twice or
        // replace its layout params.
        if (overlayView.isShown() || overlayView.getParent() != null) {
            return;
        }
        overlayView.setLayoutParams(params);
        // This check always passes at this point, because the early return above has already ruled
        // out an existing parent.
        if(overlayView.getParent() == null) {
            parent.addView(overlayView);
        }
    }

    /**
     * @return false, we should not do anything with this.
     */
    @Override
    public boolean onKeyEvent(View view, int code, KeyEvent event) {
        // Key events are never consumed, so they pass on to other handlers.
        return false;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void dispose() {
        super.dispose();
    }
}
