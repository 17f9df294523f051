/*
 * Keeps the page shape and rearranges one page per call; PageDataArranger calls it once for each
 * page.
 */
package whh.gift;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders one page of a horizontal grid. The grid fills column by column, so to read the page row by
 * row (the first pageColumn items on the top row), item i of the page goes to row i / pageColumn,
 * column i % pageColumn. Cells the page has no item for stay null.
 */
public class PageGridTransformer<T> {

    private final int pageColumn;
    private final int rowCount;

    /**
     * Both counts must be positive; a rowCount of 0 would divide by zero in transform.
     */
    public PageGridTransformer(int pageColumn, int rowCount) {
        this.pageColumn = pageColumn;
        this.rowCount = rowCount;
    }

    public int getPageSize() {
        return pageColumn * rowCount;
    }

    /**
     * The page's items (at most a page) in the grid's fill order, padded to a whole page.
     */
    public List<T> transform(List<T> page) {
        List<T> cells = new ArrayList<>();
        for (int position = 0; position < getPageSize(); position++) {
            // With pageColumn 4 and rowCount 2, positions 0, 1, 2, 3 take items 0, 4, 1, 5, so the
            // first grid column holds items 0 and 4, one above the other.
            int index = (position % rowCount) * pageColumn + position / rowCount;
            // A page of fewer items leaves nulls, which the grid's adapter must accept.
            cells.add(index < page.size() ? page.get(index) : null);
        }
        return cells;
    }
}
