package com.renlevex.visiomoveessential.internal.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.signal.LocatePlaceFinishSignal;
import com.renlevex.visiomoveessential.internal.signal.LocatePlaceRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.DidSelectPlaceSignal;
import com.renlevex.visiomoveessential.internal.signal.MapRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.ThemeChangedSignal;
import com.renlevex.visiomoveessential.internal.utils.ComponentView;
import com.renlevex.visiomoveessential.internal.views.VMESearchView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class manages the search button for the Place (also used for Category and POI).
 * Clicking on the button or focusing it sends a LocatePlaceRequestSignal
 */
@Component
public class LocatePlaceButton extends VgAfComponent implements ComponentView {

    private static final String TAG = "VisioMoveEssential";

    private VMESearchView searchView;
    private ResourceManager resourceManager;
    private ThemeLoader theme;
    private int pendingIndex = -1;

    /**
     * Builds the view at construction so searchView is never null for the layout and theme calls
     * that follow.
     */
    public LocatePlaceButton(VgAfStateMachine stateMachine, JSONObject properties) throws JSONException {
        super(stateMachine, properties);
        createView();
    }

    private void createView() {
        LayoutInflater inflater = (LayoutInflater) mStateMachine.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        searchView = (VMESearchView) inflater.inflate(R.layout.vme_locate_place_button_view, null, false);
        searchView.setAlpha(0.95f);
        searchView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendSearchBroadcast();
            }
        }
        );
        // Focus changes in both directions, gained and lost, send a request, so one tap can
        // broadcast more than once; the view side must tolerate repeated requests for the same id.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                sendSearchBroadcast();
            }
        });
    }

    // applies theme when theme data is available
    private void applyTheme() {
        // Theme is only set by ThemeReadyHandler, so before the first ThemeChangedSignal this does
        // nothing.
        if (null == theme) {
            return;
        }
        // set SearchView theme
        searchView.setTheme(theme);

        // set tintable icons
        int searchIconId = searchView.getResources().getIdentifier("android:id/search_mag_icon", null, null);
        // getIdentifier returns 0 when the platform has no such id, so the icon is tinted only
        // when the framework search icon exists.
        if (0 != searchIconId) {
            ImageView searchSearchMagIcon = searchView.findViewById(searchIconId);
            Drawable searchIconDrawable = searchView.getResources().getDrawable(R.drawable.vme_icon_search);
            // tint icon using dedicated resource manager method
            Bitmap searchIconBitmap = resourceManager.createTintedBitmap(searchIconDrawable,
                    theme.getTextSecondaryColor(), theme.getTextSecondaryColor(), theme.getTextSecondaryColor());
            searchSearchMagIcon.setImageBitmap(searchIconBitmap);
        }
    }

    /**
     * The request carries this component's mID, which comes back as requestId in
     * LocatePlaceFinishSignal and is how this button recognises its own result.
     */
    private void sendSearchBroadcast() {
        String query = mStateMachine.getContext().getString(R.string.LocatePlaceView_Search);
        mStateMachine.sendBroadcast(new LocatePlaceRequestSignal(mID, query));
    }

    /**
     * @hide
     * @return unique id of the wrapped view
     */
    @Override
    public int getViewId() {
        return R.id.locatePlaceViewButton;
    }

    /**
     * @hide
     * Removes the component view from the hosting layout
     * @param layout parent ViewGroup of the component view
     */
    @Override
    public void hide(ViewGroup layout) {
        layout.removeView(this.searchView);
    }

    /**
     * @hide
     * Adds the component view to the hosting layout
     * @param layout parent ViewGroup of the component view
     * @param params pre-set layout parameters for the component view
     */
    @Override
    public void show(ViewGroup layout, RelativeLayout.LayoutParams params ) {
        // don't add if already in layout
        if (!this.searchView.isShown()) {
            this.searchView.setLayoutParams( params );
            // A view that is hidden but still attached to a parent only gets new layout params;
            // adding it again would throw because a view can have only one parent.
            if (this.searchView.getParent() == null) {   // if not yet anywhere
                layout.addView(this.searchView);
            }
        }
    }

    /**
     * @hide
     * Processes Key events
     * @param view View calling this method
     * @param keyCode key pressed
     * @param event KeyEvent associated with the key pressed
     * @return true if the event has been handled, false otherwise
     */
    @Override
    public boolean onKeyEvent(View view, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    //***********************************************************************************************
    // Signal handlers
    //***********************************************************************************************

    /**
     * Applies the theme when it is loaded
     */
    @SignalHandler(signal = ThemeChangedSignal.class)
    public class ThemeReadyHandler extends VgAfSignalHandler {
        public void onLoaded(ThemeChangedSignal signal) {
            // Both components are looked up again on each theme change, so the latest registered
            // instances are used.
            resourceManager = (ResourceManager)mStateMachine.getComponent("resourceManager");
            theme = (ThemeLoader) mStateMachine.getComponent("themeLoader");
            applyTheme();
        }

        @Override
        public void handleSignal(Object o) {
            onLoaded((ThemeChangedSignal) o);
        }
    }

    /**
     * Selects the chosen Place for this request, or requests the map when none was chosen
     */
    @SignalHandler(signal = LocatePlaceFinishSignal.class)
    public class SearchSelectionHandler extends VgAfSignalHandler {
        public void onSearchSelected(LocatePlaceFinishSignal signal) {
            // Check the search request identifier
            if (signal.requestId.equals(mID)) {
                // A null or empty placeName means the search was closed without a choice, so the
                // map is requested instead.
                if (null != signal.placeName && !signal.placeName.isEmpty()) {
                    mStateMachine.sendBroadcast(new DidSelectPlaceSignal(signal.placeName));
                } else {
                    mStateMachine.sendBroadcast(new MapRequestSignal());
                }
            }
        }

        @Override
        public void handleSignal(Object o) {
            onSearchSelected((LocatePlaceFinishSignal) o);
        }
    }
}
