// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

public class VgStringVector {
    final List<String> items = new ArrayList<>();

    public VgStringVector() {
    }

    public void add(String value) {
        items.add(value);
    }

    public String get(int index) {
        return items.get(index);
    }

    public long size() {
        return items.size();
    }
}
