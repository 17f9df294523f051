/*
 * Lays out a RecyclerView as a stack of cards. Each layout pass scraps all views, then places only
 * the last VISIBLE_COUNT items, each centered horizontally at the same spot. Later positions are
 * added last, so they draw over earlier ones. Vertical placement is centered unless setTopOffset
 * supplies a fixed top.
 */
package com.obralix.nokalite.nokalite.home;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NokaOverLayCardLayoutManager extends RecyclerView.LayoutManager {
  public static int VISIBLE_COUNT = 2;
  public static float SCALE_RATIO = 0.05F;
  // 20dp in pixels
  public static int ITEM_OFFSET = 0;

  private static final String TAG = "swipecard";

  public int topOffset = 0;

  public NokaOverLayCardLayoutManager(Context context) {
    final DisplayMetrics dm = context.getResources().getDisplayMetrics();
    // Overwrites the static value for every instance; at density 2.0 it becomes 40 px.
    ITEM_OFFSET = (int) (20.0F * dm.density);
  }

  @Override
  public RecyclerView.LayoutParams generateDefaultLayoutParams() {
    return new RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Returns this so it can be chained after the constructor.
   */
  public NokaOverLayCardLayoutManager setTopOffset(int topOffset) {
    this.topOffset = topOffset;
    return this;
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    detachAndScrapAttachedViews(recycler);
    final int itemCount = getItemCount();
    if (itemCount < 1) {
      return;
    }
    // only the last VISIBLE_COUNT items are laid out, stacked at the same position
    for (int position = itemCount < VISIBLE_COUNT ? 0 : itemCount - VISIBLE_COUNT;
        position < itemCount;
        position += 1) {
      // Example: with 5 items and VISIBLE_COUNT 2, positions 3 and 4 are laid out; with 1 item,
      // only position 0.
      final View itemView = recycler.getViewForPosition(position);
      addView(itemView);
      measureChildWithMargins(itemView, 0, 0);
      // Half the free width is the left edge, which centers the card: width 1080 and card 900 give
      // left 90, right 990.
      final int parentWidth = (getWidth() - getDecoratedMeasuredWidth(itemView));
      final int parentHeight = getHeight() - getDecoratedMeasuredHeight(itemView);
      int top;

      // A topOffset of 0 means center vertically, so an absolute top of exactly 0 cannot be
      // requested.
      if (topOffset == 0) {
        top = parentHeight / 2;
      } else {
        top = topOffset;
      }
      layoutDecoratedWithMargins(
          itemView,
          parentWidth / 2,
          top,
          parentWidth / 2 + getDecoratedMeasuredWidth(itemView),
          (topOffset == 0 ? (parentHeight / 2) : topOffset) + getDecoratedMeasuredHeight(itemView));
    }
  }
}
