// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The instructions that follow a route: Start at the origin, then one instruction per leg whose
 * maneuver, at the leg's end, is GoUp or GoDown when the leg changes the layer's altitude, End on
 * the last leg, else the turn towards the next leg; End last.
 */
public class VgINavigation {
    final List<VgINavigationInstruction> instructions = new ArrayList<>();
    final VgINavigationRequestParameters parameters;
    final List<VgINavigationListener> listeners = new CopyOnWriteArrayList<>();
    double distanceFromRoute;
    long currentInstruction = -1;

    VgINavigation(VgIRoute route, VgINavigationRequestParameters parameters) {
        this.parameters = parameters;
        List<VgIRoutingNodeRefPtr> nodes = route.nodes;
        int last = nodes.size() - 1;
        add(VgManeuverType.eVgManeuverTypeStart, route, 0, 0, nodes.get(0).position);
        for (int k = 0; k < last; k++) {
            VgManeuverType maneuver;
            double from = route.altitudes.get(k);
            double to = route.altitudes.get(k + 1);
            if (to != from) {
                maneuver = to > from ? VgManeuverType.eVgManeuverTypeGoUp : VgManeuverType.eVgManeuverTypeGoDown;
            } else if (!nodes.get(k).layer.equals(nodes.get(k + 1).layer)) {
                maneuver = VgManeuverType.eVgManeuverTypeChangeLayer;
            } else if (k + 1 == last) {
                maneuver = VgManeuverType.eVgManeuverTypeEnd;
            } else {
                maneuver = turn(nodes.get(k).position, nodes.get(k + 1).position, nodes.get(k + 2).position);
            }
            add(maneuver, route, k, k, nodes.get(k).position, nodes.get(k + 1).position);
        }
        if (instructions.get(instructions.size() - 1).maneuver != VgManeuverType.eVgManeuverTypeEnd) {
            add(VgManeuverType.eVgManeuverTypeEnd, route, last, last - 1, nodes.get(last).position);
        }
    }

    private void add(VgManeuverType maneuver, VgIRoute route, int node, long destination, VgPosition... positions) {
        instructions.add(new VgINavigationInstruction(instructions.size(), maneuver, route.nodes.get(node).layer,
                route.altitudes.get(node), destination, positions));
    }

    /** The maneuver at b, coming from a and going on to c, from the angle between the two legs. */
    private static VgManeuverType turn(VgPosition a, VgPosition b, VgPosition c) {
        if (VgPositionToolbox.groundDistance(a, b) == 0 || VgPositionToolbox.groundDistance(b, c) == 0) {
            return VgManeuverType.eVgManeuverTypeGoStraight;
        }
        double in = Math.toDegrees(Math.atan2(VgPositionToolbox.east(a, b), VgPositionToolbox.north(a, b)));
        double out = Math.toDegrees(Math.atan2(VgPositionToolbox.east(b, c), VgPositionToolbox.north(b, c)));
        double angle = ((out - in) % 360 + 540) % 360 - 180;
        boolean right = angle > 0;
        double size = Math.abs(angle);
        if (size < 20) {
            return VgManeuverType.eVgManeuverTypeGoStraight;
        } else if (size < 60) {
            return right ? VgManeuverType.eVgManeuverTypeTurnGentleRight : VgManeuverType.eVgManeuverTypeTurnGentleLeft;
        } else if (size < 120) {
            return right ? VgManeuverType.eVgManeuverTypeTurnRight : VgManeuverType.eVgManeuverTypeTurnLeft;
        } else if (size < 170) {
            return right ? VgManeuverType.eVgManeuverTypeTurnSharpRight : VgManeuverType.eVgManeuverTypeTurnSharpLeft;
        }
        return right ? VgManeuverType.eVgManeuverTypeUTurnRight : VgManeuverType.eVgManeuverTypeUTurnLeft;
    }

    /**
     * Follows the user: the nearest instruction becomes the current one (listeners are told when
     * it changes) and the distance to it is the distance from the route.
     */
    void updateCurrentPosition(VgPosition position, double time) {
        long nearest = 0;
        VgPosition nearestPoint = new VgPosition(position);
        double best = Double.MAX_VALUE;
        for (VgINavigationInstruction instruction : instructions) {
            List<VgPosition> points = instruction.positions.items;
            for (int i = 0; i < points.size(); i++) {
                VgPosition candidate = VgPositionToolbox.nearestOnSegment(position, points.get(i),
                        points.get(Math.min(i + 1, points.size() - 1)));
                double distance = VgPositionToolbox.groundDistance(position, candidate);
                if (distance < best) {
                    best = distance;
                    nearest = instruction.index;
                    nearestPoint = candidate;
                }
            }
        }
        distanceFromRoute = best;
        VgINavigationConstRefPtr self = new VgINavigationConstRefPtr(this);
        if (nearest != currentInstruction) {
            currentInstruction = nearest;
            for (VgINavigationListener listener : listeners) {
                listener.notifyNewInstruction(self, nearest);
            }
        }
        for (VgINavigationListener listener : listeners) {
            listener.notifyPositionUpdated(self, nearestPoint, time);
        }
    }
}
