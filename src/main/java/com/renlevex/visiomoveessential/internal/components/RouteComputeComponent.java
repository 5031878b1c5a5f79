package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.callbacks.VMEComputeRouteCallback;
import com.renlevex.visiomoveessential.internal.contracts.ComputeRouteBridge;
import com.renlevex.visiomoveessential.internal.signal.ComputeRouteRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.MapViewSignal;
import com.renlevex.visiomoveessential.internal.signal.RouteFoundSignal;
import com.renlevex.visiomoveessential.internal.signal.ComputeRouteFinishSignal;
import com.renlevex.visiomoveessential.models.VMERouteRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RouteComputeComponent
 */
@Component public class RouteComputeComponent extends VgAfComponent implements ComputeRouteBridge {

  private VMEMapView mapView;

  /**
   * Constructor
   *
   * @param machine the state machine.
   * @param component the component JSON representation.
   * @throws JSONException if a JSON parsing error occurs.
   */
  public RouteComputeComponent(VgAfStateMachine machine, JSONObject component) throws JSONException {
    super(machine, component);
  }

  /**
   * Get the route IDs from the route computer.
   *
   * @return the route computer's IDs, or an empty list if there is no route computer.
   */
  @Override public List<String> getRouteIds() {
    // The route computer is looked up on every call rather than cached, so these methods work
    // whether or not it exists yet.
    RouteComputer routeComputer = (RouteComputer) mStateMachine.getComponent("routeComputer");
    if(routeComputer != null){
      return routeComputer.getRouteIds();
    }else {
      // A fresh empty list is returned, so changes made to it reach nothing.
      return new ArrayList<>();
    }
  }

  /**
   * Request a route.
   *
   * @param request the route request.
   * @param callback the callback of this route request
   */
  @Override public void requestRoute(VMERouteRequest request, VMEComputeRouteCallback callback) {
    // This component's ID goes with the request so that only the matching ComputeRouteFinishSignal is
    // handled below.
    mStateMachine.sendBroadcast(new ComputeRouteRequestSignal(this.mID, request, callback));
  }

  /**
   * Set the route IDs on the route computer.
   *
   * @param ids the IDs to pass to the route computer
   */
  @Override public void setRouteIds(List<String> ids) {
    RouteComputer routeComputer = (RouteComputer) mStateMachine.getComponent("routeComputer");
    if(routeComputer != null){
      routeComputer.setRouteIds(ids);
    }
  }

  /**
   * Get the list of the waypoint.
   *
   * @return the list of the waypoint, or an empty list if there is no route computer.
   */
  @Override public List<String> getWaypoints() {
    RouteComputer routeComputer = (RouteComputer) mStateMachine.getComponent("routeComputer");
    if(routeComputer != null){
      return routeComputer.getWaypoints();
    }else {
      return new ArrayList<>();
    }
  }
  /**
   * Set the list of the waypoint.
   *
   * @param waypoints list of waypoint.
   */
  @Override public void setWaypoints(List<String> waypoints) {
    RouteComputer routeComputer = (RouteComputer) mStateMachine.getComponent("routeComputer");
    if(routeComputer != null){
      routeComputer.setWaypoints(waypoints);
    }
  }

  /**
   * Get map view.
   *
   * @see MapViewSignal
   */
  @SignalHandler(signal = MapViewSignal.class) public class MapViewSignalHandler extends VgAfSignalHandler {
    public void onMapView(MapViewSignal signal) {
      mapView = signal.mapView;
    }

    @Override public void handleSignal(Object o) {
      onMapView((MapViewSignal) o);
    }
  }

  /**
   * Get route result signal.
   *
   * @see ComputeRouteFinishSignal
   */
  @SignalHandler(signal = ComputeRouteFinishSignal.class) public class RouteResultSignalHandler
  extends VgAfSignalHandler {
    public void onRouteResult(ComputeRouteFinishSignal signal) {
      // Results requested by other components are ignored here.
      if (signal.requesterId == mID) {
        // A missing or invalid route counts as failure. The callback is optional in both branches.
        if (signal.route == null || !signal.route.isValid()) {
          if(signal.callback != null) {
            // mapView is null if no MapViewSignal has arrived yet.
            signal.callback.computeRouteDidFail(mapView, signal.request, signal.error);
          }
        } else {
          // The route is accepted only when the callback returns true. Without a callback,
          // RouteFoundSignal is never sent.
          boolean acceptRoute = false;
          if (signal.callback != null) {
            acceptRoute = signal.callback.computeRouteDidFinish(mapView, signal.request, signal.result);
          }
          if (acceptRoute) {
            mStateMachine.sendBroadcast(new RouteFoundSignal(signal.request, signal.result, signal.route, signal.navigation));
          }
        }
      }
    }

    @Override public void handleSignal(Object o) {
      onRouteResult((ComputeRouteFinishSignal) o);
    }
  }
}
