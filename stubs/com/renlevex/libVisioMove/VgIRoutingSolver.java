// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes on the map. The network of a layer joins the centres of its places two by two; a route
 * goes straight from its origin to each destination in turn.
 */
public class VgIRoutingSolver {
    private final VgIEngine engine;

    VgIRoutingSolver(VgIEngine engine) {
        this.engine = engine;
    }

    /**
     * The node at the position on the parameters' layer, moved onto the nearest edge of the layer's
     * network with eRoutingNodeOptionsOnEdge. Empty when the layer is unknown.
     */
    public VgIRoutingNodeRefPtr getRoutingNode(VgPosition position, VgIRoutingNodeParameters parameters) {
        if (!engine.layerManager.layers.containsKey(parameters.layerName)) {
            return new VgIRoutingNodeRefPtr(null, parameters.layerName);
        }
        VgPosition result = new VgPosition(position);
        if (parameters.option == VgIRoutingNodeOption.eRoutingNodeOptionsOnEdge) {
            List<VgPosition> nodes = new ArrayList<>();
            for (VgPOIDescriptor place : engine.places.values()) {
                if (place.layerName.equals(parameters.layerName)) {
                    nodes.add(place.center);
                }
            }
            double best = Double.MAX_VALUE;
            for (int i = 0; i < nodes.size(); i++) {
                for (int j = i; j < nodes.size(); j++) {
                    VgPosition candidate = VgPositionToolbox.nearestOnSegment(position, nodes.get(i), nodes.get(j));
                    double distance = VgPositionToolbox.groundDistance(position, candidate);
                    if (distance < best) {
                        best = distance;
                        result = candidate;
                    }
                }
            }
        }
        return new VgIRoutingNodeRefPtr(result, parameters.layerName);
    }

    /** The node at the centre of the place, on its layer; empty for an unknown place. */
    public VgIRoutingNodeRefPtr getRoutingNode(String placeId) {
        VgPOIDescriptor place = engine.places.get(placeId);
        return place != null ? new VgIRoutingNodeRefPtr(new VgPosition(place.center), place.layerName)
                : new VgIRoutingNodeRefPtr(null, null);
    }

    /**
     * The route from the origin through each destination in the given order; empty when a node is
     * empty or there is no destination.
     */
    public VgIRouteRefPtr computeRouteDirect(VgIRoutingNodeRefPtr origin, List<VgIRoutingNodeRefPtr> destinations) {
        List<VgIRoutingNodeRefPtr> nodes = new ArrayList<>();
        nodes.add(origin);
        nodes.addAll(destinations);
        for (VgIRoutingNodeRefPtr node : nodes) {
            if (node == null || !node.isValid()) {
                return VgIRouteRefPtr.getNull();
            }
        }
        return new VgIRouteRefPtr(destinations.isEmpty() ? null : new VgIRoute(engine, nodes));
    }
}
