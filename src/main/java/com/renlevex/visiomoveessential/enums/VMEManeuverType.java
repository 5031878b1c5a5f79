/*
 * Maneuver kinds of a route instruction: start and end, turns by side and sharpness, U-turns,
 * floor, modality and layer changes, waypoints.
 */
package com.renlevex.visiomoveessential.enums;

/**
 * The maneuver of one route instruction.
 */
public enum VMEManeuverType {
    START,
    END,
    GO_STRAIGHT,
    TURN_GENTLE_LEFT,
    TURN_GENTLE_RIGHT,
    TURN_LEFT,
    TURN_RIGHT,
    TURN_SHARP_LEFT,
    TURN_SHARP_RIGHT,
    UTURN_LEFT,
    UTURN_RIGHT,
    GO_UP,
    GO_DOWN,
    CHANGE_MODALITY,
    CHANGE_LAYER,
    WAYPOINT
}
