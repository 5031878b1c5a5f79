// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/** A marker showing a texture, tinted by a colour, at a scale. */
public class VgIconMarker extends VgMarker {
    VgITextureRefPtr icon;
    VgColor color;
    float scale = 1.0f;

    VgIconMarker(VgITextureRefPtr icon) {
        this.icon = icon;
    }

    /** Shows the texture; false when it is not a valid texture. */
    public boolean setIcon(VgITextureRefPtr texture) {
        icon = texture;
        return texture != null && texture.isValid();
    }

    public void setColor(VgColor color) {
        this.color = color;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
