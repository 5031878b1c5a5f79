/*
 * Lays out the map screen's component views inside a container view according to the current app
 * state, driven by four broadcast signals. A state signal runs applyState, which hides the views
 * it does not keep and shows each present view with layout params built from dimension resources
 * and the stored window insets. An insets change reruns applyState for the stored state. A
 * parameters signal supplies the feature flags that several states read. A map view signal
 * supplies the container and installs key and hierarchy listeners on it. Components are looked up
 * by name at construction, so any that are absent stay null and are skipped.
 */
package com.renlevex.visiomoveessential.internal.components;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.RelativeLayout.ABOVE;
import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_END;
import static android.widget.RelativeLayout.ALIGN_PARENT_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.ALIGN_PARENT_START;
import static android.widget.RelativeLayout.ALIGN_PARENT_TOP;
import static android.widget.RelativeLayout.BELOW;
import static android.widget.RelativeLayout.CENTER_HORIZONTAL;
import static android.widget.RelativeLayout.CENTER_IN_PARENT;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout.LayoutParams;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.abaf.runtime.VgAfStateSignal;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.contracts.ViewVisibilitySettings;
import com.renlevex.visiomoveessential.internal.bundle.AppState;
import com.renlevex.visiomoveessential.internal.bundle.AppParameters;
import com.renlevex.visiomoveessential.internal.signal.InsetsSignal;
import com.renlevex.visiomoveessential.internal.signal.MapViewSignal;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.utils.ComponentView;
import com.renlevex.visiomoveessential.internal.utils.LanguageProvider;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the ViewVisibilitySettings for the selector and navigation header; those setters
 * only store a flag, so a change shows up at the next applyState, not at once.
 */
@Component
public class StateLayoutComponent extends VgAfComponent implements ViewVisibilitySettings {

  /**
   * Each of these is filled from mComponents by lookupComponents and stays null when no component
   * of that name is configured; every use in applyState checks for null or goes through a
   * visibility helper that does.
   */
  private ComponentView selectorView      = null;
  private ComponentView sceneView         = null;
  private ComponentView placeInfoView     = null;
  private ComponentView compassView       = null;
  private ComponentView locationTrackerView = null;
  private ComponentView locatePlaceButtonView = null;
  private ComponentView locatePlaceView   = null;
  private ComponentView routeSetupView    = null;
  private ComponentView topSafeMarginView = null;
  private ComponentView routeView         = null;
  private ComponentView navigationView    = null;
  private ComponentView errorView         = null;
  private ComponentView splashView        = null;
  /**
   * Null until the first ParametersLoadedSignal; besides applyState, updateHeaderSeparator and
   * placeInfoLayoutParams also read it without a null check.
   */
  private AppParameters featureFlags             = null;
  /**
   * Fixed-size list that may hold nulls; its order sets which component the key listener offers an
   * event to first.
   */
  private List<ComponentView> componentList;
  private boolean selectorEnabled = true;
  private boolean routeEnabled    = true;
  /**
   * UNKNOWN until the first state signal; kept so that an insets change can rebuild the same
   * layout.
   */
  private AppState currentState = AppState.UNKNOWN;

  /**
   * Field initializers such as margin run right after the super call and before lookupComponents,
   * so they can use mStateMachine's context.
   */
  public StateLayoutComponent(VgAfStateMachine vgAfStateMachine, JSONObject componentConfiguration)
      throws JSONException {
    super(vgAfStateMachine, componentConfiguration);
    lookupComponents();
  }

  /**
   * The cast to AppState throws ClassCastException if a state machine sends a state of another
   * type.
   */
  @SignalHandler(signal = VgAfStateSignal.class)
  public class StateSignalHandler extends VgAfSignalHandler {
    public void onStateSignal(VgAfStateSignal vgAfStateSignal) {
      AppState pNewState = (AppState) vgAfStateSignal.mNewState;
      applyState(pNewState);
    }

    @Override
    public void handleSignal(Object signal) {
      onStateSignal((VgAfStateSignal) signal);
    }
  }

