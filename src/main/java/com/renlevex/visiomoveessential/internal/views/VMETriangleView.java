/*
 * Draws a triangle hanging from the top edge, with corners at (0,0), (width,0) and (width/2, three
 * quarters of the height). It is filled with the theme's primary color and outlined with a 1 dp
 * stroke in the primary dark color. The two moving corners are recomputed from the canvas size on
 * every draw; until setTheme is called both paints keep Paint's default color.
 */
package com.renlevex.visiomoveessential.internal.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.renlevex.visiomoveessential.internal.components.ThemeLoader;

public class VMETriangleView extends View {

  private Paint strokePaint;
  private Paint fillPaint;
  private Path path;
  private Point firstPoint;
  private Point secondPoint;
  private Point thirdPoint;
  private ThemeLoader mTheme;

  public VMETriangleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    this.setFocusable(false);
    initPath();
    initStrokePaint();
    initFillPaint();
    initPoints();
  }

  private void initPath() {
    path = new Path();
  }

  private void initStrokePaint() {
    // One dp in pixels, so the border keeps the same physical width on any screen density.
    float borderWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    strokePaint = new Paint();
    strokePaint.setAntiAlias(true);
    strokePaint.setStrokeWidth(borderWidth);
    strokePaint.setStyle(Paint.Style.STROKE);
  }

  private void initFillPaint() {
    fillPaint = new Paint();
    fillPaint.setStyle(Paint.Style.FILL);
  }

  private void initPoints() {
    firstPoint = new Point(0, 0);
    secondPoint = new Point(0, 0);
    thirdPoint = new Point(0, 0);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    secondPoint.x = canvas.getWidth();
    thirdPoint.x = canvas.getWidth() / 2;
    // Integer division: a height of 100 gives 100 - 25 = 75, and a height of 10 gives 10 - 2 = 8.
    thirdPoint.y = canvas.getHeight() - canvas.getHeight() / 4;
    // The path is emptied first, so each draw holds only the triangle of the current size.
    path.reset();
    path.moveTo(firstPoint.x, firstPoint.y);
    path.lineTo(secondPoint.x, secondPoint.y);
    path.lineTo(thirdPoint.x, thirdPoint.y);
    path.lineTo(firstPoint.x, firstPoint.y);
    path.close();
    canvas.drawPath(path, fillPaint);
    // The stroke is drawn after the fill, so the border stays on top of it.
    canvas.drawPath(path, strokePaint);
  }

  /**
   * Sets only the paint colors and does not invalidate, so the colors show on the next draw.
   */
  public void setTheme(ThemeLoader theme) {
    mTheme = theme;
    fillPaint.setColor(theme.getPrimaryColor());
    strokePaint.setColor(mTheme.getPrimaryDarkColor());
  }
}
