/*
 * Custom View that draws one dot per page for a horizontal GridLayoutManager list. The page count
 * comes from the item count, the span count and pageColumn. The current page comes from the scroll
 * offset measured in list widths. Every scroll of the list redraws it.
 */
package whh.gift.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivashow.library.commonutils.DensityUtils;

/**
 * A row of dots under a paged horizontal grid, one a page of pageColumn columns; the page in view
 * is drawn solid. A single page shows no dots.
 */
public class CircleRecyclerPageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private int pageColumn = 1;

    public CircleRecyclerPageIndicator(Context context) {
        this(context, null);
    }

    public CircleRecyclerPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds one more scroll listener to the list it is given.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                invalidate();
            }
        });
        invalidate();
    }

    public void setPageColumn(int pageColumn) {
        this.pageColumn = pageColumn;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing until an adapter is set and the list has been laid out.
        if (recyclerView == null || recyclerView.getAdapter() == null || recyclerView.getWidth() == 0) {
            return;
        }
        int rows = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        // Rounds up: 10 items in 2 rows make 5 columns, and with pageColumn 4 that is 2 pages.
        int columns = (recyclerView.getAdapter().getItemCount() + rows - 1) / rows;
        int pages = (columns + pageColumn - 1) / pageColumn;
        if (pages <= 1) {
            return;
        }
        // Takes a page to be as wide as the list: an offset of 540 in a list 400 wide rounds to
        // page 1.
        int current = Math.round(recyclerView.computeHorizontalScrollOffset() / (float) recyclerView.getWidth());
        // A short last page can't be scrolled a full width. For example, 5 columns of 100 px in a
        // list 400 px wide reach an offset of only 100, which rounds to page 0, so the end of the
        // list forces the last dot.
        if (!recyclerView.canScrollHorizontally(1)) {
            current = pages - 1;
        }
        float radius = DensityUtils.dp2px(getContext(), 3);
        // Dot centres lie 4 radii apart, which leaves a gap of 2 radii.
        float step = radius * 4;
        // The left dot's centre, placed so the row of dots is centred in the view.
        float x = (getWidth() - step * (pages - 1)) / 2f;
        for (int page = 0; page < pages; page++) {
            paint.setColor(page == current ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(x + step * page, getHeight() / 2f, radius, paint);
        }
    }
}
