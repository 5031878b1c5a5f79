/*
 * Translates the navigation library's maneuver types into SDK values: a marker drawable, an icon
 * drawable, a localized string id, and the public VMEManeuverType enum. Four static lookup tables
 * hold these and are filled once when the class loads. getManeuverType picks the type to look up
 * for one instruction. When the navigation asks for merged floor-change instructions, it replaces
 * the stored type with one derived by comparing the instruction to the next one.
 * parseFloorTransitionType separately turns a transition keyword into a VMEFloorTransitionType,
 * and no call order is required between these static methods.
 */
package com.renlevex.visiomoveessential.internal.utils;

import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgManeuverType;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.enums.VMEFloorTransitionType;
import com.renlevex.visiomoveessential.enums.VMEManeuverType;

import java.util.HashMap;

public class ManeuverMappings {
    /**
     * Marker drawables keyed by library maneuver type: sixteen entries, with none for
     * eVgManeuverTypeUnknown, the same key set as iconResIds and vmeManeuverTypes.
     */
    private static HashMap<VgManeuverType, Integer> markerResIds = new HashMap<>();
    private static HashMap<VgManeuverType, Integer> iconResIds;
    /**
     * The only table with an entry for eVgManeuverTypeUnknown, making it a superset of the other
     * three tables' keys.
     */
    private static HashMap<VgManeuverType, Integer> stringResIds;
    private static HashMap<VgManeuverType, VMEManeuverType> vmeManeuverTypes;