  @SignalHandler(signal = InsetsSignal.class)
  public class InsetsHandler extends VgAfSignalHandler {
    public void applyInsets(InsetsSignal insetsSignal) {
      // Relayout happens only when at least one of the four insets differs, so repeated identical
      // signals cost nothing.
      if (topInset != insetsSignal.getTopInset()
          || bottomInset != insetsSignal.getBottomInset()
          || endInset != insetsSignal.getEndInset()
          || startInset != insetsSignal.getStartInset()) {
        topInset = insetsSignal.getTopInset();
        bottomInset = insetsSignal.getBottomInset();
        endInset = insetsSignal.getEndInset();
        startInset = insetsSignal.getStartInset();
        // currentState is UNKNOWN until the first state signal, and applyState lays out nothing
        // for it, so insets arriving before any state are only kept.
        applyState(currentState);
      }
    }

    @Override
    public void handleSignal(Object signal) {
      applyInsets((InsetsSignal) signal);
    }
  }

  /**
   * Only stores the parameters; nothing is relaid out, so new flags take effect at the next state
   * or insets change.
   */
  @SignalHandler(signal = ParametersLoadedSignal.class)
  public class FeatureFlagsHandler extends VgAfSignalHandler {
    public void applyFeatureFlags(ParametersLoadedSignal parametersLoadedSignal) {
      featureFlags = parametersLoadedSignal.parameters;
    }

    @Override
    public void handleSignal(Object signal) {
      applyFeatureFlags((ParametersLoadedSignal) signal);
    }
  }

  /**
   * Hands the signal's map view to bindContainer, which makes it the parent that every show and
   * hide call uses.
   */
  @SignalHandler(signal = MapViewSignal.class)
  public class MapViewHandler extends VgAfSignalHandler {
    public void applyMapView(MapViewSignal mapViewSignal) {
      bindContainer(mapViewSignal.mapView);
    }

    @Override
    public void handleSignal(Object signal) {
      applyMapView((MapViewSignal) signal);
    }
  }

  private ViewGroup container;

  /**
   * getDimension returns pixels as a float and the cast truncates, e.g. 16.8 becomes 16; the same
   * holds for the two dimensions below.
   */
  private int margin = (int) mStateMachine.getContext().getResources()
                                          .getDimension(R.dimen.margin);

  private int searchViewButtonHeight = (int) mStateMachine.getContext()
                                                          .getResources()
                                                          .getDimension(
                                                              R.dimen.search_view_button_height);
  private int bigElevationShadow = (int) mStateMachine.getContext().getResources().
      getDimension(R.dimen.big_elevation_shadow);

  /**
   * Three cases: below API 21 nothing changes (the outer if holds and the inner if fails); on 21
   * or later with navigation enabled the view gets no elevation and a visible separator; on 21 or
   * later without navigation it gets bigElevationShadow and the separator is hidden.
   */
  private void updateHeaderSeparator(View childAt) {
    if (featureFlags.navigation.enabled || (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        childAt.setElevation(0);
        childAt.findViewById(R.id.headerSeparator).setVisibility(View.VISIBLE);
      }
    } else {
      childAt.setElevation(bigElevationShadow);
      childAt.findViewById(R.id.headerSeparator).setVisibility(View.GONE);
    }
  }

  /**
   * All zero until the first InsetsSignal; start and end insets feed the mirrored side margins in
   * the layout params below.
   */
  private int topInset = 0;
  private int endInset = 0;
  private int startInset = 0;
  private int bottomInset = 0;

