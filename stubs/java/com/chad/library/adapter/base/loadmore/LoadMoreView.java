/*
 * Small replacement for BaseRecyclerViewAdapterHelper 2.x's load-more view (see BaseQuickAdapter):
 * the row a list shows while it loads more, by its layout.
 */
package com.chad.library.adapter.base.loadmore;

/**
 * Only getLayoutId is abstract here; the library's class also asks for loading, load-fail and
 * load-end view ids.
 */
public abstract class LoadMoreView {

    public abstract int getLayoutId();
}
