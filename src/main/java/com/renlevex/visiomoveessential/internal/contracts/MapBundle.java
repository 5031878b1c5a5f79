package com.renlevex.visiomoveessential.internal.contracts;

import com.renlevex.visiomoveessential.internal.bundle.BundlePaths;
import com.renlevex.visiomoveessential.internal.contracts.listeners.BundleListener;
import com.renlevex.visiomoveessential.internal.contracts.listeners.BundleLoadListener;
import com.renlevex.visiomoveessential.internal.state.BundleState;
import com.renlevex.visiomoveessential.models.VMEMapDescriptor;

/**
 * A map bundle: its descriptor and its files, from an asset, a directory or a map server.
 */
public interface MapBundle {
  String getMapId();

  /**
   * Loads the descriptor and tells the listener when it is loaded or failed.
   */
  void requestDescriptor(BundleListener listener);

  /**
   * As with requestDescriptor, the outcome comes through the listener. getBundlePaths is to be
   * read only after it reports the files loaded.
   */
  void requestFiles(BundleLoadListener listener);

  String getDirectory();

  VMEMapDescriptor getDescriptor();

  BundlePaths getBundlePaths();

  BundleState getState();
}
