package com.renlevex.visiomoveessential.internal.contracts;

import java.util.List;

/**
 * Statistics switches: whether messages are sent, which kinds, and the tracked place ids.
 */
public interface StatisticsOptions {
  /**
   * The master switch; the track flags choose which kinds of messages are sent.
   */
  boolean isEnabled();

  void setTrackedPlaceIds(List<String> placeIds);

  void setEnabled(boolean enabled);

  boolean isTrackCamera();

  void setTrackCamera(boolean trackCamera);

  boolean isTrackEvents();

  void setTrackEvents(boolean trackEvents);

  boolean isTrackLocation();

  void setTrackLocation(boolean trackLocation);

  List<String> getTrackedPlaceIds();
}
