// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

/** Positions by value: add keeps a copy, get returns the stored element itself. */
public class VgPositionVector {
    final List<VgPosition> items = new ArrayList<>();

    public VgPositionVector() {
    }

    public void add(VgPosition position) {
        items.add(new VgPosition(position));
    }

    public VgPosition get(int index) {
        return items.get(index);
    }

    public long size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** The lowest x, y and z of the positions, each taken alone; the vector must not be empty. */
    VgPosition min() {
        VgPosition min = new VgPosition(items.get(0));
        for (VgPosition p : items) {
            min = new VgPosition(Math.min(min.x, p.x), Math.min(min.y, p.y), Math.min(min.z, p.z));
        }
        return min;
    }

    /** The highest x, y and z of the positions, each taken alone; the vector must not be empty. */
    VgPosition max() {
        VgPosition max = new VgPosition(items.get(0));
        for (VgPosition p : items) {
            max = new VgPosition(Math.max(max.x, p.x), Math.max(max.y, p.y), Math.max(max.z, p.z));
        }
        return max;
    }
}
