/*
 * Calls onLoadMore when a list comes to rest with its last item in view after scrolling down.
 * onScrolled records the direction of the latest scroll step, and onScrollStateChanged checks that
 * flag once scrolling goes idle.
 */
package com.obralix.nokalite.nokalite.widget.recyclerview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private boolean scrollingDown = false;

    public abstract void onLoadMore();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The list must use a LinearLayoutManager, or this cast throws.
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE //停止滚动
                && lm.findLastVisibleItemPosition() == lm.getItemCount() - 1
                && scrollingDown) {
            onLoadMore();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only the latest delta counts, so a list that ends on an upward step does not trigger
        // loading.
        scrollingDown = dy > 0;
    }
}