    static {
        markerResIds.put(VgManeuverType.eVgManeuverTypeGoStraight, R.drawable.vme_marker_instruction_go_straight);
        markerResIds.put(VgManeuverType.eVgManeuverTypeTurnGentleRight, R.drawable.vme_marker_instruction_turn_gentle_right);
        markerResIds.put(VgManeuverType.eVgManeuverTypeTurnGentleLeft, R.drawable.vme_marker_instruction_turn_gentle_left);
        markerResIds.put(VgManeuverType.eVgManeuverTypeTurnRight, R.drawable.vme_marker_instruction_turn_right);
        markerResIds.put(VgManeuverType.eVgManeuverTypeTurnLeft, R.drawable.vme_marker_instruction_turn_left);
        markerResIds.put(VgManeuverType.eVgManeuverTypeTurnSharpRight, R.drawable.vme_marker_instruction_turn_sharp_right);
        markerResIds.put(VgManeuverType.eVgManeuverTypeTurnSharpLeft, R.drawable.vme_marker_instruction_turn_sharp_left);
        markerResIds.put(VgManeuverType.eVgManeuverTypeUTurnRight, R.drawable.vme_marker_instruction_uturn_right);
        markerResIds.put(VgManeuverType.eVgManeuverTypeUTurnLeft, R.drawable.vme_marker_instruction_uturn_left);
        markerResIds.put(VgManeuverType.eVgManeuverTypeStart, R.drawable.vme_marker_instruction_start);
        markerResIds.put(VgManeuverType.eVgManeuverTypeEnd, R.drawable.vme_marker_instruction_end);
        markerResIds.put(VgManeuverType.eVgManeuverTypeGoUp, R.drawable.vme_marker_instruction_go_up);
        markerResIds.put(VgManeuverType.eVgManeuverTypeGoDown, R.drawable.vme_marker_instruction_go_down);
        markerResIds.put(VgManeuverType.eVgManeuverTypeChangeModality, R.drawable.vme_marker_instruction_change_modality);
        markerResIds.put(VgManeuverType.eVgManeuverTypeChangeLayer, R.drawable.vme_marker_instruction_change_layer);
        markerResIds.put(VgManeuverType.eVgManeuverTypeWaypoint, R.drawable.vme_marker_instruction_waypoint);

        iconResIds = new HashMap<>();
        iconResIds.put(VgManeuverType.eVgManeuverTypeGoStraight, R.drawable.vme_icon_instruction_go_straight);
        iconResIds.put(VgManeuverType.eVgManeuverTypeTurnGentleRight, R.drawable.vme_icon_instruction_turn_gentle_right);
        iconResIds.put(VgManeuverType.eVgManeuverTypeTurnGentleLeft, R.drawable.vme_icon_instruction_turn_gentle_left);
        iconResIds.put(VgManeuverType.eVgManeuverTypeTurnRight, R.drawable.vme_icon_instruction_turn_right);
        iconResIds.put(VgManeuverType.eVgManeuverTypeTurnLeft, R.drawable.vme_icon_instruction_turn_left);
        iconResIds.put(VgManeuverType.eVgManeuverTypeTurnSharpRight, R.drawable.vme_icon_instruction_turn_sharp_right);
        iconResIds.put(VgManeuverType.eVgManeuverTypeTurnSharpLeft, R.drawable.vme_icon_instruction_turn_sharp_left);
        iconResIds.put(VgManeuverType.eVgManeuverTypeUTurnRight, R.drawable.vme_icon_instruction_uturn_right);
        iconResIds.put(VgManeuverType.eVgManeuverTypeUTurnLeft, R.drawable.vme_icon_instruction_uturn_left);
        iconResIds.put(VgManeuverType.eVgManeuverTypeStart, R.drawable.vme_icon_instruction_start);
        iconResIds.put(VgManeuverType.eVgManeuverTypeEnd, R.drawable.vme_icon_instruction_end);
        iconResIds.put(VgManeuverType.eVgManeuverTypeGoUp, R.drawable.vme_icon_instruction_go_up);
        iconResIds.put(VgManeuverType.eVgManeuverTypeGoDown, R.drawable.vme_icon_instruction_go_down);
        iconResIds.put(VgManeuverType.eVgManeuverTypeChangeModality, R.drawable.vme_icon_instruction_change_modality);
        iconResIds.put(VgManeuverType.eVgManeuverTypeChangeLayer, R.drawable.vme_icon_instruction_change_layer);
        iconResIds.put(VgManeuverType.eVgManeuverTypeWaypoint, R.drawable.vme_icon_instruction_waypoint);

        stringResIds = new HashMap<>();
        stringResIds.put(VgManeuverType.eVgManeuverTypeUnknown, R.string.Navigation_Unknown);
        stringResIds.put(VgManeuverType.eVgManeuverTypeGoStraight, R.string.Navigation_GoStraight);
        stringResIds.put(VgManeuverType.eVgManeuverTypeTurnGentleRight, R.string.Navigation_TurnGentleRight);
        stringResIds.put(VgManeuverType.eVgManeuverTypeTurnGentleLeft, R.string.Navigation_TurnGentleLeft);
        stringResIds.put(VgManeuverType.eVgManeuverTypeTurnRight, R.string.Navigation_TurnRight);
        stringResIds.put(VgManeuverType.eVgManeuverTypeTurnLeft, R.string.Navigation_TurnLeft);
        stringResIds.put(VgManeuverType.eVgManeuverTypeTurnSharpRight, R.string.Navigation_TurnSharpRight);
        stringResIds.put(VgManeuverType.eVgManeuverTypeTurnSharpLeft, R.string.Navigation_TurnSharpLeft);
        stringResIds.put(VgManeuverType.eVgManeuverTypeUTurnRight, R.string.Navigation_UTurnRight);
        stringResIds.put(VgManeuverType.eVgManeuverTypeUTurnLeft, R.string.Navigation_UTurnLeft);
        stringResIds.put(VgManeuverType.eVgManeuverTypeStart, R.string.Navigation_Start);
        stringResIds.put(VgManeuverType.eVgManeuverTypeEnd, R.string.Navigation_End);
        stringResIds.put(VgManeuverType.eVgManeuverTypeGoUp, R.string.Navigation_GoUp);
        stringResIds.put(VgManeuverType.eVgManeuverTypeGoDown, R.string.Navigation_GoDown);
        stringResIds.put(VgManeuverType.eVgManeuverTypeChangeModality, R.string.Navigation_ChangeModality);
        stringResIds.put(VgManeuverType.eVgManeuverTypeChangeLayer, R.string.Navigation_ChangeLayer);
        stringResIds.put(VgManeuverType.eVgManeuverTypeWaypoint, R.string.Navigation_Waypoint);

        vmeManeuverTypes = new HashMap<>();
        vmeManeuverTypes.put(VgManeuverType.eVgManeuverTypeGoStraight, VMEManeuverType.GO_STRAIGHT);
        vmeManeuverTypes.put(VgManeuverType.eVgManeuverTypeTurnGentleRight, VMEManeuverType.TURN_GENTLE_RIGHT);
        vmeManeuverTypes.put(VgManeuverType.eVgManeuverTypeTurnGentleLeft, VMEManeuverType.TURN_GENTLE_LEFT);
        vmeManeuverTypes.put(VgManeuverType.eVgManeuverTypeTurnRight, VMEManeuverType.TURN_RIGHT);
        vmeManeuverTypes.put(VgManeuverType.eVgManeuverTypeTurnLeft, VMEManeuverType.TURN_LEFT);
        vmeManeuverTypes.put(VgManeuverType.eVgManeuverTypeTurnSharpRight, VMEManeuverType.TURN_SHARP_RIGHT);
        vmeManeuverTypes.put(VgManeuverType.eVgManeuverTypeTurnSharpLeft, VMEManeuverType.TURN_SHARP_LEFT);
        vmeManeuverTypes.put(VgManeuverType.eVgManeuverTypeUTurnRight, VMEManeuverType.UTURN_RIGHT);
        vmeManeuverTypes.put(VgManeuverType.eVgManeuverTypeUTurnLeft, VMEManeuverType.UTURN_LEFT);
        vmeManeuverTypes.put(VgManeuverType.eVgManeuverTypeStart, VMEManeuverType.START);
        vmeManeuverTypes.put(VgManeuverType.eVgManeuverTypeEnd, VMEManeuverType.END);
        vmeManeuverTypes.put(VgManeuverType.eVgManeuverTypeGoUp, VMEManeuverType.GO_UP);
        vmeManeuverTypes.put(VgManeuverType.eVgManeuverTypeGoDown, VMEManeuverType.GO_DOWN);
        vmeManeuverTypes.put(VgManeuverType.eVgManeuverTypeChangeModality, VMEManeuverType.CHANGE_MODALITY);
        vmeManeuverTypes.put(VgManeuverType.eVgManeuverTypeChangeLayer, VMEManeuverType.CHANGE_LAYER);
        vmeManeuverTypes.put(VgManeuverType.eVgManeuverTypeWaypoint, VMEManeuverType.WAYPOINT);
    }

