package com.renlevex.visiomoveessential.internal.contracts;

import com.renlevex.visiomoveessential.internal.bundle.BundlePaths;
import com.renlevex.visiomoveessential.internal.contracts.listeners.BundleListener;
import com.renlevex.visiomoveessential.internal.contracts.listeners.BundleLoadListener;
import com.renlevex.visiomoveessential.internal.state.BundleState;
import com.renlevex.visiomoveessential.models.VMEMapDescriptor;

/**
 * Describes the loaded map and where its bundle comes from.
 */
public interface MapControl {
  String getMapId();

  /**
   * Loads the descriptor and tells the listener when it is loaded or failed.
   */
  void requestDescriptor(BundleListener listener);

  void requestFiles(BundleLoadListener listener);

  String getDirectory();

  VMEMapDescriptor getDescriptor();

  BundlePaths getBundlePaths();

  BundleState getState();
}
