/*
 * A text view whose selected state can be set by the "selected" XML attribute, read once at
 * construction and defaulting to false; the context-only constructor reads no attributes.
 */
package com.renlevex.visiomoveessential.internal.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.renlevex.visiomoveessential.R;

public class VMETextView extends AppCompatTextView {

  /**
   * Value read from the attribute; later setSelected calls do not update it.
   */
  private boolean selected;

  public VMETextView(Context context) {
    super(context);
  }

  //  CONSTRUCTOR
  public VMETextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(context, attrs, 0, 0);
  }

  public VMETextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyAttributes(context, attrs, defStyle, 0);
  }

  private void applyAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    readAttributes(context, attrs, defStyle, defStyleRes);
  }

  //  READ
  private void readAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    // The TypedArray is recycled after the read, so it is not used again.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VMETextView, defStyle, defStyleRes);
    selected = a.getBoolean(R.styleable.VMETextView_selected, false);
    setSelected(selected);
    a.recycle();
  }
}
