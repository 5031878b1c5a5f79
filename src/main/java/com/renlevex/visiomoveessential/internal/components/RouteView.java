/*
 * Shows a bar with a close button and a route setup button, and keeps the request, result, route
 * and navigation of the current route. Each button broadcasts a signal: close sends
 * MapRequestSignal and setup sends RouteFailedSignal carrying the current request. The route state
 * is filled by RouteFoundSignal and cleared by MapRequestSignal. A RerouteSignal addressed to this
 * component re-announces either the new route or the stored one. ThemeChangedSignal supplies the
 * theme and resource helpers used for styling, ParametersLoadedSignal controls whether the setup
 * button is visible, and InsetsSignal pads the header sideways.
 */
package com.renlevex.visiomoveessential.internal.components;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.bundle.AppParameters;
import com.renlevex.visiomoveessential.internal.signal.MapRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.InsetsSignal;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.RerouteSignal;
import com.renlevex.visiomoveessential.internal.signal.RouteFailedSignal;
import com.renlevex.visiomoveessential.internal.signal.RouteFoundSignal;
import com.renlevex.visiomoveessential.internal.signal.ThemeChangedSignal;
import com.renlevex.visiomoveessential.internal.utils.ComponentView;
import com.renlevex.visiomoveessential.models.VMERouteRequest;
import com.renlevex.visiomoveessential.models.VMERouteResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The RouteView component is responsible for displaying buttons for the route.
 *  @exclude
 */
@Component
public class RouteView extends VgAfComponent implements ComponentView {

    private static final String TAG = "VisioMoveEssential";

    /**
     * The route and navigation holders start as the library's getNull() references rather than
     * Java null, so set can be called on them before any route arrives. ClearRouteHandler empties
     * them with set(null) instead of replacing the objects.
     */
    private VgIRouteRefPtr routeRef = VgIRouteRefPtr.getNull();
    private VgINavigationRefPtr navigationRef = VgINavigationRefPtr.getNull();
    /**
     * routeRequest is what the setup button sends, and it becomes null on MapRequestSignal;
     * routeResult is not reset there and keeps the last result.
     */
    private VMERouteRequest routeRequest;
    private VMERouteResult routeResult;

    private ViewGroup view;
    private ImageButton clearRouteButton;
    private Button routeSetupButton;
    private ThemeLoader themeLoader;
    private ResourceManager resourceManager;
    private AppParameters parameters;

