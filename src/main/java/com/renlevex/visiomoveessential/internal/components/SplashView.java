/*
 * Builds the splash screen from a layout with a status text and a gray-tinted progress spinner,
 * and shows or removes it when asked. On each state change of the state machine, it writes the
 * message that belongs to the new loading phase into the status text. Any state without its own
 * message clears the text.
 */
package com.renlevex.visiomoveessential.internal.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.abaf.runtime.VgAfStateSignal;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.bundle.AppState;
import com.renlevex.visiomoveessential.internal.utils.ComponentView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SplashView component is responsible for displaying the application
 * splash screen.
 * @exclude
 */
@Component
public class SplashView extends VgAfComponent implements ComponentView {

    private TextView statusText = null;
    private LinearLayout root = null;

    public SplashView(VgAfStateMachine machine, JSONObject arg) throws JSONException {
        super(machine, arg);

        // Inflated in the constructor, so statusText exists before the first state signal arrives.
        inflateView();
    }

    private void inflateView() {
        LayoutInflater inflater = (LayoutInflater) mStateMachine.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = (LinearLayout) inflater.inflate(R.layout.vme_splash_view, null);

        statusText = root.findViewById(R.id.statusText);

        ProgressBar progressBar = root.findViewById(R.id.progressBar);
        // MULTIPLY with gray scales the spinner drawable's colors toward gray.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public int getViewId() {
        return R.id.splashView;
    }

    @Override
    public void show(ViewGroup parent, RelativeLayout.LayoutParams params) {
        // Adds the root only when it is neither visible nor attached, so repeated show calls never
        // add it twice. Once the root is attached, the params are left as they are.
        if (!root.isShown() && (root.getParent() == null)) {
            root.setLayoutParams(params);
            if (root.getParent() == null) {
                parent.addView(root);
            }
        }
    }

    @Override
    public void hide(ViewGroup parent) {
        parent.removeView(root);
    }

    @Override
    public boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
        // Returns false for every key, so key events are never consumed here.
        return false;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    // Signal Handlers

    @SignalHandler(signal = VgAfStateSignal.class)
    public class StateChangeHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onStateChanged((VgAfStateSignal)o);
        }

        public void onStateChanged(VgAfStateSignal signal) {
            // mNewState must be an AppState, or the cast fails. Example: a switch to LOAD_MAP
            // shows SplashView_LoadingMap, while any AppState not listed here sets the text to an
            // empty string.
            switch ((AppState)signal.mNewState) {
                case UPDATE_BUNDLE:
                    statusText.setText(R.string.SplashView_UpdatingBundle);
                    break;
                case LOAD_PARAMETERS:
                    statusText.setText(R.string.SplashView_LoadingParameters);
                    break;
                case LOAD_MAP:
                    statusText.setText(R.string.SplashView_LoadingMap);
                    break;
                case LOAD_PLACE_DATA:
                    statusText.setText(R.string.SplashView_LoadingPlaceData);
                    break;
                case SELECT_DATASET:
                    statusText.setText(R.string.SplashView_SelectingDataset);
                    break;
                default:
                    statusText.setText("");
                    break;
            }
        }
    }

}
