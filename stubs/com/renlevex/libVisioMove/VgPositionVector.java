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
}
