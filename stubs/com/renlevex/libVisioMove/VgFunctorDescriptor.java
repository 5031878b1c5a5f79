// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** Describes how one animation channel changes; applyEnd sets the channel's final value. */
abstract class VgFunctorDescriptor {
    abstract void applyEnd(VgSpatial target, String channel);
}
