/*
 * Contract for map places keyed by string id. It covers loading places in bulk from JSON and
 * adding, moving, resizing, recoloring, updating and removing single places. It also covers
 * listing place and category ids and querying places through a filter.
 */
package com.renlevex.visiomoveessential.internal.contracts;

import android.net.Uri;

import androidx.annotation.ColorInt;

import com.renlevex.visiomoveessential.callbacks.VMEPlaceFilterCallback;
import com.renlevex.visiomoveessential.enums.VMEPlaceAltitudeMode;
import com.renlevex.visiomoveessential.enums.VMEPlaceAnchorMode;
import com.renlevex.visiomoveessential.enums.VMEPlaceDisplayMode;
import com.renlevex.visiomoveessential.models.VMECategory;
import com.renlevex.visiomoveessential.models.VMEPlace;
import com.renlevex.visiomoveessential.models.VMEPlaceFilter;
import com.renlevex.visiomoveessential.models.VMEPlaceOrientation;
import com.renlevex.visiomoveessential.models.VMEPlaceSize;
import com.renlevex.visiomoveessential.models.VMEPlaceVisibilityRamp;
import com.renlevex.visiomoveessential.models.VMEPosition;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface PlaceRepository {
  void loadPlaces(JSONObject json);

  boolean addPlace(String placeId, Uri uri, JSONObject jsonObject, VMEPosition position);

  /**
   * Extended form of addPlace that also takes size, anchor, altitude, display, orientation and
   * visibility ramp settings.
   */
  boolean addPlaceFull(String placeId, Uri modelUri, JSONObject options, VMEPosition position, VMEPlaceSize size, VMEPlaceAnchorMode anchorMode, VMEPlaceAltitudeMode altitudeMode, VMEPlaceDisplayMode displayMode, VMEPlaceOrientation orientation, VMEPlaceVisibilityRamp visibilityRamp);

  VMEPlace getPlace(String placeId);

  VMECategory getCategory(String categoryId);

  boolean resetPlaceColor(String placeId);

  boolean setPlaceSize(String placeId, VMEPlaceSize placeSize, boolean animate);

  boolean movePlace(String placeId, VMEPosition position, boolean animate);

  boolean updatePlace(String placeId, JSONObject options);

  boolean setPlaceColor(String placeId, @ColorInt int color);

  /**
   * Results are delivered through the callback rather than returned.
   */
  void queryPlaces(VMEPlaceFilter filter, VMEPlaceFilterCallback callback);

  List<String> getPlaceIds();

  List<String> getCategoryIds();

  boolean resetPlaceColors(List<String> placesIds);

  boolean removePlace(String placeId);

  VMEPosition getPlacePosition(String placeId);

  /**
   * Returns a list of positions for one place id, alongside the single-position getPlacePosition.
   */
  List<VMEPosition> getPlacePositions(String placeId);

  /**
   * Batch form of setPlaceColor, mapping place ids to color ints.
   */
  boolean setPlaceColors(Map<String, Integer> placeColors);
}