  /**
   * The container is made focusable and given focus so that its OnKeyListener receives key events.
   */
  private void bindContainer(ViewGroup container) {
    this.container = container;
    this.container.setFocusable(true);
    this.container.setFocusableInTouchMode(true);
    this.container.requestFocus();

    this.container.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // The first component, in componentList order, whose view is a direct child of the
        // container and returns true from onKeyEvent takes the event; if none does, false lets the
        // event go on.
        for (ComponentView cmp : componentList) {
          if (cmp == null || !isViewInContainer(cmp)) {
            continue;
          }
          handled = cmp.onKeyEvent(v, keyCode, event);
          if (handled) {
            break;
          }
        }
        return handled;
      }
    });
    this.container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
      @Override
      public void onChildViewAdded(View rootView, View childAt) {
        // Runs each time a child with the route view's id is added, so the separator and elevation
        // follow the feature flags as they stand when ROUTE shows it.
        if (childAt.getId() == R.id.routeView) {
          updateHeaderSeparator(childAt);
        }
      }

      @Override
      public void onChildViewRemoved(View parent, View child) {
        // ignored
      }
    });
  }

  /**
   * Sets currentState first so a later insets change can reapply the same layout. featureFlags is
   * read without a null check in MAP, PLACE_INFO and ROUTE, so a ParametersLoadedSignal must
   * arrive before any of those states.
   */
  private void applyState(AppState appState) {
    currentState = appState;
    switch (appState) {
      case ERROR:
        hideAllViews();
        if (errorView != null) {
          errorView.show(container, centeredLayoutParams());
        }
        break;
      case UPDATE_BUNDLE:
        hideAllViews();
        if (splashView != null) {
          splashView.show(container, wrapContentLayoutParams());
        }
        break;
      case MAP:
        // Keeping sceneView out of the hide pass means only its layout params are renewed by the
        // show call that follows.
        hideViewsExcept(Arrays.asList(sceneView));
        if (sceneView != null) {
          sceneView.show(container, fullScreenLayoutParams());
        }
        // The compass is given placeInfoLayoutParams and the tracker compassLayoutParams;
        // RelativeLayout resolves ABOVE anchors at measure time, so adding the compass before the
        // tracker it refers to still works.
        if (featureFlags.compass.enabled) {
          if (compassView != null) {
            compassView.show(container, placeInfoLayoutParams());
          }
        }
        if (featureFlags.locationTracker.enabled) {
          if (locationTrackerView != null) {
            locationTrackerView.show(container, compassLayoutParams());
          }
        }
        if (featureFlags.locatePlace.enabled) {
          if (locatePlaceButtonView != null) {
            locatePlaceButtonView.show(container, topBarLayoutParams());
          }
        }
        // Leaving the switch here just skips the selector; nothing follows it in this case.
        if (!isSelectorViewVisible()) {
          break;
        }
        if (selectorView != null) {
          selectorView.show(container, bottomCenteredLayoutParams());
        }
        break;
      // The scene is kept but not shown again, so it keeps whatever layout params the previous
      // state gave it.
      case ROUTE_SETUP:
        hideViewsExcept(Arrays.asList(sceneView));
        if (routeSetupView != null) {
          routeSetupView.show(container, topLayoutParams());
        }
        break;
      case PLACE_INFO:
        hideViewsExcept(Arrays.asList(sceneView));
        if (sceneView != null) {
          sceneView.show(container, fullScreenLayoutParams());
        }
        if (!featureFlags.locatePlace.enabled) {
          // do nothing locate button is hidden
        } else {
          if (locatePlaceButtonView != null) {
            locatePlaceButtonView.show(container, topBarLayoutParams());
          }
        }
        if (placeInfoView != null) {
          placeInfoView.show(container, fullWidthLayoutParams());
        }
        break;
      case LOCATE_PLACE:
        // routeSetupView is also kept, so a setup panel shown in ROUTE_SETUP stays in place under
        // the locate view.
        hideViewsExcept(Arrays.asList(sceneView, routeSetupView));
        if (locatePlaceView != null) {
          locatePlaceView.show(container, cornerLayoutParams());
        }
        break;
      case ROUTE:
        hideViewsExcept(Arrays.asList(sceneView));
        if (sceneView != null) {
          sceneView.show(container, fullScreenLayoutParams());
        }
        if (topSafeMarginView != null && (isNavigationHeaderViewVisible() || featureFlags.navigation.enabled)) {
          // bottomBarLayoutParams and routeBottomLayoutParams anchor BELOW topSafeMarginView's id
          // when it exists.
          topSafeMarginView.show(container, topInsetLayoutParams());
        }
        // isSelectorViewVisible already requires selectorView to be non-null, so this call cannot see a null
        // selectorView.
        if (isSelectorViewVisible()) {
          selectorView.show(container, bottomCenteredLayoutParams());
        }
        if (isNavigationHeaderViewVisible()) {
          // routeView is shown below the top inset strip, which the condition above puts in the
          // container whenever isNavigationHeaderViewVisible is true and the strip exists.
          routeView.show(container, bottomBarLayoutParams());
        }
        // The navigation view uses routeBottomLayoutParams, which looks at the header flag to
        // choose its anchor, so it sits below routeView when that is shown.
        if (featureFlags.navigation.enabled) {
          if (navigationView != null) {
            navigationView.show(container, routeBottomLayoutParams());
          }
        }
        if (featureFlags.compass.enabled) {
          if (compassView != null) {
            compassView.show(container, placeInfoLayoutParams());
          }
        }
        if (featureFlags.locationTracker.enabled) {
          if (locationTrackerView != null) {
            locationTrackerView.show(container, compassLayoutParams());
          }
        }
        break;
      case SELECT_DATASET:
        // SELECT_DATASET does not hide other views; it only shrinks the scene to a 1x1 box, keeping it
        // attached while out of sight.
        if (sceneView != null) {
          sceneView.show(container, hiddenLayoutParams());
        }
        break;
      // UNKNOWN and any other state only update currentState and leave every view as it is.
      default:
        break;
    }
  }

  /**
   * Hides every host not in the given list. componentList holds nulls for components absent
   * from mComponents; those are skipped.
   */
  private void hideViewsExcept(List<ComponentView> componentsToKeepVisible) {
    // Membership uses the list's contains, i.e. equals; hide is handed the container of the latest
    // map view signal.
    for (ComponentView host : componentList) {
      if (host != null && !componentsToKeepVisible.contains(host)) {
        host.hide(container);
      }
    }
  }

  private boolean isViewInContainer(ComponentView host) {
    boolean retVal = false;
    // Compares ids over direct children only; a view nested deeper in the container does not count
    // as in it.
    for (int i = 0; i < container.getChildCount(); i++) {
      if (container.getChildAt(i).getId() == host.getViewId()) {
        retVal = true;
        break;
      }
    }
    return retVal;
  }

  /**
   * Each lookup casts to ComponentView, so a component registered under one of these names with
   * another type throws ClassCastException here, in the constructor.
   */
  private void lookupComponents() {
    placeInfoView = (ComponentView) mComponents.get("placeInfoView");
    selectorView = (ComponentView) mComponents.get("selectorView");
    sceneView = (ComponentView) mComponents.get("sceneView");
    compassView = (ComponentView) mComponents.get("compassView");
    locationTrackerView = (ComponentView) mComponents.get("locationTrackerView");
    locatePlaceButtonView = (ComponentView) mComponents.get("locatePlaceButtonView");
    locatePlaceView = (ComponentView) mComponents.get("locatePlaceView");
    routeSetupView = (ComponentView) mComponents.get("routeSetupView");
    topSafeMarginView = (ComponentView) mComponents.get("topSafeMarginView");
    routeView = (ComponentView) mComponents.get("routeView");
    navigationView = (ComponentView) mComponents.get("navigationView");
    errorView = (ComponentView) mComponents.get("errorView");
    splashView = (ComponentView) mComponents.get("splashView");

    // selectorView is first, so it is offered key events before any other view in the container.
    componentList = Arrays.asList(selectorView,
        placeInfoView,
        sceneView,
        compassView,
        locationTrackerView,
        locatePlaceButtonView,
        locatePlaceView,
        routeSetupView,
        routeView,
        topSafeMarginView,
        navigationView,
        errorView,
        splashView);
  }

  /**
   * The end margin uses endInset in RTL and startInset in LTR. With the location tracker shown, the
   * view sits above it; else with the selector on, above the selector; otherwise it sits at the
   * bottom and adds bottomInset, e.g. margin 16 + bottomInset 24 gives 40.
   */
  private LayoutParams placeInfoLayoutParams() {
    LayoutParams layoutParamFloatingMargin = new LayoutParams(
        WRAP_CONTENT,
        WRAP_CONTENT);
    if (LanguageProvider.isRightToLeft()) {
      layoutParamFloatingMargin.setMarginEnd(margin + endInset);
    } else {
      layoutParamFloatingMargin.setMarginEnd(margin + startInset);
    }
    layoutParamFloatingMargin.bottomMargin = margin;
    // The tracker is checked through the feature flag and not through the container, matching the
    // condition under which applyState shows it.
    if (featureFlags.locationTracker.enabled && locationTrackerView != null) {
      layoutParamFloatingMargin.addRule(ABOVE, locationTrackerView.getViewId());
    } else if (isSelectorViewVisible()) {
      layoutParamFloatingMargin.addRule(ABOVE, selectorView.getViewId());
    } else {
      layoutParamFloatingMargin.bottomMargin += bottomInset;
      layoutParamFloatingMargin.addRule(ALIGN_PARENT_BOTTOM);
    }
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_END);
    return layoutParamFloatingMargin;
  }

  /**
   * The location tracker's spot: the geometry placeInfoLayoutParams gives when no tracker is
   * shown, so the compass, given placeInfoLayoutParams in applyState, stacks above the tracker.
   */
  private LayoutParams compassLayoutParams() {
    LayoutParams layoutParamFloatingMargin = new LayoutParams(
        WRAP_CONTENT,
        WRAP_CONTENT);
    if (LanguageProvider.isRightToLeft()) {
      layoutParamFloatingMargin.setMarginEnd(margin + endInset);
    } else {
      layoutParamFloatingMargin.setMarginEnd(margin + startInset);
    }
    layoutParamFloatingMargin.bottomMargin = margin;
    if (isSelectorViewVisible()) {
      layoutParamFloatingMargin.addRule(ABOVE, selectorView.getViewId());
    } else {
      layoutParamFloatingMargin.bottomMargin += bottomInset;
      layoutParamFloatingMargin.addRule(ALIGN_PARENT_BOTTOM);
    }
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_END);
    return layoutParamFloatingMargin;
  }

  private LayoutParams wrapContentLayoutParams() {
    return new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
  }

  /**
   * setMargins takes left, top, right, bottom, so endInset always pads the left and startInset the
   * right, whatever the layout direction; with margin 16 and topInset 24 the bar starts 40 pixels
   * from the top. Aligning both parent sides stretches the bar across the width less those
   * margins.
   */
  private LayoutParams topBarLayoutParams() {
    LayoutParams layoutParamFloatingMargin = new LayoutParams(
        MATCH_PARENT,
        searchViewButtonHeight);
    layoutParamFloatingMargin.setMargins(
        margin + endInset,
        margin + topInset,
        margin + startInset,
        0);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_TOP);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_END);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_START);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_RIGHT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_LEFT);
    return layoutParamFloatingMargin;
  }

  private LayoutParams bottomCenteredLayoutParams() {
    LayoutParams layoutParamFloatingMargin = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_BOTTOM);
    layoutParamFloatingMargin.addRule(CENTER_HORIZONTAL);
    layoutParamFloatingMargin.bottomMargin = margin + bottomInset;
    return layoutParamFloatingMargin;
  }

  /**
   * A 1x1 box keeps the view attached while it takes up no visible space.
   */
  private LayoutParams hiddenLayoutParams() {
    return new LayoutParams(1, 1);
  }

  private LayoutParams fullScreenLayoutParams() {
    LayoutParams layoutParamFloatingMargin = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_TOP);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_BOTTOM);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_LEFT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_RIGHT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_START);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_END);
    return layoutParamFloatingMargin;
  }

  /**
   * Unlike fullScreenLayoutParams, it takes side margins from the insets (endInset on the left,
   * startInset on the right) and has no top or bottom rules.
   */
  private LayoutParams fullWidthLayoutParams() {
    LayoutParams layoutParamFloatingMargin = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
    layoutParamFloatingMargin.setMargins(endInset, 0, startInset, 0);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_LEFT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_RIGHT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_START);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_END);
    return layoutParamFloatingMargin;
  }

  /**
   * Aligning opposite parent edges makes RelativeLayout stretch the view to fill the parent in
   * spite of WRAP_CONTENT; topLayoutParams below has the same rules.
   */
  private LayoutParams cornerLayoutParams() {
    LayoutParams layoutParamFloatingMargin = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_TOP);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_BOTTOM);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_START);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_END);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_LEFT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_RIGHT);
    return layoutParamFloatingMargin;
  }

  private LayoutParams topLayoutParams() {
    LayoutParams layoutParamFloatingMargin = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_TOP);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_BOTTOM);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_LEFT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_RIGHT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_START);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_END);
    return layoutParamFloatingMargin;
  }

  /**
   * With no ALIGN_PARENT_TOP, when there is no top strip component the view falls back to the
   * container's top edge.
   */
  private LayoutParams bottomBarLayoutParams() {
    LayoutParams layoutParamFloatingMargin = new LayoutParams(MATCH_PARENT, WRAP_CONTENT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_LEFT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_RIGHT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_START);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_END);
    if (topSafeMarginView != null) {
      layoutParamFloatingMargin.addRule(BELOW, topSafeMarginView.getViewId());
    }
    return layoutParamFloatingMargin;
  }

  /**
   * Stacks under routeView when it is shown, otherwise directly under the top inset strip, if any.
   */
  private LayoutParams routeBottomLayoutParams() {
    LayoutParams layoutParamFloatingMargin = new LayoutParams(MATCH_PARENT, WRAP_CONTENT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_LEFT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_RIGHT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_START);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_END);
    if (isNavigationHeaderViewVisible()) {
      layoutParamFloatingMargin.addRule(BELOW, routeView.getViewId());
    } else if (topSafeMarginView != null) {
      layoutParamFloatingMargin.addRule(BELOW, topSafeMarginView.getViewId());
    }
    return layoutParamFloatingMargin;
  }

  /**
   * The strip's height is the top inset itself, so with topInset 0 it takes no space and anchored
   * views sit at the very top.
   */
  private LayoutParams topInsetLayoutParams() {
    LayoutParams layoutParamFloatingMargin = new LayoutParams(MATCH_PARENT, topInset);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_TOP);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_LEFT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_RIGHT);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_START);
    layoutParamFloatingMargin.addRule(ALIGN_PARENT_END);
    return layoutParamFloatingMargin;
  }

  /**
   * With margin 16 the view keeps at least 16 pixels from every edge while centered.
   */
  private LayoutParams centeredLayoutParams() {
    LayoutParams layoutParamFloatingMargin = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
    layoutParamFloatingMargin.setMarginStart(margin);
    layoutParamFloatingMargin.setMarginEnd(margin);
    layoutParamFloatingMargin.bottomMargin = margin;
    layoutParamFloatingMargin.topMargin = margin;
    layoutParamFloatingMargin.addRule(CENTER_IN_PARENT);
    return layoutParamFloatingMargin;
  }

  /**
   * Hides every present component, the scene included; ERROR and UPDATE_BUNDLE use it before
   * showing their single view.
   */
  private void hideAllViews() {
    for (ComponentView host : componentList) {
      if (host != null) {
        host.hide(container);
      }
    }
  }

  @Override
  public void setSelectorViewVisible(boolean visible) {
    selectorEnabled = visible;
  }

  @Override
  public boolean isSelectorViewVisible() {
    // The selector view counts as visible only when a selector component exists, whatever
    // setSelectorViewVisible was given.
    return selectorView != null && selectorEnabled;
  }

  @Override
  public void setNavigationHeaderViewVisible(boolean visible) {
    routeEnabled = visible;
  }

  @Override
  public boolean isNavigationHeaderViewVisible() {
    // The navigation header view counts as visible only when a route component exists.
    return routeView != null && routeEnabled;
  }

  @Override
  public void dispose() {
    super.dispose();
  }
}
