package com.renlevex.visiomoveessential.internal.contracts;

import com.renlevex.visiomoveessential.callbacks.VMECustomDataRefreshCallback;

import org.json.JSONObject;

/**
 * Holds custom JSON data, the URL of the server it comes from, and refreshes it from there.
 */
public interface CustomDataProvider {
  JSONObject getCustomData();

  void setServerUrl(String serverUrl);

  void refreshCustomData(VMECustomDataRefreshCallback callback);
}
