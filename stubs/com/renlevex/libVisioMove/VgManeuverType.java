// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public enum VgManeuverType {
    eVgManeuverTypeUnknown,
    eVgManeuverTypeGoStraight,
    eVgManeuverTypeTurnGentleRight,
    eVgManeuverTypeTurnGentleLeft,
    eVgManeuverTypeTurnRight,
    eVgManeuverTypeTurnLeft,
    eVgManeuverTypeTurnSharpRight,
    eVgManeuverTypeTurnSharpLeft,
    eVgManeuverTypeUTurnRight,
    eVgManeuverTypeUTurnLeft,
    eVgManeuverTypeStart,
    eVgManeuverTypeEnd,
    eVgManeuverTypeGoUp,
    eVgManeuverTypeGoDown,
    eVgManeuverTypeChangeModality,
    eVgManeuverTypeChangeLayer,
    eVgManeuverTypeWaypoint
}
