/*
 * Inflates the bubble layout, copies its own elevation to the background, title, icon and icon
 * container, and forwards colors, icon and title text to those children. The bounce animator is
 * built once, at the first attach, from the icon's intrinsic height and animateUp, so an icon
 * drawable and setAnimateUp must be in place before the overlay is first attached. Later attaches
 * and detaches only resume and pause that same animator.
 */
package com.renlevex.visiomoveessential.internal.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.utils.LoopInterpolator;

/**
 * Instruction bubble whose icon bounces vertically without end while the overlay is attached to a
 * window.
 */
public class VMEInstructionOverlay extends ConstraintLayout {

  /**
   * Length of one pass in milliseconds; static and package-visible, so a change applies to every
   * overlay created afterwards.
   */
  static long animationDuration = 2000;

  private ImageView icon;
  private TextView title;
  private ConstraintLayout iconContainer;
  /**
   * Keeps the animator from being built more than once per overlay.
   */
  private boolean animationStarted = false;
  private VMEInstructionOverlayBackgroundView background;
  private boolean animateUp;
  private ObjectAnimator animation;

  public VMEInstructionOverlay(Context context) {
    super(context);
    initViews();
  }

  private void initViews() {
    inflate(getContext(), R.layout.vme_instruction_overlay_viewgroup, this);
    icon = findViewById(R.id.icon);
    title = findViewById(R.id.title);
    background = findViewById(R.id.background);
    iconContainer = findViewById(R.id.iconContainer);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      float elevation = getElevation();
      background.setElevation(elevation);
      title.setElevation(elevation);
      iconContainer.setElevation(elevation);
      icon.setElevation(elevation);
    }
  }

  private void startAnimationIfNeeded() {
    if (!animationStarted) {
      animationStarted = true;
      startAnimation();
    }
  }

  /**
   * With an intrinsic height of 40 and animateUp true, the icon starts at +40 and moves to -40,
   * that is upwards; with false it starts at -40 and moves to +40. icon.getDrawable() must not be
   * null here.
   */
  private void startAnimation() {
    float y = icon.getDrawable().getIntrinsicHeight();
    if (!animateUp) {
      y = -y;
    }
    float yAnimFinal = -y;
    icon.setTranslationY(y);
    animation = ObjectAnimator.ofFloat(icon, "translationY", yAnimFinal);
    animation.setDuration(animationDuration);
    animation.setRepeatCount(ValueAnimator.INFINITE);
    animation.setInterpolator(new LoopInterpolator());
    animation.start();
  }

  public void setColors(int fillColor, int textColor) {
    background.setFillColor(fillColor);
    title.setTextColor(textColor);
  }

  @Override protected void onAttachedToWindow() {
    // After this call the animator always exists, so the resume below and the pause in
    // onDetachedFromWindow can use it.
    super.onAttachedToWindow();
    startAnimationIfNeeded();
    // Goes on with an animation paused when the overlay last left its window.
    animation.resume();
  }

  @Override protected void onDetachedFromWindow() {
    // Paused, the animator leaves the frame loop, which then no longer holds this view.
    animation.pause();
    super.onDetachedFromWindow();
  }

  /**
   * Only read by startAnimation, so a value set after the first attach has no effect.
   */
  public void setAnimateUp(boolean animateUp) {
    this.animateUp = animateUp;
  }

  /**
   * The value is read back from the view after super has stored it and then copied to the
   * children, keeping them at the same elevation.
   */
  @Override public void setElevation(float elevation) {
    super.setElevation(elevation);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      elevation = getElevation();
      background.setElevation(elevation);
      title.setElevation(elevation);
      icon.setElevation(elevation);
      iconContainer.setElevation(elevation);
    }
  }

  public void setIconResource(int iconResourceId) {
    icon.setImageResource(iconResourceId);
  }

  public void setIconBitmap(Bitmap bitmap) {
    icon.setImageBitmap(bitmap);
  }

  public void setTitleText(CharSequence text) {
    title.setText(text);
  }
}