    /**
     * The Integer from the map is unboxed to int, so a type with no entry, such as
     * eVgManeuverTypeUnknown, throws NullPointerException; callers must pass one of the sixteen
     * mapped types.
     */
    public static int getMarkerResId(VgManeuverType vgManeuverType) {
        return markerResIds.get(vgManeuverType);
    }

    // When floor change instructions are merged, derive the maneuver type from the next instruction
    public static VgManeuverType getManeuverType(VgINavigationRefPtr vgINavigationRefPtr, int index) {
        // This instruction's own maneuver type is the result when merging is off or when none of
        // the comparisons below finds a difference.
        VgINavigationInstructionConstRefPtr instruction1 = new VgINavigationInstructionConstRefPtr(vgINavigationRefPtr.getInstruction(index));
        VgManeuverType vgManeuverType = instruction1.getManeuverType();

        // Whether merging applies is read from the navigation's request parameters on every call,
        // so the same index can yield different types for differently requested routes.
        boolean floorChangeInstructionMerge = vgINavigationRefPtr.getRequestParameters().getMMergeFloorChangeInstructions();
        if (floorChangeInstructionMerge) {
            // The checks against the next instruction run in priority order, so a step that
            // changes both modality and floor is reported as ChangeModality rather than GoUp or
            // GoDown.
            VgINavigationInstructionConstRefPtr instruction2 = new VgINavigationInstructionConstRefPtr(vgINavigationRefPtr.getInstruction(index + 1));
            // No valid next instruction means this is the last step, so it becomes End whatever
            // its stored type.
            if (!instruction2.isValid()) {
                vgManeuverType = VgManeuverType.eVgManeuverTypeEnd;
            } else if (!instruction1.getModality().equals(instruction2.getModality())) {
                vgManeuverType = VgManeuverType.eVgManeuverTypeChangeModality;
            } else if (instruction1.getDestinationIndex() != instruction2.getDestinationIndex()) {
                // Reached only when modality matches; differing destination indices make this step
                // a Waypoint.
                vgManeuverType = VgManeuverType.eVgManeuverTypeWaypoint;
            } else if (!instruction1.getLayer().equals(instruction2.getLayer())) {
                // Reached only when modality and destination match but the layer differs; heights
                // choose the direction, e.g. h1 = 0.0 and h2 = 4.0 gives GoUp, h1 = 4.0 and h2 =
                // 0.0 gives GoDown, equal heights give ChangeLayer.
                float h1 = instruction1.getHeight();
                float h2 = instruction2.getHeight();

                if (h2 > h1)
                    vgManeuverType = VgManeuverType.eVgManeuverTypeGoUp;
                else if (h2 < h1)
                    vgManeuverType = VgManeuverType.eVgManeuverTypeGoDown;
                else
                    vgManeuverType = VgManeuverType.eVgManeuverTypeChangeLayer;
            }
        }

        // With merging on but no difference from the next instruction, the stored type passes
        // through unchanged.
        return vgManeuverType;
    }

