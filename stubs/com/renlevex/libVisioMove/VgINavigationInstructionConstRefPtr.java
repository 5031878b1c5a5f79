// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgINavigationInstructionConstRefPtr {
    final VgINavigationInstruction ptr;

    VgINavigationInstructionConstRefPtr(VgINavigationInstruction instruction) {
        ptr = instruction;
    }

    public VgINavigationInstructionConstRefPtr(VgINavigationInstructionConstRefPtr other) {
        ptr = other.ptr;
    }

    public boolean isValid() {
        return ptr != null;
    }

    /** A copy of the instruction's positions. */
    public VgPositionVector getInstructionPositions() {
        VgPositionVector result = new VgPositionVector();
        for (VgPosition position : ptr.positions.items) {
            result.add(position);
        }
        return result;
    }

    public String getLayer() {
        return ptr.layer;
    }

    public long getIndex() {
        return ptr.index;
    }

    public VgManeuverType getManeuverType() {
        return ptr.maneuver;
    }

    public String getModality() {
        return VgINavigationInstruction.MODALITY;
    }

    public long getDestinationIndex() {
        return ptr.destinationIndex;
    }

    /** The altitude of the instruction's layer, in metres. */
    public float getHeight() {
        return ptr.height;
    }
}
