// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.util.LinkedHashMap;
import java.util.Map;

/** The camera manipulators: "2D" (gestures, within boundaries) and "animation". */
public class VgIManipulatorManager {
    final Map<String, VgManipulator> manipulators = new LinkedHashMap<>();
    String selected = "2D";

    VgIManipulatorManager() {
        manipulators.put("2D", new VgManipulator());
        manipulators.put("animation", new VgManipulator());
    }

    public boolean selectManipulator(String name) {
        if (!manipulators.containsKey(name)) {
            return false;
        }
        selected = name;
        return true;
    }

    public VgManipulator editManipulatorObject(String name) {
        return manipulators.get(name);
    }
}
