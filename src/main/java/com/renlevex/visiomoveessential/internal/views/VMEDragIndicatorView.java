/*
 * Draws a filled pill shape, a rounded rectangle covering the whole view with a corner radius of
 * half its height, in the theme's disabled-button color. Until setTheme is called the paint keeps
 * Paint's default color.
 */
package com.renlevex.visiomoveessential.internal.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renlevex.visiomoveessential.internal.components.ThemeLoader;

public class VMEDragIndicatorView extends View {

  private Paint mPaint;
  private ThemeLoader mTheme;

  public VMEDragIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    this.setFocusable(false);
    initPaint();
  }

  private void initPaint() {
    mPaint = new Paint();
    mPaint.setStyle(Paint.Style.FILL);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // getHeight() / 2 is integer division done before widening to float: a height of 9 gives a
    // radius of 4.
    float cornerRadius = getHeight() / 2;
    RectF rect = new RectF(0f, 0f, (float) getWidth(), (float) getHeight());
    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, mPaint);
  }

  public void setTheme(ThemeLoader theme) {
    mTheme = theme;
    // Only the color is taken from the theme; the view is not invalidated here, so it shows on the
    // next draw.
    mPaint.setColor(theme.getButtonDisabledColor());
  }
}
