package com.renlevex.visiomoveessential.internal.contracts;

import android.view.View;

import com.renlevex.visiomoveessential.enums.VMEAnchorMode;
import com.renlevex.visiomoveessential.models.VMEPosition;

/**
 * Anchors views to places or positions by view id; each call returns a boolean result.
 */
public interface ViewAnchorer {
  boolean removeAnchor(String viewId);

  boolean setAnchorPlace(String viewId, String placeId);

  boolean setAnchorPosition(String viewId, VMEPosition position);

  boolean anchorViewToPlace(String viewId, View view, String placeId);

  boolean anchorViewToPlaceWithMode(String viewId, View view, String placeId, VMEAnchorMode anchorMode);

  boolean anchorViewToPosition(String viewId, View view, VMEPosition position);

  boolean anchorViewToPositionWithMode(String viewId, View view, VMEPosition position, VMEAnchorMode anchorMode);
}
