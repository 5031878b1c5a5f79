// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import android.util.DisplayMetrics;

import java.io.File;

/** The font of the map's texts and the screen density they are sized for. */
public class VgFontManager {
    long dpi = DisplayMetrics.DENSITY_DEFAULT;
    String fontPath;

    VgFontManager() {
    }

    public boolean setFontDpi(long dpi) {
        this.dpi = dpi;
        return dpi > 0;
    }

    /** Uses the font file at the path (or file: URI); false when there is no such file. */
    public boolean setFont(String path) {
        String file = path != null && path.startsWith("file://") ? path.substring("file://".length()) : path;
        if (file == null || !new File(file).isFile()) {
            return false;
        }
        fontPath = file;
        return true;
    }
}
