// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** Names of the animated channels, as (node, channel) pairs. */
public class VgAnimationChannels {
    static final String POSITION = "position";
    static final String ORIENTATION = "orientation";
    static final String LOCAL_SCALE = "localScale";
    static final String LOCAL_POSITION = "localPosition";
    static final String ALPHA = "alpha";

    public static VgStringPair getMscPositionChannel() {
        return new VgStringPair("", POSITION);
    }

    public static VgStringPair getMscOrientationChannel() {
        return new VgStringPair("", ORIENTATION);
    }

    public static VgStringPair getMscLocalScaleChannel() {
        return new VgStringPair("", LOCAL_SCALE);
    }

    public static VgStringPair getMscLocalPositionChannel() {
        return new VgStringPair("", LOCAL_POSITION);
    }

    public static String getMscAlpha() {
        return ALPHA;
    }
}
