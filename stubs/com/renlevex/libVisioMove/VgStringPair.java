// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.util.Objects;

/** Two strings, equal when both are equal. */
public class VgStringPair {
    final String first;
    final String second;

    public VgStringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof VgStringPair && Objects.equals(first, ((VgStringPair) other).first)
                && Objects.equals(second, ((VgStringPair) other).second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}
