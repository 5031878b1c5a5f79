package com.renlevex.visiomoveessential.internal.components;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.contracts.PlaceRepository;
import com.renlevex.visiomoveessential.internal.signal.ComputeRouteFinishSignal;
import com.renlevex.visiomoveessential.internal.signal.ComputeRouteRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.LocatePlaceFinishSignal;
import com.renlevex.visiomoveessential.internal.signal.LocatePlaceRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.RerouteSignal;
import com.renlevex.visiomoveessential.internal.signal.RouteFailedSignal;
import com.renlevex.visiomoveessential.internal.signal.ThemeChangedSignal;
import com.renlevex.visiomoveessential.internal.utils.ComponentView;
import com.renlevex.visiomoveessential.models.VMEPlace;
import com.renlevex.visiomoveessential.models.VMEPosition;
import com.renlevex.visiomoveessential.models.VMERouteRequest;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The RouteSetupView component lets the user set up a route that could not be computed as asked,
 * or that the route view wants changed: it shows the origin and the destinations, each picked
 * with the place search, and computes the route. The outcome goes back to the component that
 * asked, in a RerouteSignal: with the route found, or without a result when the user closes the
 * view.
 */
@Component
public class RouteSetupView extends VgAfComponent implements ComponentView {

    private LinearLayout root;
    private ImageButton closeButton;
    private LinearLayout placeRows;
    private Button computeButton;
    private TextView errorText;
    private ThemeLoader theme;
    private ResourceManager resourceManager;

    /** The component that asked for the setup, and its request */
    private UUID requesterId;
    /**
     * Starts as an empty request so the compute button has one to send before the first
     * RouteFailedSignal arrives.
     */
    private VMERouteRequest request = new VMERouteRequest();
    /** The row whose place is being searched: 0 is the origin, i the destination i - 1 */
    private int searchedRow;

    public RouteSetupView(VgAfStateMachine machine, JSONObject arg) throws JSONException {
        super(machine, arg);
        createView();
    }

    private void createView() {
        Context context = mStateMachine.getContext();
        int margin = (int) context.getResources().getDimension(R.dimen.margin);
        int size = (int) context.getResources().getDimension(R.dimen.search_view_button_height);

        root = new LinearLayout(context);
        root.setId(View.generateViewId());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);
        // A clickable panel takes taps on its background, so they do not fall through to the views
        // beneath it.
        root.setClickable(true);

        closeButton = new ImageButton(context);
        // Without the default button background, only the tinted icon set in applyTheme shows.
        closeButton.setBackground(null);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        root.addView(closeButton, new LinearLayout.LayoutParams(size, size));

        placeRows = new LinearLayout(context);
        placeRows.setOrientation(LinearLayout.VERTICAL);
        root.addView(placeRows);

        errorText = new TextView(context);
        root.addView(errorText);

