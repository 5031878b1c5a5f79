package com.renlevex.visiomoveessential.internal.contracts;

/**
 * Visibility switches of the selector view and the navigation header view.
 */
public interface ViewVisibilitySettings {

  boolean isSelectorViewVisible();

  void setSelectorViewVisible(boolean visible);

  boolean isNavigationHeaderViewVisible();

  void setNavigationHeaderViewVisible(boolean visible);
}
