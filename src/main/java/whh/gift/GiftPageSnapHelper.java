/*
 * Makes a horizontal grid move a page at a time, one page being pageColumn columns wide. Page
 * width and scroll offset are measured from the first laid-out child, not from item positions.
 * When a drag ends, calculateDistanceToFinalSnap rounds to the nearest page. onFling handles
 * flings itself, so findTargetSnapPosition is never consulted. Nothing snaps until
 * setPageSnapEnabled(true).
 */
package whh.gift;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Snaps a horizontal grid (GridLayoutManager, one span a row) to whole pages of pageColumn columns:
 * a drag settles on the nearest page, a fling moves on one page in its direction.
 */
public class GiftPageSnapHelper extends SnapHelper {

    /**
     * Kept because onFling reaches the list through it; set by attachToRecyclerView, which must
     * run before any fling.
     */
    private RecyclerView recyclerView;
    private int pageColumn = 1;
    /**
     * False by default: findSnapView returns null and onFling returns false, so the list scrolls
     * freely.
     */
    private boolean pageSnapEnabled;

    /**
     * @param gravity where a page lines up in the list; a page is as wide as the list, so it lines
     *                up alike at any gravity
     */
    public GiftPageSnapHelper(int gravity) {
    }

    public void setPageColumn(int pageColumn) {
        this.pageColumn = pageColumn;
    }

    public void setPageSnapEnabled(boolean pageSnapEnabled) {
        this.pageSnapEnabled = pageSnapEnabled;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Returning false lets the list fling freely when snapping is off or nothing is laid out.
        if (!pageSnapEnabled || layoutManager == null || layoutManager.getChildCount() == 0) {
            return false;
        }
        int pageWidth = pageWidth(layoutManager);
        int offset = scrollOffset(layoutManager);
        // Integer division floors to the page the offset is in; a rightward fling (positive
        // velocity) adds one, and anything else goes back to that page's start. With width 400 and
        // offset 520, a right fling gives page 2 and a scroll of 280, while a left fling gives
        // page 1 and a scroll of -120.
        int page = offset / pageWidth + (velocityX > 0 ? 1 : 0);
        recyclerView.smoothScrollBy(page * pageWidth - offset, 0);
        return true;
    }

    /**
     * The snap is worked out from the list's offset, so any laid-out child serves.
     */
    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return pageSnapEnabled && layoutManager.getChildCount() > 0 ? layoutManager.getChildAt(0) : null;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int pageWidth = pageWidth(layoutManager);
        int offset = scrollOffset(layoutManager);
        // Rounds to the nearest page: with width 400, offset 520 gives page 1 and -120, while
        // offset 650 gives page 2 and +150.
        int page = Math.round(offset / (float) pageWidth);
        return new int[]{page * pageWidth - offset, 0};
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // SnapHelper consults this only from its own onFling, which is overridden here.
        return RecyclerView.NO_POSITION;
    }

    private int pageWidth(RecyclerView.LayoutManager layoutManager) {
        // Assumes every column is as wide as the first child; the floor of 1 keeps the divisions
        // above from dividing by zero when the child measures 0.
        return Math.max(1, layoutManager.getDecoratedMeasuredWidth(layoutManager.getChildAt(0)) * pageColumn);
    }

    /**
     * How far the list is scrolled: the first child's column times the column width, less the part
     * of it still showing.
     */
    private int scrollOffset(RecyclerView.LayoutManager layoutManager) {
        View first = layoutManager.getChildAt(0);
        // Requires a GridLayoutManager. The grid fills column by column, so position divided by
        // span count gives the column: with span 2, position 9 is in column 4.
        int column = layoutManager.getPosition(first) / ((GridLayoutManager) layoutManager).getSpanCount();
        // E.g. column 4 of width 100, with its left edge 30 px past the padding edge (left at -30,
        // padding 0), gives 400 + 30 = 430.
        return column * layoutManager.getDecoratedMeasuredWidth(first)
                - (layoutManager.getDecoratedLeft(first) - layoutManager.getPaddingLeft());
    }
}
