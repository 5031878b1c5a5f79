package com.renlevex.visiomoveessential.enums;

/**
 * Why the camera moved: an animation of the map itself, one asked for by the app, or a user gesture.
 */
public enum VMECameraMoveReason {
    ANIMATION,
    DEVELOPER_ANIMATION,
    GESTURE
}
