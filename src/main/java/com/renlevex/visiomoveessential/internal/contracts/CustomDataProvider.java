package com.renlevex.visiomoveessential.internal.contracts;

import com.renlevex.visiomoveessential.callbacks.VMECustomDataRefreshCallback;

import org.json.JSONObject;

/**
 * Holds custom JSON data loaded from a path and the callback for refreshes.
 */
public interface CustomDataProvider {
  JSONObject getCustomData();

  void loadCustomData(String dataPath);

  void setRefreshCallback(VMECustomDataRefreshCallback callback);
}
