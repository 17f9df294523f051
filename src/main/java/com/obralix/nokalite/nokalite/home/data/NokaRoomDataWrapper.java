/*
 * hasMore has no setter, so it stays false unless it is filled when a response is parsed.
 */
package com.obralix.nokalite.nokalite.home.data;

import com.selterel.vivalite.retrofit.entity.base.BaseDataWrapper;

/**
 * One page of a list: the items in data, and whether more pages follow.
 */
public class NokaRoomDataWrapper<T> extends BaseDataWrapper<T> {

    private boolean hasMore;

    public boolean isHasMore() {
        return hasMore;
    }
}
