package com.renlevex.visiomoveessential.models;

/**
 * The pitch a camera update asks for. The kinds are the subclasses in the bundle package: keep
 * the current pitch, reset it to the default pitch, or a given pitch.
 */
public abstract class VMECameraPitch {
    /**
     * Two pitches are equal when they are of the same kind; kinds that hold a value also compare
     * that value.
     */
    public boolean equals(VMECameraPitch other) {
        // Exact class match: a pitch kind that holds no value equals any other instance of that
        // kind.
        return null != other && getClass() == other.getClass();
    }
}
