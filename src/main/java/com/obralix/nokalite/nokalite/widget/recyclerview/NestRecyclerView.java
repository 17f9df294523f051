package com.obralix.nokalite.nokalite.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class NestRecyclerView  extends RecyclerView {

  // Measure with the largest AT_MOST height so every item is laid out when nested in a scrolling parent
  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    // The size is shifted right by two because MeasureSpec keeps the mode in the top two bits, so
    // the size must fit in 30 bits.
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
            MeasureSpec.AT_MOST);
    super.onMeasure(widthSpec, expandSpec);
  }

  public NestRecyclerView(Context context) {
    super(context);
  }

  public NestRecyclerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public NestRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}
