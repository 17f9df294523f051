/*
 * Only the footer layout is chosen here; the load-more states are handled by LoadMoreView.
 */
package com.obralix.nokalite.nokalite.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.obralix.nokalite.nokalite.R;

/**
 * The row a profile's comment list shows while more comments load.
 */
public class CommentPlaceholder extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.layout_refresh_footer;
    }
}
