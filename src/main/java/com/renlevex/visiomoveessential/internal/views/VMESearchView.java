/*
 * A SearchView whose look is set in setTheme. That method tints the background, colors the search
 * plate and pads the query text on versions before Lollipop, and then sets text color, size and
 * hint color on every TextView found anywhere in its subtree by a recursive walk.
 */
package com.renlevex.visiomoveessential.internal.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.renlevex.visiomoveessential.internal.components.ThemeLoader;

import java.util.ArrayList;
import java.util.Collection;

public class VMESearchView extends SearchView {

  private ThemeLoader mTheme;

  public VMESearchView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private static <V extends View> Collection<V> findChildrenOfType(
      ViewGroup viewGroup, Class<V> viewClass) {
    return collectChildrenOfType(viewGroup, viewClass, new ArrayList<V>());
  }

  /**
   * Depth-first and pre-order: each child is tested and then, if it is a ViewGroup, searched too.
   * A matching ViewGroup is therefore both added and descended into, and all matches go into the
   * one collection passed down.
   */
  private static <V extends View> Collection<V> collectChildrenOfType(
      ViewGroup viewGroup, Class<V> viewClass, Collection<V> views) {
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      View child = viewGroup.getChildAt(i);
      if (viewClass.isAssignableFrom(child.getClass())) {
        views.add(viewClass.cast(child));
      }
      if (child instanceof ViewGroup) {
        collectChildrenOfType((ViewGroup) child, viewClass, views);
      }
    }
    return views;
  }

  private void styleLegacyViews() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      Resources res = getContext().getResources();
      // getIdentifier is given the full "package:type/name" string, so the other two arguments can
      // be null; a result of 0 makes findViewById return null, which the check below handles.
      View searchPlate = findViewById(res.getIdentifier("android:id/search_plate", null, null));
      if (searchPlate != null) {
        searchPlate.setBackgroundColor(mTheme.getPrimaryLightColor());
      }
      // The padding values are raw pixels, not dp.
      findViewById(res.getIdentifier("android:id/search_src_text", null, null)).setPadding(20, 20,
          0, 0);
    }
  }

  public void setTheme(ThemeLoader theme) {
    mTheme = theme;

    // MULTIPLY multiplies the background's colors by the theme color, so white areas take the
    // theme color and darker areas stay darker.
    getBackground().setColorFilter(mTheme.getPrimaryLightColor(), PorterDuff.Mode.MULTIPLY);
    styleLegacyViews();
    // Style texts
    Collection<TextView> textViews = findChildrenOfType(this, TextView.class);
    for (TextView view : textViews) {
      view.setTextColor(mTheme.getTextPrimaryColor());
      // setTextSize(float) takes scaled pixels (sp).
      view.setTextSize(16f);
      view.setHintTextColor(mTheme.getTextSecondaryColor());
    }
  }
}
