/*
 * A LinearLayout that creates its own ListView from the same attributes and puts it at child index
 * 0; children added after construction, such as those inflated from XML, are laid out below it.
 * The list gets its measured height, capped to what remains after the other children, so those
 * children sit right under the last row or at the bottom once the list fills the space. A layout
 * named by the listFooter attribute is inflated and added as a list footer, which scrolls with the
 * rows, and removeFooter can take it out.
 */
package com.renlevex.visiomoveessential.internal.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renlevex.visiomoveessential.R;

public class VMEListViewWithStickyFooter extends LinearLayout {

  //  LOG
  private static final String LOG_TAG = "VisioMoveEssential";

  //  CUSTOM XML
  private int footerLayoutId;

  //  LIST VIEW
  private ListView listView;
  /**
   * Null when no listFooter attribute was given.
   */
  private View footerView;

  public VMEListViewWithStickyFooter(Context context) {
    super(context);
    initListView(context, null, 0, 0);
  }

  public VMEListViewWithStickyFooter(Context context, AttributeSet attrs) {
    super(context, attrs);
    initListView(context, attrs, 0, 0);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public VMEListViewWithStickyFooter(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initListView(context, attrs, defStyle, 0);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private VMEListViewWithStickyFooter(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initListView(context, attrs, defStyleAttr, defStyleRes);
  }

  //  INIT
  private void readTypedAttributes(Context context, AttributeSet attrs, int defStyle,
      int defStyleRes) {
    // getResourceId returns 0 when the attribute is absent, which initListView reads as "no
    // footer".
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VMEListViewWithStickyFooter,
        defStyle, defStyleRes);
    footerLayoutId = a.getResourceId(R.styleable.VMEListViewWithStickyFooter_listFooter, 0);
    a.recycle();
  }

  private void initListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    readTypedAttributes(context, attrs, defStyle, defStyleRes);

    // List view
    listView =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new ListView(getContext(), attrs, defStyle, defStyleRes)
            : new ListView(getContext(), attrs, defStyle);
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // 0 means no listFooter attribute was given, so no footer is inflated.
    if (footerLayoutId != 0) {
      footerView = inflater.inflate(footerLayoutId, null);
      listView.addFooterView(footerView);
    }
    // Index 0 is the position onLayout treats as the list; every later child is stacked below it.
    addView(listView, 0);
    // The layout params exist only after addView, so the size is set afterwards: full width, with
    // the height following the list's content.
    listView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    listView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
  }

  /**
   * The footer reference is kept after removal, so getFooterView still returns it.
   */
  public void removeFooter() {
    if (footerView != null && listView.getFooterViewsCount() > 0) {
      listView.removeFooterView(footerView);
    }
  }

  public View getFooterView() {
    return footerView;
  }

  //  OVERRIDE
  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // With a height of 800, children below the list measuring 100 in total, and a list measuring
    // 1200, the list gets 0 to 700 and the other children start at 700. A list measuring 300 gets
    // 0 to 300, and the others start at 300.
    int childTotalHeight = 0;
    int myHeight = bottom - top;
    // Children are placed in this layout's own coordinates, which start at 0 whatever its position.
    int myWidth = right - left;
    // sum the measured heights of the views below the list
    for (int i = 1; i < this.getChildCount(); i++) {
      childTotalHeight += this.getChildAt(i).getMeasuredHeight();
    }
    // layout the list view using the remaining space
    int remainingHeight = myHeight - childTotalHeight;
    View child = this.getChildAt(0);
    int childHeight = child.getMeasuredHeight();
    if (childHeight > remainingHeight) {
      child.layout(0, 0, myWidth, remainingHeight);
    } else {
      child.layout(0, 0, myWidth, childHeight);
    }

    // layout the other views (footer) at the bottom
    int heightAvailable = child.getHeight();
    for (int i = 1; i < this.getChildCount(); i++) {
      child = this.getChildAt(i);
      child.layout(0, heightAvailable, myWidth, heightAvailable + child.getMeasuredHeight());
      heightAvailable += child.getMeasuredHeight();
    }
  }

  /**
   * Each child is re-measured against the parent's own specs; onLayout then trims the list so the
   * later children fit.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    for (int i = 0; i < this.getChildCount(); i++) {
      View child = this.getChildAt(i);
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
    }
  }

  //  SETTER
  public void setAdapter(ListAdapter adapter) {
    listView.setAdapter(adapter);
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
    listView.setOnItemClickListener(clickListener);
  }
}
