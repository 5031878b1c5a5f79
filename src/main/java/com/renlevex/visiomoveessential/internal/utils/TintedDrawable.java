/*
 * Fills its bounds with a solid colour picked from a ColorStateList for the current state. Both
 * setColorStateList and onStateChange go through updateColor, which sets the paint colour and
 * reports whether it changed, so that only a real change leads to a redraw. Alpha and colour
 * filter go straight to the one shared paint.
 */
package com.renlevex.visiomoveessential.internal.utils;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with the colour that a ColorStateList gives for the drawable's current state,
 * e.g. one colour for enabled list rows and another for disabled ones.
 */
public class TintedDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorStateList colorStateList;

    public TintedDrawable() {
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColorStateList(ColorStateList colorStateList) {
        this.colorStateList = colorStateList;
        // Applies the new list to the current state at once; otherwise the old colour would stay
        // until the next state change.
        updateColor(getState());
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public boolean isStateful() {
        return colorStateList != null && colorStateList.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean changed = updateColor(state);
        if (changed) {
            invalidateSelf();
        }
        return changed;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The colour's own alpha and setAlpha can both make the fill see-through.
        return PixelFormat.TRANSLUCENT;
    }

    private boolean updateColor(int[] state) {
        if (colorStateList == null) {
            return false;
        }
        // A state the list does not cover falls back to its default colour.
        int color = colorStateList.getColorForState(state, colorStateList.getDefaultColor());
        // If two states map to the same colour, this returns false, so no redraw is asked for.
        if (color == paint.getColor()) {
            return false;
        }
        paint.setColor(color);
        return true;
    }
}