    public RouteView(VgAfStateMachine modele, JSONObject arg) throws JSONException {
        super(modele, arg);

        LayoutInflater inflater = (LayoutInflater) mStateMachine.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; layout params come later from show.
        view = (ViewGroup) inflater.inflate(R.layout.vme_route_view, null);

        clearRouteButton = view.findViewById(R.id.clearRouteButton);
        clearRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MapRequestSignal is the same signal ClearRouteHandler below listens for, and
                // that handler empties the stored route.
                mStateMachine.sendBroadcast(new MapRequestSignal());
            }
        });

        routeSetupButton = view.findViewById(R.id.routeSetupButton);
        routeSetupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tagged with this component's ID; the request is null once the route has been
                // cleared.
                mStateMachine.sendBroadcast(new RouteFailedSignal(mID, routeRequest));
            }
        });
    }

    /**
     * Returns early until ThemeChangedSignal has set themeLoader; resourceManager is set in the
     * same handler, so it is present whenever themeLoader is.
     */
    private void applyTheme() {
        if (themeLoader == null)
            return;

        // The close icon is tinted with the secondary text color, passed as all three color
        // arguments of createTintedBitmap.
        clearRouteButton.setImageBitmap(resourceManager.createTintedBitmap(
                ContextCompat.getDrawable(mStateMachine.getContext(), R.drawable.vme_icon_close),
                themeLoader.getTextSecondaryColor(), themeLoader.getTextSecondaryColor(), themeLoader.getTextSecondaryColor()));

        view.setBackgroundColor(themeLoader.getPrimaryLightColor());
        view.setAlpha(0.95f);
        view.findViewById(R.id.headerSeparator).setBackgroundColor(themeLoader.getPrimaryDarkColor());
        ((TextView)view.findViewById(R.id.textView)).setTextColor(themeLoader.getTextPrimaryColor());
        routeSetupButton.setTextColor(themeLoader.getTextPrimaryColor());
    }

    @Override
    public int getViewId() {
        return R.id.routeView;
    }

    @Override
    public void show(ViewGroup parent, RelativeLayout.LayoutParams params) {

        // Params are applied only while the view is not visible, and the view is added only when
        // it has no parent; adding a view that already has a parent would throw
        // IllegalStateException.
        if (!view.isShown()) {
            view.setLayoutParams(params);
            if (view.getParent() == null) {
                parent.addView(view);
            }
        }
    }

    @Override
    public void hide(ViewGroup parent) {
        parent.removeView(view);
    }

    @Override
    public boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
        boolean handled = false;

        // Only the release of Back is consumed and clears the route; the ACTION_DOWN of the same
        // key returns false.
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
            themeLoader = (ThemeLoader) mStateMachine.getComponent("themeLoader");
            resourceManager = (ResourceManager) mStateMachine.getComponent("resourceManager");
            applyTheme();
        }
    }

    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class ParametersLoadedHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onParametersLoaded((ParametersLoadedSignal) o);
        }

        public void onParametersLoaded(ParametersLoadedSignal signal) {
            // The setup button is visible only when parameters exist and routing.setupEnabled is
            // true; otherwise it becomes INVISIBLE, which still keeps its layout space.
            parameters = signal.parameters;
            routeSetupButton.setVisibility(parameters != null &&
                    parameters.routing.setupEnabled ? View.VISIBLE :
                    View.INVISIBLE);
        }
    }

    @SignalHandler(signal = MapRequestSignal.class)
    public class ClearRouteHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onClearRoute((MapRequestSignal) o);
        }

        public void onClearRoute(MapRequestSignal signal) {
            if (routeRef != null) {
                routeRef.set(null);
            }
            if (navigationRef != null) {
                navigationRef.set(null);
            }
            routeRequest = null;
        }
    }

    @SignalHandler(signal = RouteFoundSignal.class)
    public class RouteFoundHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onRouteFound((RouteFoundSignal) o);
        }

        public void onRouteFound(RouteFoundSignal signal) {
            // The signal's route and navigation are put into this component's own holders through
            // set, so the holder objects keep their identity.
            routeRequest = signal.routeRequest;
            routeResult = signal.routeResult;
            routeRef.set(signal.route.get());
            navigationRef.set(signal.navigation.get());
        }
    }

    @SignalHandler(signal = RerouteSignal.class)
    public class RerouteHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onReroute((RerouteSignal) o);
        }

        public void onReroute(RerouteSignal signal) {
            // Reroutes requested by other components are ignored. With a non-null result the new
            // route is announced. With a null result, for example, RouteFoundSignal(routeRequest,
            // routeResult, routeRef, navigationRef) is broadcast, and RouteFoundHandler then
            // stores those same values back, so listeners receive the previous route again.
            if (signal.requesterId == mID) {
                if (signal.result != null) {
                    mStateMachine.sendBroadcast(new RouteFoundSignal(signal.request, signal.result, signal.route, signal.navigation));
                } else {
                    mStateMachine.sendBroadcast(new RouteFoundSignal(routeRequest, routeResult, routeRef, navigationRef));
                }
            }
        }
    }

    @SignalHandler(signal = InsetsSignal.class)
    public class InsetsHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onInsets((InsetsSignal) o);
        }

        public void onInsets(InsetsSignal signal) {
            // findViewById also matches the view it is called on, so this is the root when it
            // carries R.id.routeView, or else a descendant with that ID. Only start and end
            // padding come from the signal; top and bottom are set to 0.
            View headerView = view.findViewById(getViewId());
            if (headerView != null) {
                headerView.setPadding(signal.getStartInset(), 0, signal.getEndInset(), 0);
            }
        }
    }

}
