/*
 * Builds a CoordinateConverter once both a map view, from MapLoadedSignal, and a venue, from
 * ParametersLoadedSignal, are known, and broadcasts it in a PositionConverterSignal. The two
 * signals may come in either order: each stores its value and calls publishMapData, which does
 * nothing until both are set. Any later signal of either kind builds and broadcasts a fresh
 * converter from the latest pair. dispose clears all three fields.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.internal.bundle.Venue;
import com.renlevex.visiomoveessential.internal.signal.MapLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PositionConverterSignal;
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class ViewDataComponent extends VgAfComponent {
  private VMECameraSurfaceView      mapView;
  private Venue                     venue;
  private CoordinateConverter              converter;

  public ViewDataComponent(VgAfStateMachine vgAfStateMachine, JSONObject componentConfiguration)
      throws JSONException {
    super(vgAfStateMachine, componentConfiguration);
  }

  @SignalHandler(signal = MapLoadedSignal.class)
  public class MapViewSignalHandler extends VgAfSignalHandler {
    public void applyMapView(MapLoadedSignal mapLoadedSignal) {
      mapView = mapLoadedSignal.mapContainer;
      publishMapData();
    }

    @Override
    public void handleSignal(Object signal) {
      applyMapView((MapLoadedSignal) signal);
    }
  }

  @SignalHandler(signal = ParametersLoadedSignal.class)
  public class VenueSignalHandler extends VgAfSignalHandler {
    public void applyVenue(ParametersLoadedSignal parametersLoadedSignal) {
      venue = parametersLoadedSignal.venue;
      publishMapData();
    }

    @Override
    public void handleSignal(Object signal) {
      applyVenue((ParametersLoadedSignal) signal);
    }
  }

  /**
   * Publishes on every call once both values are set, so two signals after the first pair produce
   * two broadcasts, each with a new converter.
   */
  private void publishMapData() {
    if (mapView != null && venue != null) {
      converter = new CoordinateConverter(mapView, venue);
      PositionConverterSignal positionConverterSignal = new PositionConverterSignal(converter);
      mStateMachine.sendBroadcast(positionConverterSignal);
    }
  }

  @Override
  public void dispose() {
    super.dispose();
    // With both inputs cleared, publishMapData cannot publish again until a map view and a venue
    // are both supplied anew.
    converter = null;
    venue = null;
    mapView = null;
  }
}
