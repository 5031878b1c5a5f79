package com.renlevex.visiomoveessential.internal.contracts;

import com.renlevex.visiomoveessential.models.VMEMapDescriptor;

import java.io.FileNotFoundException;

/**
 * Holds where the map bundle comes from (path, server, hash, secret code) and manages the cached
 * bundles.
 */
public interface MapBundleFactory {
  /**
   * The checked FileNotFoundException must be caught or declared by every caller.
   */
  void deleteCachedMap(String mapHash) throws FileNotFoundException;

  VMEMapDescriptor getCachedMapDescriptor(String mapHash);

  String getMapHash();

  void setMapHash(String mapHash);

  String getMapPath();

  void setMapPath(String mapPath);

  String getMapServerUrl();

  void setMapServerUrl(String mapServerUrl);

  int getMapSecretCode();

  void setMapSecretCode(int mapSecretCode);

  boolean getPromptUserToDownloadMap();

  void setPromptUserToDownloadMap(boolean promptUserToDownloadMap);
}
