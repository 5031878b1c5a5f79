/*
 * Holds the location tracking mode and the list of modes a toggle button may cycle through, and
 * answers mode requests with broadcasts. Every change passes through a request signal. requestMode
 * broadcasts the request, and ModeRequestSignalHandler applies it only when it differs from the
 * current mode, then broadcasts the new state and a compass request. A map tap requests NONE.
 * setModes broadcasts the deduplicated list only when it holds at least two modes.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.enums.VMELocationTrackingMode;
import com.renlevex.visiomoveessential.internal.contracts.TrackingModeHolder;
import com.renlevex.visiomoveessential.internal.signal.CompassRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.LocationTrackingButtonToggleModesRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.LocationTrackingModeRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.LocationTrackingModeStateSignal;
import com.renlevex.visiomoveessential.internal.signal.MapTapGestureSignal;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class TrackingModeComponent extends VgAfComponent implements TrackingModeHolder {
  private VMELocationTrackingMode currentMode = VMELocationTrackingMode.NONE;
  private List<VMELocationTrackingMode> modes;

  public TrackingModeComponent(VgAfStateMachine stateMachine, JSONObject args) throws JSONException {
    super(stateMachine, args);
    initialize();
  }

  private List<VMELocationTrackingMode> dedupeModes(List<VMELocationTrackingMode> modes) {
    if (modes != null) {
      // LinkedHashSet keeps the first occurrence of each mode in order, so [FOLLOW, NONE, FOLLOW]
      // becomes [FOLLOW, NONE].
      Set<VMELocationTrackingMode> uniqueModes = new LinkedHashSet<>(modes);
      return new ArrayList<>(uniqueModes);
    }

    // A null list falls back to NONE then FOLLOW.
    return defaultModes();
  }

  private void setCurrentMode(VMELocationTrackingMode vmeLocationTrackingMode) {
    currentMode = vmeLocationTrackingMode;
    LocationTrackingModeStateSignal signal = new LocationTrackingModeStateSignal(vmeLocationTrackingMode);
    mStateMachine.sendBroadcast(signal);
  }

  private void broadcastFollowState(VMELocationTrackingMode mode) {
    // The compass request is true only for FOLLOW and false for every other mode.
    final boolean isFollowing = (mode == VMELocationTrackingMode.FOLLOW);
    CompassRequestSignal signal = new CompassRequestSignal(isFollowing);
    mStateMachine.sendBroadcast(signal);
  }

  private void initialize() {
    setModes(defaultModes());
    // Cleared to null so that when ModeRequestSignalHandler gets the NONE request below, it
    // differs from the current mode and the initial state and compass signals are sent.
    currentMode = null;
    requestMode(VMELocationTrackingMode.NONE);
  }

  List<VMELocationTrackingMode> defaultModes() {
    List<VMELocationTrackingMode> tempList = new ArrayList<>();
    tempList.add(VMELocationTrackingMode.NONE);
    tempList.add(VMELocationTrackingMode.FOLLOW);
    return tempList;
  }

  @SignalHandler(signal = MapTapGestureSignal.class)
  public class ResetSignalHandler extends VgAfSignalHandler {
    public void onReset(MapTapGestureSignal signal) {
      requestMode(VMELocationTrackingMode.NONE);
    }

    @Override
    public void handleSignal(Object o) {
      onReset((MapTapGestureSignal) o);
    }
  }

  @SignalHandler(signal = LocationTrackingModeRequestSignal.class)
  public class ModeRequestSignalHandler extends VgAfSignalHandler {
    public void onModeRequested(LocationTrackingModeRequestSignal signal) {
      // A repeated request for the current mode sends nothing.
      if (currentMode != signal.mode) {
        setCurrentMode(signal.mode);
        // The state signal is sent before the compass request.
        broadcastFollowState(signal.mode);
      }
    }

    @Override
    public void handleSignal(Object o) {
      onModeRequested((LocationTrackingModeRequestSignal) o);
    }
  }

  @Override
  public void requestMode(VMELocationTrackingMode mode) {
    LocationTrackingModeRequestSignal signal = new LocationTrackingModeRequestSignal(mode);
    mStateMachine.sendBroadcast(signal);
  }

  @Override
  public void setModes(List<VMELocationTrackingMode> newModes) {
    List<VMELocationTrackingMode> dedupedModes = dedupeModes(newModes);
    // A list with fewer than two distinct modes is ignored and the previous list stays; for
    // example [FOLLOW, FOLLOW] dedupes to one mode and changes nothing.
    if (dedupedModes.size() > 1) {
      modes = dedupedModes;

      LocationTrackingButtonToggleModesRequestSignal signal = new LocationTrackingButtonToggleModesRequestSignal(dedupedModes);
      mStateMachine.sendBroadcast(signal);
    }
  }

  @Override
  public VMELocationTrackingMode getCurrentMode() {
    return currentMode;
  }

  @Override
  public List<VMELocationTrackingMode> getModes() {
    return modes;
  }
}
