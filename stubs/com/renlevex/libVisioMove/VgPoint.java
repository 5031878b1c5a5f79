// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A point of the scene, made from a point descriptor. It is found by queries on its id until it
 * is taken off its layer.
 */
public class VgPoint extends VgSpatial {
    final String id;
    float scale;
    int zIndex;
    float constantSizeDistance;
    VgOrientation orientation = new VgOrientation();
    VgLayer layer;
    boolean removed;
    final List<VgMarker> markers = new ArrayList<>();
    final List<VgIGeometryCallback> listeners = new CopyOnWriteArrayList<>();

    VgPoint(VgIEngine engine, VgPointDescriptor descriptor) {
        super(engine);
        id = descriptor.id;
        position = new VgPosition(descriptor.position);
        scale = descriptor.scale;
        zIndex = descriptor.zIndex;
        constantSizeDistance = descriptor.constantSizeDistance;
        orientation.azimuth = (float) descriptor.heading;
        for (VgIconMarkerDescriptor marker : descriptor.markers.items) {
            markers.add(new VgIconMarker(marker.icon));
        }
    }

    /** The marker at the index; the empty reference past the last one. */
    public VgMarkerRefPtr editMarker(long index) {
        return new VgMarkerRefPtr(index >= 0 && index < markers.size() ? markers.get((int) index) : null);
    }

    @Override
    void applyOrientation(VgOrientation value) {
        orientation = value;
        engine.requestFrame();
    }

    @Override
    void applyScale(double ratio) {
        scale *= ratio;
        engine.requestFrame();
    }
}
