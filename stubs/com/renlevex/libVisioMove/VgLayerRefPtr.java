// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgLayerRefPtr {
    final VgLayer ptr;

    VgLayerRefPtr(VgLayer layer) {
        ptr = layer;
    }

    public VgLayerRefPtr(VgLayerRefPtr other) {
        ptr = other.ptr;
    }

    public static VgLayerRefPtr getNull() {
        return new VgLayerRefPtr((VgLayer) null);
    }

    public boolean isValid() {
        return ptr != null;
    }

    public String getName() {
        return ptr.name;
    }

    public boolean isVisible() {
        return ptr.visible;
    }

    public void setVisible(boolean visible) {
        ptr.visible = visible;
        ptr.engine.requestFrame();
    }

    public void setHostedVisible(boolean visible) {
        ptr.hostedVisible = visible;
        ptr.engine.requestFrame();
    }

    public float getLODFactor() {
        return ptr.lodFactor;
    }

    public void setLODFactor(float factor) {
        ptr.lodFactor = factor;
    }

    public void setLoadFactor(float factor) {
        ptr.loadFactor = factor;
    }

    public VgPosition getPosition() {
        return new VgPosition(ptr.position);
    }

    public void setPosition(VgPosition position) {
        ptr.applyPosition(position);
    }

    /** The current value of an animated channel: the alpha channel holds the layer's opacity. */
    public VgValue getAnimationChannelValue(String channel) {
        return new VgValue(VgAnimationChannels.ALPHA.equals(channel) ? ptr.alpha : null);
    }

    public VgAnimationRefPtr editAnimation(String name) {
        return ptr.editAnimation(name);
    }

    public void setAnimation(String name, VgAnimationRefPtr animation) {
        ptr.setAnimation(name, animation);
    }
}
