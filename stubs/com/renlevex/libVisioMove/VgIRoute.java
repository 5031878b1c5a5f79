// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

/** A route: straight legs between its nodes, the first being the origin. */
public class VgIRoute {
    final List<VgIRoutingNodeRefPtr> nodes;
    final List<Double> altitudes = new ArrayList<>();

    VgIRoute(VgIEngine engine, List<VgIRoutingNodeRefPtr> nodes) {
        this.nodes = new ArrayList<>(nodes);
        for (VgIRoutingNodeRefPtr node : nodes) {
            VgLayer layer = engine.layerManager.layers.get(node.layer);
            altitudes.add(layer != null ? layer.altitude : 0.0);
        }
    }

    /** The node's position with its altitude counted from the ground of the map. */
    VgPosition absolute(int index) {
        VgPosition p = nodes.get(index).position;
        return new VgPosition(p.x, p.y, p.z + altitudes.get(index));
    }

    /** The sum of the legs' lengths in metres. */
    public double getLength() {
        double length = 0;
        for (int i = 1; i < nodes.size(); i++) {
            length += VgPositionToolbox.distance(absolute(i - 1), absolute(i));
        }
        return length;
    }
}
