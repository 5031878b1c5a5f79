package com.renlevex.visiomoveessential.internal.contracts;

import com.renlevex.visiomoveessential.enums.VMECameraMoveReason;
import com.renlevex.visiomoveessential.models.VMECameraContext;

/**
 * Reads back the camera's current context and the reason of its last move.
 */
public interface CameraControl {
  VMECameraContext getCameraContext();

  /**
   * The reason belongs to the last move, the one that produced the current camera context.
   */
  VMECameraMoveReason getMoveReason();
}
