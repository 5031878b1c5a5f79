// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgPointRefPtr {
    VgPoint ptr;

    public VgPointRefPtr(VgPoint point) {
        ptr = point;
    }

    public boolean isValid() {
        return ptr != null;
    }

    public void set(VgPoint point) {
        ptr = point;
    }

    public float getScale() {
        return ptr.scale;
    }

    public void setScale(double scale) {
        ptr.scale = (float) scale;
        ptr.engine.requestFrame();
    }

    public void setGeometryConstantSizeDistance(float distance) {
        ptr.constantSizeDistance = distance;
    }

    public VgPosition getPosition() {
        return new VgPosition(ptr.position);
    }

    public void setPosition(VgPosition position) {
        ptr.applyPosition(position);
    }

    /** Puts the point on the layer; the empty reference takes it off the scene and out of queries. */
    public void setLayer(VgLayerRefPtr layer) {
        ptr.layer = layer.ptr;
        ptr.removed = layer.ptr == null;
        ptr.engine.requestFrame();
    }

    public VgLayerRefPtr getLayer() {
        return new VgLayerRefPtr(ptr.layer);
    }

    public VgAnimationRefPtr editAnimation(String name) {
        return ptr.editAnimation(name);
    }

    public void setAnimation(String name, VgAnimationRefPtr animation) {
        ptr.setAnimation(name, animation);
    }

    public VgMarkerRefPtr editMarker(long index) {
        return ptr.editMarker(index);
    }

    public void setZIndex(int zIndex) {
        ptr.zIndex = zIndex;
        ptr.engine.requestFrame();
    }

    public void setOrientation(VgOrientation orientation) {
        ptr.applyOrientation(orientation);
    }

    public void addListener(VgIGeometryCallbackRefPtr listener) {
        if (listener.isValid() && !ptr.listeners.contains(listener.ptr)) {
            ptr.listeners.add(listener.ptr);
        }
    }
}
