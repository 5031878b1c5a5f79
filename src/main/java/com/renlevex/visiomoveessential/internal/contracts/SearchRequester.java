/*
 * Contract for running a text search that reports through a callback.
 */
package com.renlevex.visiomoveessential.internal.contracts;

import com.renlevex.visiomoveessential.callbacks.VMESearchViewCallback;

public interface SearchRequester {
  void search(String query, VMESearchViewCallback callback);
}
