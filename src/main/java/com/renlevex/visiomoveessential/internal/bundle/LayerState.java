package com.renlevex.visiomoveessential.internal.bundle;

import com.renlevex.libVisioMove.VgPosition;

/**
 * The state a map layer should reach: its visibility, its offset and its level of detail.
 */
public class LayerState {
    public String layerName;
    public boolean visible;
    /**
     * Whether the objects attached to the layer (places, markers) are shown.
     */
    public boolean hostedVisible;
    /**
     * Whether the layer may move to this state with an animation.
     */
    public boolean animate;
    /**
     * Level of detail factor; 0 keeps the layer from loading detail.
     */
    public float lodFactor = 1.0f;
    /**
     * Offset of the layer.
     */
    public VgPosition position;

    /**
     * A new state starts hidden, not animated, with a full level of detail.
     */
    public LayerState() {
    }
}
