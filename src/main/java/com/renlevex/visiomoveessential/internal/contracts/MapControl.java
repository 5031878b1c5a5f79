package com.renlevex.visiomoveessential.internal.contracts;

import com.renlevex.visiomoveessential.internal.bundle.BundlePaths;
import com.renlevex.visiomoveessential.internal.contracts.listeners.BundleListener;
import com.renlevex.visiomoveessential.internal.contracts.listeners.BundleStateListener;
import com.renlevex.visiomoveessential.internal.state.BundleState;
import com.renlevex.visiomoveessential.models.VMEMapDescriptor;

/**
 * Describes the loaded map and where its bundle comes from.
 */
public interface MapControl {
  String getMapId();

  /**
   * Receives bundle events for the map.
   */
  void setMapListener(BundleListener listener);

  void setMapConfig(BundleStateListener config);

  String getMapTitle();

  VMEMapDescriptor getDescriptor();

  BundlePaths getRenderer();

  BundleState getMapSource();
}
