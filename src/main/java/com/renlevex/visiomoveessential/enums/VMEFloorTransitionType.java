package com.renlevex.visiomoveessential.enums;

/**
 * How a route goes from one floor to another.
 */
public enum VMEFloorTransitionType {
    /**
     * Keep NONE and UNKNOWN apart: they are distinct values and not interchangeable.
     */
    NONE,
    ELEVATOR,
    ESCALATOR,
    STAIRWAY,
    UNKNOWN
}
