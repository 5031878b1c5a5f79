package com.renlevex.visiomoveessential.internal.contracts;

/**
 * Automatic zoom and rotation switches.
 */
public interface MapBehaviorSettings {

  boolean isAutoZoom();

  void setAutoZoom(boolean autozoom);

  boolean isAutoRotate();

  void setAutoRotate(boolean autorotate);
}
