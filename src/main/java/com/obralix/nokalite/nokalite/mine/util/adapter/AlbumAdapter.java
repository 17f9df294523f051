package com.obralix.nokalite.nokalite.mine.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.a.a.c_2;
import com.a.a.a.a.e_2;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.common.widget.CamdyImageView;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.mine.data.NokaSecretPicBean;
import com.dordeno.vivashow.library.commonutils.DensityUtils;

import java.util.List;

public class AlbumAdapter extends c_2<NokaSecretPicBean, e_2> {

    public List<NokaSecretPicBean> mList;
    public Context mContext;
    private boolean showLock;
    // An item with this url is the slot for adding a new picture
    public static String placeholderUrl = "image_test";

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
    protected void a(e_2 helper, NokaSecretPicBean item) {
        int itemW = (DensityUtils.getScreenWidth(ContextProvider.getContext())
                - DensityUtils.dp2px(ContextProvider.getContext(), 48.0F))
                / 3;
        ViewGroup.LayoutParams params = helper.ix(AppResources.IdRes.constraintLayout).getLayoutParams();
        params.width = itemW;
        params.height = itemW;
        helper.ix(AppResources.IdRes.constraintLayout).setLayoutParams(params);

        CamdyImageView ivAvatar = (CamdyImageView) helper.ix(AppResources.IdRes.iv_avatar);
        ImageView ivBg = (ImageView) helper.ix(AppResources.IdRes.iv_bg);
        helper.iu(AppResources.IdRes.iv_close);
        if (item.url.equals(placeholderUrl)) {
            helper.ix(AppResources.IdRes.iv_add).setVisibility(View.VISIBLE);
            helper.ix(AppResources.IdRes.iv_close).setVisibility(View.GONE);
            ivAvatar.setVisibility(View.GONE);
            ivBg.setVisibility(View.VISIBLE);
            helper.ix(AppResources.IdRes.iv_lock).setVisibility(View.GONE);
        } else {
            ivAvatar.setVisibility(View.VISIBLE);
            ivBg.setVisibility(View.GONE);
            helper.ix(AppResources.IdRes.iv_add).setVisibility(View.GONE);
            helper.ix(AppResources.IdRes.iv_close).setVisibility(View.VISIBLE);
            helper.ix(AppResources.IdRes.iv_lock).setVisibility(View.GONE);
            if (showLock) {
                helper.ix(AppResources.IdRes.iv_lock).setVisibility(View.VISIBLE);
            }

            helper.ix(AppResources.IdRes.iv_play).setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
            ImageLoader.loadWebpThumbnail(ivAvatar, item.url);
        }
    }
}
