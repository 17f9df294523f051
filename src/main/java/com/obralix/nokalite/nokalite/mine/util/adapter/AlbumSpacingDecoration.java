/*
 * Gives every item the same fixed offsets on all four sides, whatever its position in the list.
 */
package com.obralix.nokalite.nokalite.mine.util.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AlbumSpacingDecoration extends RecyclerView.ItemDecoration {
    int left;
    int right;
    int top;
    int bottom;

    public AlbumSpacingDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites the rect that super zeroed, so neighbouring gaps add up: left = right = 8
        // gives 16 px between columns but only 8 px at the outer edges.
        outRect.left = left;
        outRect.right = right;
        outRect.top = top;
        outRect.bottom = bottom;
    }
}
