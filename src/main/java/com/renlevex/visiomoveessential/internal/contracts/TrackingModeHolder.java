/*
 * Contract for the location tracking mode: requesting a mode, setting the list of modes to cycle
 * through, and reading both back.
 */
package com.renlevex.visiomoveessential.internal.contracts;

import com.renlevex.visiomoveessential.enums.VMELocationTrackingMode;

import java.util.List;

public interface TrackingModeHolder {
  void requestMode(VMELocationTrackingMode mode);

  void setModes(List<VMELocationTrackingMode> newModes);

  VMELocationTrackingMode getCurrentMode();

  List<VMELocationTrackingMode> getModes();

}
