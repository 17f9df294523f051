/*
 * Pads every page to full size through the transformer, so the result holds whole pages back to
 * back.
 */
package whh.gift;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a list into pages and lays each page out with the transformer, so the grid shows every
 * page in reading order.
 */
public class PageDataArranger {

    public static <T> List<T> arrange(PageGridTransformer<T> transformer, List<T> data) {
        List<T> arranged = new ArrayList<>();
        int pageSize = transformer.getPageSize();
        // The last page may be short; it still comes back padded, so 10 items with a page size of
        // 8 yield 16 entries. An empty list yields an empty list.
        for (int start = 0; start < data.size(); start += pageSize) {
            arranged.addAll(transformer.transform(data.subList(start, Math.min(start + pageSize, data.size()))));
        }
        return arranged;
    }
}
