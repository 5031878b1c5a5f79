/*
 * Shows the name and HTML description of a place in a bottom sheet with a drag indicator. A
 * PlaceInfoSignal carries a place ID, which is looked up in the "placeDataSource" component at
 * that moment. Theme colours are applied on each ThemeChangedSignal. Releasing the back key
 * broadcasts a MapRequestSignal. The views are built once in the constructor, and show and hide
 * attach and detach the root.
 */
package com.renlevex.visiomoveessential.internal.components;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.contracts.PlaceRepository;
import com.renlevex.visiomoveessential.internal.signal.MapRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceInfoSignal;
import com.renlevex.visiomoveessential.internal.signal.ThemeChangedSignal;
import com.renlevex.visiomoveessential.internal.utils.ComponentView;
import com.renlevex.visiomoveessential.internal.views.VMEDragIndicatorView;
import com.renlevex.visiomoveessential.models.VMEPlace;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PlaceInfoView component shows the name and the description of the selected place in a
 * sheet at the bottom of the map.
 */
@Component
public class PlaceInfoView extends VgAfComponent implements ComponentView {

    private LinearLayout root;
    private LinearLayout sheet;
    /**
     * Given the theme with the other views in applyTheme, so it matches the sheet's colours.
     */
    private VMEDragIndicatorView dragIndicator;
    private TextView nameText;
    private TextView descriptionText;
    private ThemeLoader theme;

    /**
     * The view is built here, so it exists before any signal reaches it.
     */
    public PlaceInfoView(VgAfStateMachine machine, JSONObject arg) throws JSONException {
        super(machine, arg);
        createView();
    }

    /**
     * The root fills the container and keeps the sheet at its bottom; only the sheet takes
     * touches, the rest of the map stays usable.
     */
    private void createView() {
        Context context = mStateMachine.getContext();
        int margin = (int) context.getResources().getDimension(R.dimen.margin);

        root = new LinearLayout(context);
        root.setId(View.generateViewId());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);

        sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        // Double padding at the sides and bottom, single at the top where the drag indicator sits.
        sheet.setPadding(2 * margin, margin, 2 * margin, 2 * margin);
        // A clickable sheet consumes the touches that land on it, so they do not fall through to
        // the map beneath.
        sheet.setClickable(true);
        root.addView(sheet, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dragIndicator = new VMEDragIndicatorView(context, null);
        // Sized from the margin: with a 16-pixel margin the indicator is 80 by 8 pixels.
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(5 * margin, margin / 2);
        indicatorParams.gravity = Gravity.CENTER_HORIZONTAL;
        indicatorParams.bottomMargin = margin;
        sheet.addView(dragIndicator, indicatorParams);

        nameText = new TextView(context);
        // A plain float size is read in scaled pixels, so the name follows the user's font scale.
        nameText.setTextSize(20);
        sheet.addView(nameText);

        descriptionText = new TextView(context);
        sheet.addView(descriptionText);
    }

    private void applyTheme() {
        // Before the first theme change the views keep Android's default colours and the sheet has
        // no background.
        if (theme == null) {
            return;
        }
        sheet.setBackgroundColor(theme.getPrimaryLightColor());
        dragIndicator.setTheme(theme);
        nameText.setTextColor(theme.getTextPrimaryColor());
        descriptionText.setTextColor(theme.getTextSecondaryColor());
    }

    /**
     * An unknown place shows its ID and no description.
     */
    private void showPlace(String placeId) {
        // Looked up on each call, so a data source added or replaced later is used; without one,
        // the ID is shown.
        PlaceRepository places = (PlaceRepository) mStateMachine.getComponent("placeDataSource");
        VMEPlace place = (places != null && placeId != null) ? places.getPlace(placeId) : null;
        if (place != null) {
            nameText.setText(place.getName());
            // The description is HTML, rendered in compact mode so block elements are separated by
            // single line breaks.
            descriptionText.setText(HtmlCompat.fromHtml(place.getHtmlDescription(), HtmlCompat.FROM_HTML_MODE_COMPACT));
        } else {
            // A null ID leaves the name empty.
            nameText.setText(placeId);
            descriptionText.setText(null);
        }
    }

    @Override
    public int getViewId() {
        return root.getId();
    }

    @Override
    public void show(ViewGroup parent, RelativeLayout.LayoutParams params) {
        ComponentView.addToContainer(root, parent, params);
    }

    @Override
    public void hide(ViewGroup parent) {
        parent.removeView(root);
    }

    /**
     * Back closes the place info and returns to the map.
     */
    @Override
    public boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Acting only on ACTION_UP gives one map request per press, and the matching ACTION_DOWN
        // is not consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            handled = true;
            mStateMachine.sendBroadcast(new MapRequestSignal());
        }
        return handled;
    }

    // Signal Handlers

    @SignalHandler(signal = ThemeChangedSignal.class)
    public class ThemeChangedHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onThemeChanged((ThemeChangedSignal) o);
        }

        public void onThemeChanged(ThemeChangedSignal signal) {
            // Looked up by its composition name on each change, so a replaced loader is picked up.
            theme = (ThemeLoader) mStateMachine.getComponent("themeLoader");
            applyTheme();
        }
    }

    @SignalHandler(signal = PlaceInfoSignal.class)
    public class PlaceInfoHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onPlaceInfo((PlaceInfoSignal) o);
        }

        public void onPlaceInfo(PlaceInfoSignal signal) {
            // Only the ID is used; the position that the signal carries plays no part in what is
            // shown.
            showPlace(signal.placeId);
        }
    }
}
