/*
 * Screen that shows a serializable list of secret pictures, passed in the intent, in a two-column
 * grid with a title and a back button. Tapping an item opens the picture pager at that position,
 * passing along anchor details from the intent, and logs an analytics event chosen by the title
 * and by whether the item is a video. Locked items are shown blurred, and unlocked ones are shown
 * as thumbnails. The shared loading dialog is hidden on pause and on destroy.
 */
package com.obralix.nokalite.nokalite.vip;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obralix.nokalite.common.base.BaseActivity;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.widget.CamdyImageView;
import com.obralix.nokalite.common.widget.LoadingDialog;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.ImageBrowser;
import com.obralix.nokalite.nokalite.mine.data.NokaSecretPicBean;
import com.valnevo.framework.util.ContextProvider;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ImageView backButton;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.activity_photo;
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("title");
        String from = getIntent().getStringExtra("from");
        // The same list instance is handed to the adapter and later to the picture pager, so
        // positions in both match.
        ArrayList<NokaSecretPicBean> secrets = (ArrayList<NokaSecretPicBean>) getIntent().getSerializableExtra("secrets");
        recyclerView = (RecyclerView) findViewById(AppResources.IdRes.recyclerView);
        backButton = (ImageView) findViewById(AppResources.IdRes.iv_back);
        TextView tvCenter = (TextView) findViewById(AppResources.IdRes.tv_center);
        View saveView = findViewById(AppResources.IdRes.tv_save);
        // The save action from the shared layout is not used on this screen.
        saveView.setVisibility(View.GONE);
        // String.valueOf turns a missing title extra into the text "null" instead of throwing.
        tvCenter.setText(String.valueOf(title));
        backButton.setOnClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Even positions sit in the left column and odd ones in the right, given the
                // two-span grid above.
                int itemPosition = parent.getChildAdapterPosition(view);
                // 奇数居右，偶数居左
                if (itemPosition % 2 == 0) {
                    outRect.right = DensityUtils.dp2px(mContext, 4);
                    // Each item gets 16dp on its outer edge and 4dp on its inner edge. The total
                    // is 16+4+4+16 = 40dp across a row, which matches the 40dp that convert
                    // subtracts when sizing cells.
                    outRect.left = DensityUtils.dp2px(mContext, 16);
                } else {
                    outRect.left = DensityUtils.dp2px(mContext, 4);
                    outRect.right = DensityUtils.dp2px(mContext, 16);
                }
                // Each item has 8dp above it, including the first row.
                outRect.top = DensityUtils.dp2px(mContext, 8);

            }
        });
        PhotoAdapter photoAdapter = new PhotoAdapter(AppResources.LayoutRes.metu_imageview, secrets);
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Anchor extras are read at click time from the same intent that supplied the
                // list.
                String anchorAppId = getIntent().getStringExtra("anchorAppId");
                String anchorUserId = getIntent().getStringExtra("anchorUserId");
                String userCategory = getIntent().getStringExtra("user_category");
                String anchorname = getIntent().getStringExtra("anchorname");
                String title = getIntent().getStringExtra("title");
                ImageBrowser.openSecretPicturePager(mActivity, secrets, position,title,anchorAppId,anchorUserId,userCategory,anchorname,from);
                // The "Secrets" title logs a video or photo event that includes "from", while any
                // other title logs an album photo event without it.
                if ("Secrets".equals(title)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_category", userCategory);
                    params.put("anchorid", anchorUserId);
                    params.put("anchorname", anchorname);
                    params.put("from", from);
                    // The tapped position indexes the adapter's data, which is the secrets list
                    // passed in.
                    if (photoAdapter.getData().get(position).isVideo()) {
                        AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_home_anchor_secrets_video_click", params);
                    } else {
                        AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_home_anchor_secrets_photo_click", params);
                    }
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_category", userCategory);
                    params.put("anchorid", anchorUserId);
                    params.put("anchorname", anchorname);
                    AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_home_anchor_album_photo_click", params);
                }
            }
        });
        recyclerView.setAdapter(photoAdapter);
    }


    @Override
    protected void onPause() {
        // Hiding the shared dialog here keeps it from staying on screen after this activity leaves
        // the foreground.
        LoadingDialog.getInstance(mContext).hide();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LoadingDialog.getInstance(mContext).hide();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before the back button is handled.
        if (ClickUtils.isRepeatClick()) {
            return;
        }
        if (v.equals(backButton)) {
            finish();
        }
    }

    private class PhotoAdapter extends BaseQuickAdapter<NokaSecretPicBean, BaseViewHolder> {

        public PhotoAdapter(int layoutResId, List<NokaSecretPicBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NokaSecretPicBean item) {
            CamdyImageView cimg = helper.getView(AppResources.IdRes.imageView);
            ViewGroup.LayoutParams lp = cimg.getLayoutParams();
            // Two square cells share the screen width minus 40dp. For example, a 1080px screen at
            // density 3 loses 120px, which leaves (1080-120)/2 = 480px per cell.
            lp.width = (DensityUtils.getScreenWidth(ContextProvider.getContext()) - DensityUtils.dp2px(ContextProvider.getContext(), 40))/2;
            lp.height = lp.width;
            cimg.setLayoutParams(lp);
            // Unlocked items load a real thumbnail, and locked ones load a blurred image from the
            // same url.
            if (item.isUnlock()) {
                ImageLoader.loadWebpThumbnail(cimg, item.url);
            }else {
                ImageLoader.loadBlurredImage( item.url, cimg);
            }
            // The play icon shows only for video items and is hidden otherwise, so recycled views
            // never keep a stale icon.
            helper.getView(AppResources.IdRes.iv_play).setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        }
    }
}
