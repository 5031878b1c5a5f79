// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** Where a routing node is looked for: its layer, and whether it is snapped onto the network. */
public class VgIRoutingNodeParameters {
    String layerName = "";
    VgIRoutingNodeOption option;

    public VgIRoutingNodeParameters() {
    }

    public void setMLayerName(String layerName) {
        this.layerName = layerName;
    }

    public void setMOption(VgIRoutingNodeOption option) {
        this.option = option;
    }
}
