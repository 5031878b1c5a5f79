/*
 * Draws the instruction bubble: a shape with an arrow point on one side and two rounded corners on
 * the other, pointing left for left-to-right languages and right for right-to-left ones. It
 * measures to 100 by 30 dp plus padding unless the parent constrains it. The path is built lazily
 * from the current size and dropped on each size change. On Lollipop and later the same path
 * serves as the view's convex outline; below Lollipop a stroke in strokeColor is drawn on top of
 * the fill instead.
 */
package com.renlevex.visiomoveessential.internal.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.renlevex.visiomoveessential.internal.utils.DisplayUtils;
import com.renlevex.visiomoveessential.internal.utils.LanguageProvider;

public class VMEInstructionOverlayBackgroundView extends View {

  /**
   * The four sizes below are in dp and are converted to pixels wherever they are used.
   */
  private static int defaultWidth = 100;
  private static int defaultHeight = 30;
  private static int arrowWidth = 15;
  private static int cornerRadius = 3;

  /**
   * Set in onMeasure and again in onSizeChanged; getPath builds the shape from these values.
   */
  protected int width;
  protected int height;

  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int fillColor = Color.parseColor("#0dc7e7");
  private int strokeColor = Color.parseColor("#aaaeb3");
  /**
   * Cached shape; null means it must be rebuilt from the current width and height.
   */
  private Path path = null;

  public VMEInstructionOverlayBackgroundView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  /**
   * EXACTLY returns the given size, AT_MOST the smaller of desired and limit, and anything else
   * the desired size. A desired 300 under AT_MOST 200 gives 200 and logs that content may be cut.
   */
  private int measureDimension(int desiredSize, int measureSpec) {
    int result;
    int mode = MeasureSpec.getMode(measureSpec);
    int size = MeasureSpec.getSize(measureSpec);

    if (mode == MeasureSpec.EXACTLY) {
      result = size;
    } else if (mode == MeasureSpec.AT_MOST) {
      result = Math.min(desiredSize, size);
    } else {
      result = desiredSize;
    }

    if (result < desiredSize) {
      Log.i("TAG", "The view is too small, the content might get cut");
    }
    return result;
  }

  private void initPaint() {
    paint = new Paint();
    paint.setColor(fillColor);
    paint.setAntiAlias(true);
    paint.setStrokeWidth(1f);
  }

  private void drawFill(Canvas canvas) {
    Path path = getPath();
    paint.setColor(fillColor);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawPath(path, paint);
  }

  private void drawStroke(Canvas canvas) {
    paint.setColor(strokeColor);
    paint.setStyle(Paint.Style.STROKE);
    canvas.drawPath(getPath(), paint);
  }

  private boolean supportsOutline() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }

  /**
   * Left-to-right trace, at width 300 and height 90 px with arrowSize 45 and cornerBoxSize 18: the
   * tip is at (0,45), lines go to (45,0), the top-right arc sits in box (282,0)-(300,18), the
   * bottom-right arc in (282,72)-(300,90), then a line to (45,90) and the close returns to the
   * tip. Each arcTo joins the previous point with a straight line.
   */
  private Path getPath() {
    if (path == null) {
      int arrowSize = DisplayUtils.dpToPx(arrowWidth, getContext());
      int cornerBoxSize = DisplayUtils.dpToPx(cornerRadius, getContext()) * 2;

      // Mirrors the left-to-right shape: the tip is at (width, height/2), the arrow base is at
      // width - arrowSize, and the arcs sit in the left corners.
      if (LanguageProvider.isRightToLeft()) {
        Point pointStart = new Point(width, height / 2);
        Point arrowBaseStart = new Point(width - arrowSize, height);
        Point firstCorner = new Point(0, height);
        Point secondCorner = new Point(0, 0);
        Point arrowBaseEnd = new Point(width - arrowSize, 0);

        path = new Path();
        path.moveTo(pointStart.x, pointStart.y);
        path.lineTo(arrowBaseStart.x, arrowBaseStart.y);
        path.arcTo(
            new RectF(firstCorner.x, firstCorner.y - cornerBoxSize, firstCorner.x + cornerBoxSize,
                firstCorner.y), 90, 90);
        path.arcTo(
            new RectF(secondCorner.x, secondCorner.y, secondCorner.x + cornerBoxSize, secondCorner.y + cornerBoxSize),
            180, 90);
        path.lineTo(arrowBaseEnd.x, arrowBaseEnd.y);
        path.close();
      } else {
        Point pointStart = new Point(0, height / 2);
        Point arrowBaseStart = new Point(arrowSize, 0);
        Point firstCorner = new Point(width, 0);
        Point secondCorner = new Point(width, height);
        Point arrowBaseEnd = new Point(arrowSize, height);

        path = new Path();
        path.moveTo(pointStart.x, pointStart.y);
        path.lineTo(arrowBaseStart.x, arrowBaseStart.y);
        path.arcTo(
            new RectF(firstCorner.x - cornerBoxSize, firstCorner.y, firstCorner.x,
                firstCorner.y + cornerBoxSize), 270, 90);
        path.arcTo(new RectF(secondCorner.x - cornerBoxSize, secondCorner.y - cornerBoxSize, secondCorner.x,
            secondCorner.y), 0, 90);
        path.lineTo(arrowBaseEnd.x, arrowBaseEnd.y);
        path.close();
      }
    }
    return path;
  }

  /**
   * drawFill sets the paint color on every draw, so invalidating is enough for the new color to
   * show.
   */
  public void setFillColor(int color) {
    fillColor = color;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawFill(canvas);
    // Without an outline there is no elevation edge, so a stroke marks the border instead.
    if (!supportsOutline()) {
      drawStroke(canvas);
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    Log.i("Chart onMeasure w", MeasureSpec.toString(widthMeasureSpec));
    Log.i("Chart onMeasure h", MeasureSpec.toString(heightMeasureSpec));

    // Desired size is the default dp size in pixels plus padding, before the parent's spec is
    // applied.
    int w = DisplayUtils.dpToPx(defaultWidth, getContext());
    int h = DisplayUtils.dpToPx(defaultHeight, getContext());

    int calculatedWidth = w + getPaddingLeft() + getPaddingRight();
    int calculatedHeight = h + getPaddingTop() + getPaddingBottom();

    width = measureDimension(calculatedWidth, widthMeasureSpec);
    height = measureDimension(calculatedHeight, heightMeasureSpec);

    setMeasuredDimension(width, height);
  }

  /**
   * The provider is set after a size change, so its outline comes from the path rebuilt for the
   * new size.
   */
  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setOutlineProvider(new ConvexOutlineProvider());
    }
    width = w;
    height = h;
    // Dropping the cache after width and height are updated makes the next getPath use the new
    // size.
    path = null;
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private class ConvexOutlineProvider extends ViewOutlineProvider {
    @Override
    public void getOutline(View view, Outline outline) {
      outline.setConvexPath(getPath());
    }
  }
}
