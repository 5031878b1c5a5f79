// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.util.LinkedHashMap;
import java.util.Map;

/** The camera manipulators: "2D" (gestures, within boundaries) and "animation". */
public class VgIManipulatorManager {
    static final String GESTURES = "2D";
    static final String ANIMATION = "animation";
    final Map<String, VgManipulator> manipulators = new LinkedHashMap<>();
    String selected = GESTURES;

    VgIManipulatorManager() {
        manipulators.put(GESTURES, new VgManipulator());
        manipulators.put(ANIMATION, new VgManipulator());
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
