package com.renlevex.visiomoveessential.internal.utils;

import android.content.Context;

/**
 * Converts between density-independent pixels and pixels.
 */
public class DisplayUtils {
    /**
     * For example 10 dp on a 3x screen gives 30 px.
     */
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
