package com.renlevex.visiomoveessential.internal.contracts;

import java.util.List;

/**
 * Visibility switches for map labels, icons, places, routes and hidden categories.
 */
public interface DisplayOptions {
  boolean isLabelsVisible();

  void setHiddenCategories(List<String> categories);

  void setLabelsVisible(boolean labelsVisible);

  boolean isIconsVisible();

  void setIconsVisible(boolean iconsVisible);

  boolean isPlacesVisible();

  void setPlacesVisible(boolean placesVisible);

  boolean isRoutesVisible();

  void setRoutesVisible(boolean routesVisible);

  List<String> getHiddenCategories();
}
