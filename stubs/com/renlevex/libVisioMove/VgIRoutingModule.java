// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public class VgIRoutingModule {
    private final VgIRoutingSolver solver;

    VgIRoutingModule(VgIEngine engine) {
        solver = new VgIRoutingSolver(engine);
    }

    public VgIRoutingSolver getRoutingSolver() {
        return solver;
    }
}
