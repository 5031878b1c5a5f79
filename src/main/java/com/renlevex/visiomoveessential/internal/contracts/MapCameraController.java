/*
 * Contract for driving the map camera and scene, with an optional duration and completion callback
 * on animations.
 */
package com.renlevex.visiomoveessential.internal.contracts;

import com.renlevex.visiomoveessential.callbacks.VMEAnimationCallback;
import com.renlevex.visiomoveessential.models.VMECameraUpdate;
import com.renlevex.visiomoveessential.models.VMESceneUpdate;

/**
 * Camera moves are immediate or animated, plus scene updates.
 */
public interface MapCameraController {
  void reset();

  void moveCamera(VMECameraUpdate cameraUpdate);

  void animateCamera(VMECameraUpdate cameraUpdate, float duration, VMEAnimationCallback callback);

  void updateScene(VMESceneUpdate sceneUpdate);

  /**
   * Overload that takes no explicit duration or completion callback.
   */
  void animateCamera(VMECameraUpdate cameraUpdate);

  void animateScene(VMESceneUpdate sceneUpdate);
}