        computeButton = new Button(context);
        computeButton.setText(android.R.string.ok);
        computeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The previous error is cleared before each computation, and a new failure sets it
                // again in RouteComputedHandler.
                errorText.setText(null);
                // mID goes with the request so that RouteComputedHandler can keep only the results
                // of its own computations.
                mStateMachine.sendBroadcast(new ComputeRouteRequestSignal(mID, request));
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size);
        buttonParams.gravity = Gravity.END;
        root.addView(computeButton, buttonParams);
    }

    /**
     * One row for the origin, then one per destination, or one empty row when there is no
     * destination yet. A row opens the place search for its place.
     */
    private void createRows() {
        placeRows.removeAllViews();
        Context context = mStateMachine.getContext();
        int size = (int) context.getResources().getDimension(R.dimen.search_view_button_height);
        // There are always at least two rows: no destination gives 2 rows (origin and one empty
        // row), three destinations give 4.
        int rowCount = 1 + Math.max(1, request.getDestinations().size());
        for (int i = 0; i < rowCount; i++) {
            // The row past the last destination gets null, so it shows its hint; a place chosen
            // there is appended as a new destination.
            Object place = i == 0 ? request.getOrigin()
                    : (i - 1 < request.getDestinations().size() ? request.getDestinations().get(i - 1) : null);
            TextView row = new TextView(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setText(describe(place));
            row.setHint(android.R.string.search_go);
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only one search runs at a time; this remembers which row its answer belongs
                    // to.
                    searchedRow = index;
                    // The search starts with an empty query, and mID lets PlaceFoundHandler
                    // recognise the answer.
                    mStateMachine.sendBroadcast(new LocatePlaceRequestSignal(mID, ""));
                }
            });
            placeRows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        }
        // A route needs an origin and at least one destination.
        computeButton.setEnabled(request.getOrigin() != null && !request.getDestinations().isEmpty());
        // The rows are new views, so the theme colours must be applied to them again.
        applyTheme();
    }

    /**
     * The name of a place ID (the ID itself for an unknown place), the coordinates of a position.
     */
    private String describe(Object place) {
        if (place instanceof String) {
            // Without a placeDataSource component, or for an unknown ID, the raw ID is shown.
            PlaceRepository places = (PlaceRepository) mStateMachine.getComponent("placeDataSource");
            VMEPlace found = places != null ? places.getPlace((String) place) : null;
            return found != null ? found.getName() : (String) place;
        } else if (place instanceof VMEPosition) {
            VMEPosition position = (VMEPosition) place;
            // Locale.US keeps a dot as the decimal separator whatever the device locale: latitude
            // 48.858370 and longitude 2.294481 show as "48.85837, 2.29448".
            return String.format(Locale.US, "%.5f, %.5f", position.getLatitude(), position.getLongitude());
        }
        // Null and any other type give no text, so the row's hint shows.
        return null;
    }

    /**
     * Gives the request back to its requester without a route.
     */
    private void finish() {
        // The three null values tell the requester that the view was closed without a route. The
        // request goes back with any edits made.
        mStateMachine.sendBroadcast(new RerouteSignal(requesterId, request, null, null, null));
    }

    private void applyTheme() {
        // Colours are applied only once the theme component has been set by a ThemeChangedSignal.
        if (theme == null) {
            return;
        }
        root.setBackgroundColor(theme.getPrimaryLightColor());
        int iconColor = theme.getTextSecondaryColor();
        // resourceManager is fetched in the same handler that sets theme.
        closeButton.setImageBitmap(resourceManager.createTintedBitmap(
                ContextCompat.getDrawable(mStateMachine.getContext(), R.drawable.vme_icon_close), iconColor, iconColor, iconColor));
        for (int i = 0; i < placeRows.getChildCount(); i++) {
            TextView row = (TextView) placeRows.getChildAt(i);
            row.setTextColor(theme.getTextPrimaryColor());
            row.setHintTextColor(theme.getTextSecondaryColor());
        }
        errorText.setTextColor(theme.getTextSecondaryColor());
        computeButton.setTextColor(theme.getAccentColor());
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
     * Back closes the setup, as the close button does.
     */
    @Override
    public boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the key release counts, so one press finishes once rather than on both down and up.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            handled = true;
            finish();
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
            theme = (ThemeLoader) mStateMachine.getComponent("themeLoader");
            resourceManager = (ResourceManager) mStateMachine.getComponent("resourceManager");
            applyTheme();
        }
    }

    /**
     * A request given without one (the route view's after a clear) starts an empty request.
     */
    @SignalHandler(signal = RouteFailedSignal.class)
    public class SetupRequestHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onSetupRequest((RouteFailedSignal) o);
        }

        public void onSetupRequest(RouteFailedSignal signal) {
            // Each setup signal replaces the requester and the request, and rebuilds every row.
            requesterId = signal.requesterId;
            request = signal.request != null ? signal.request : new VMERouteRequest();
            createRows();
        }
    }

    /**
     * Puts the place found in the searched row, then asks for the setup again, which brings the
     * view back from the search.
     */
    @SignalHandler(signal = LocatePlaceFinishSignal.class)
    public class PlaceFoundHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onPlaceFound((LocatePlaceFinishSignal) o);
        }

        public void onPlaceFound(LocatePlaceFinishSignal signal) {
            // Answers to searches started by other components are ignored.
            if (!mID.equals(signal.requestId)) {
                return;
            }
            // placeName carries the ID of the place chosen; it is empty when the search was
            // closed without a choice.
            String placeId = signal.placeName;
            if (placeId != null && !placeId.isEmpty()) {
                // Row 0 sets the origin, a row within the destinations replaces that destination,
                // and the extra empty row appends one.
                if (searchedRow == 0) {
                    request.setOrigin(placeId);
                } else if (searchedRow - 1 < request.getDestinations().size()) {
                    request.replaceDestination(searchedRow - 1, placeId);
                } else {
                    request.addDestination(placeId);
                }
            }
            // This is sent even when the search was closed without a choice. It comes back to
            // SetupRequestHandler here, which rebuilds the rows with the same requester.
            mStateMachine.sendBroadcast(new RouteFailedSignal(requesterId, request));
        }
    }

    @SignalHandler(signal = ComputeRouteFinishSignal.class)
    public class RouteComputedHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onRouteComputed((ComputeRouteFinishSignal) o);
        }

        public void onRouteComputed(ComputeRouteFinishSignal signal) {
            // Only results of computations this component asked for are handled.
            if (!mID.equals(signal.requesterId)) {
                return;
            }
            // Only a valid route goes back to the requester. Otherwise the error is shown and the
            // view stays open, so the user can change places and retry.
            if (signal.route != null && signal.route.isValid()) {
                mStateMachine.sendBroadcast(new RerouteSignal(requesterId, request, signal.result, signal.route, signal.navigation));
            } else {
                errorText.setText(signal.error);
            }
        }
    }
}
