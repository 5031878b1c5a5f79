// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** A texture: its size in pixels and its ARGB pixels, row by row. */
public class VgITexture {
    final int width;
    final int height;
    final int[] pixels;

    public VgITexture(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }
}
