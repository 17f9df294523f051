/*
 * Binds NokaSecretPicBean items into square grid cells, three per row. An item whose url equals
 * PLACEHOLDER_URL is drawn as the add slot. Every other item shows its thumbnail, a close button
 * and, for videos, a play icon. Real items also show a lock icon when the adapter was built with
 * showLock.
 */
package com.obralix.nokalite.nokalite.mine.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.common.widget.CamdyImageView;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.mine.data.NokaSecretPicBean;
import com.dordeno.vivashow.library.commonutils.DensityUtils;

import java.util.List;

public class AlbumAdapter extends BaseQuickAdapter<NokaSecretPicBean, BaseViewHolder> {

    /**
     * The same list instance is handed to BaseQuickAdapter, so changes made through mList show up
     * once the adapter is notified.
     */
    public List<NokaSecretPicBean> mList;
    public Context mContext;
    private boolean showLock;
    // An item with this url is the slot for adding a new picture
    public static String PLACEHOLDER_URL = "image_test";

    public AlbumAdapter(List<NokaSecretPicBean> list) {
        super(AppResources.LayoutRes.item_anchor_image, list);
        mList = list;
    }

    public AlbumAdapter(List<NokaSecretPicBean> list, boolean showLock) {
        super(AppResources.LayoutRes.item_anchor_image, list);
        mList = list;
        this.showLock = showLock;
    }

    @Override
    protected void convert(BaseViewHolder helper, NokaSecretPicBean item) {
        // The cell side is a third of the screen width left after 48 dp of spacing. For example, a
        // 1080 px screen at a density where 48 dp is 144 px gives (1080 - 144) / 3 = 312 px;
        // integer division drops any remainder.
        int itemW = (DensityUtils.getScreenWidth(ContextProvider.getContext())
                - DensityUtils.dp2px(ContextProvider.getContext(), 48.0F))
                / 3;
        ViewGroup.LayoutParams params = helper.getView(AppResources.IdRes.constraintLayout).getLayoutParams();
        params.width = itemW;
        params.height = itemW;
        helper.getView(AppResources.IdRes.constraintLayout).setLayoutParams(params);

        CamdyImageView ivAvatar = (CamdyImageView) helper.getView(AppResources.IdRes.iv_avatar);
        ImageView ivBg = (ImageView) helper.getView(AppResources.IdRes.iv_bg);
        // The close click is registered on every cell, but the placeholder hides its close icon,
        // so only real items can fire it.
        helper.addOnClickListener(AppResources.IdRes.iv_close);
        // url must be non-null here. Each branch sets every icon's visibility because recycled
        // cells keep the state the previous item left.
        if (item.url.equals(PLACEHOLDER_URL)) {
            helper.getView(AppResources.IdRes.iv_add).setVisibility(View.VISIBLE);
            helper.getView(AppResources.IdRes.iv_close).setVisibility(View.GONE);
            ivAvatar.setVisibility(View.GONE);
            ivBg.setVisibility(View.VISIBLE);
            helper.getView(AppResources.IdRes.iv_lock).setVisibility(View.GONE);
        } else {
            ivAvatar.setVisibility(View.VISIBLE);
            ivBg.setVisibility(View.GONE);
            helper.getView(AppResources.IdRes.iv_add).setVisibility(View.GONE);
            helper.getView(AppResources.IdRes.iv_close).setVisibility(View.VISIBLE);
            helper.getView(AppResources.IdRes.iv_lock).setVisibility(View.GONE);
            if (showLock) {
                helper.getView(AppResources.IdRes.iv_lock).setVisibility(View.VISIBLE);
            }

            helper.getView(AppResources.IdRes.iv_play).setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
            ImageLoader.loadWebpThumbnail(ivAvatar, item.url);
        }
    }
}
