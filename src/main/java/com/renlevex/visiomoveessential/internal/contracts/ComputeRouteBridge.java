package com.renlevex.visiomoveessential.internal.contracts;

import com.renlevex.visiomoveessential.callbacks.VMEComputeRouteCallback;
import com.renlevex.visiomoveessential.models.VMERouteRequest;

import java.util.List;

/**
 * Requests routes and passes the route computer's two id lists through.
 */
public interface ComputeRouteBridge {
  List<String> getRouteIds();

  /**
   * The result is delivered to the callback.
   */
  void requestRoute(VMERouteRequest request, VMEComputeRouteCallback callback);

  void setRouteIds(List<String> ids);

  List<String> getWaypoints();

  void setWaypoints(List<String> waypoints);
}
