package com.renlevex.visiomoveessential.internal.utils;

import android.graphics.Color;

import com.renlevex.libVisioMove.VgColor;

/**
 * Colour helpers for Android colour ints.
 */
public class ColorUtils {
    /**
     * Share of each channel kept by darken().
     */
    private static final float DARKEN_FACTOR = 0.8f;

    /**
     * Converts an Android ARGB colour into the engine colour, with channels from 0 to 1.
     */
    public static VgColor toVgColor(int color) {
        // Each 0-255 channel becomes a fraction. For example, opaque 0xFF8000 gives (1, 0.502, 0,
        // 1).
        return new VgColor(Color.red(color) / 255.0f,
                           Color.green(color) / 255.0f,
                           Color.blue(color) / 255.0f,
                           Color.alpha(color) / 255.0f);
    }

    /**
     * Returns the colour with its red, green and blue scaled by 0.8; the alpha is kept.
     */
    public static int darken(int color) {
        // Rounding instead of truncating keeps small channels: 255 gives 204, and 1 gives 1
        // because 0.8 rounds up. The results stay within 0-255.
        return Color.argb(Color.alpha(color),
                          Math.round(Color.red(color) * DARKEN_FACTOR),
                          Math.round(Color.green(color) * DARKEN_FACTOR),
                          Math.round(Color.blue(color) * DARKEN_FACTOR));
    }
}
