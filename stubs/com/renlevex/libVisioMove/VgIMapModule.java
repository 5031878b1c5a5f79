// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** The places of the loaded map and the colours given to them. */
public class VgIMapModule {
    private final VgIEngine engine;

    VgIMapModule(VgIEngine engine) {
        this.engine = engine;
    }

    /** Adds the id of every place of the map, in the order of the configuration. */
    public void queryAllPlaceIDs(VgStringVector out) {
        for (String id : engine.places.keySet()) {
            out.add(id);
        }
    }

    /**
     * Copies the description of the place into out; a point of the scene with that id (a place
     * added at run time) is described by its position and layer. False for an unknown id.
     */
    public boolean queryPOIDescriptor(String placeId, VgPOIDescriptor out) {
        VgPOIDescriptor place = engine.places.get(placeId);
        if (place == null) {
            place = describePoint(placeId);
        }
        if (place == null) {
            return false;
        }
        out.center = new VgPosition(place.center);
        out.layerName = place.layerName;
        out.heading = place.heading;
        out.boundingPositions = new VgPositionVector();
        for (VgPosition position : place.boundingPositions.items) {
            out.boundingPositions.add(position);
        }
        return true;
    }

    private VgPOIDescriptor describePoint(String placeId) {
        for (VgPoint point : engine.points) {
            if (!point.removed && placeId.equals(point.id)) {
                VgPOIDescriptor place = new VgPOIDescriptor();
                place.center = new VgPosition(point.position);
                place.layerName = point.layer != null ? point.layer.name : "";
                place.heading = point.orientation.azimuth;
                place.boundingPositions.add(point.position);
                return place;
            }
        }
        return null;
    }

    /** Colours a place of the map; ids that name no place are ignored. */
    public void setPlaceColor(String placeId, VgPlaceColorDescriptor colors) {
        if (engine.places.containsKey(placeId)) {
            engine.placeColors.put(placeId, colors);
            engine.requestFrame();
        }
    }

    public void setPlaceColor(VgPlaceColorDescriptorMap colors) {
        for (String id : colors.items.keySet()) {
            setPlaceColor(id, colors.items.get(id));
        }
    }

    /** Gives the place back its colours from the map data. */
    public void resetPlaceColor(String placeId) {
        if (engine.placeColors.remove(placeId) != null) {
            engine.requestFrame();
        }
    }

    public void resetPlaceColor(VgStringVector placeIds) {
        for (String id : placeIds.items) {
            resetPlaceColor(id);
        }
    }
}