    /**
     * Matches exact lowercase keywords only; anything else, such as "Lift", yields NONE, and a
     * null argument throws NullPointerException from the string switch.
     */
    public static VMEFloorTransitionType parseFloorTransitionType(String floorTransitionTypeString) {
        VMEFloorTransitionType floorTransitionType = VMEFloorTransitionType.NONE;

        switch (floorTransitionTypeString) {
            case "lift":
                floorTransitionType = VMEFloorTransitionType.ELEVATOR;
                break;
            case "escalator":
                floorTransitionType = VMEFloorTransitionType.ESCALATOR;
                break;
            case "stairway":
                floorTransitionType = VMEFloorTransitionType.STAIRWAY;
                break;
            // "unknown" gives UNKNOWN, which stays distinct from the NONE returned for
            // unrecognized keywords.
            case "unknown":
                floorTransitionType = VMEFloorTransitionType.UNKNOWN;
                break;
            default:
                break;
        }

        return floorTransitionType;
    }

    /**
     * Returns null for a type with no entry, such as eVgManeuverTypeUnknown, so callers must
     * handle a null result.
     */
    public static VMEManeuverType getVmeManeuverType(VgManeuverType vgManeuverType) {
        return vmeManeuverTypes.get(vgManeuverType);
    }

    /**
     * Same unboxing rule as getMarkerResId: an unmapped type throws NullPointerException.
     */
    public static int getIconResId(VgManeuverType vgManeuverType) {
        return iconResIds.get(vgManeuverType);
    }

    /**
     * Unlike the marker and icon lookups, a missing entry falls back to Navigation_Unknown, so
     * every type, mapped or not, yields a usable string id.
     */
    public static int getStringResId(VgManeuverType vgManeuverType) {
        Integer id = stringResIds.get(vgManeuverType);
        if (id != null) {
            return id;
        }
        return R.string.Navigation_Unknown;
    }
}
