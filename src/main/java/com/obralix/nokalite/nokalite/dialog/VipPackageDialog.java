/*
 * Shows a cancelable list of VIP products fetched from IPayService and starts a purchase when one
 * is tapped. init inflates the layout and builds the RecyclerView with a vertical layout, a
 * spacing decoration and the inner adapter, which reads the outer selectPosition to draw the
 * selected row. A tap moves the selection through itemSwitch, updates selectPosition, starts the
 * dismiss animation and hands the chosen product to the pay popup on the current Activity. show
 * and dismiss play a 200 ms scale and fade animation, and the isDismissing flag makes the window
 * close once.
 */
package com.obralix.nokalite.nokalite.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.pay.IPayService;
import com.obralix.service.pay.LiveProductItem;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.DensityUtils;

import java.util.List;

/**
 * vip充值弹出框
 */
public class VipPackageDialog extends Dialog implements View.OnClickListener {

    /**
     * Every constructor calls init, so each dialog has a layout, a product list and click
     * handling.
     */
    private View dialogLayout;
    private View contentView;
    private boolean isDismissing;
    private VipPackageAdapter adapter;
    /**
     * Index of the selected product, shared by the click handler, itemSwitch and the adapter's
     * convert. Starting at 1 means the second product draws selected before any tap; with a
     * one-item list no row shows selected.
     */
    private int selectPosition = 1;

    public RecyclerView recyclerView;
    /**
     * Fetched once in initRecycleView and handed to the adapter; purchaseSelectedItem
     * bounds-checks selectPosition against its size.
     */
    public List<LiveProductItem> productList;
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.top = DensityUtils.dp2px(ContextProvider.getContext(), 0);
            } else {
                outRect.top = DensityUtils.dp2px(ContextProvider.getContext(), 10);
            }
        }
    };

    public static final int REQUEST_CODE = 11111;

    public VipPackageDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public VipPackageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected VipPackageDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.live_vip_dialog_new, null, false);
        setContentView(contentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches close the dialog, and no purchase starts then.
        setCancelable(true);
        dialogLayout = contentView.findViewById(AppResources.IdRes.ll_dialog);
        initRecycleView();
    }

    private void initRecycleView() {
        recyclerView = contentView.findViewById(AppResources.IdRes.recyclerView);
        productList = ServiceLocator.getService(IPayService.class).getVipProducts();
        adapter = new VipPackageAdapter(productList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears the old row's selected state first; itemSwitch changes nothing for rows
                // without a laid-out view holder, and convert sets the right state when such rows
                // bind later.
                if (selectPosition >= 0) {
                    itemSwitch(selectPosition, false);
                }
                itemSwitch(position, true);
                selectPosition = position;
                // dismiss only starts the exit animation; the purchase popup is requested right
                // away, not after the animation ends.
                dismiss();
                purchaseSelectedItem();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ContextProvider.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
    }

    private void purchaseSelectedItem() {
        // Skips the purchase when selectPosition is past the end of the list, e.g. position 3 with
        // three products does nothing.
        if (productList.size() > selectPosition) {
            LiveProductItem product = adapter.getItem(selectPosition);
            // The popup opens on the Activity that ActivityTracker reports as current, not on this
            // dialog's context.
            ServiceLocator.getService(IPayService.class).showPayPopup(ActivityTracker.getInstance().getCurrentActivity(), product, 11, "", "", null, 1);
            // Reached just after the dismiss in the click handler, this call returns early because
            // isDismissing is still set during the exit animation.
            dismiss();
        }
    }

    private void itemSwitch(int position, boolean selected) {
        if (recyclerView != null) {
            // findViewHolderForLayoutPosition returns null for rows not currently laid out, and
            // then nothing changes here.
            BaseViewHolder itemHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
            if (itemHolder != null) {
                itemHolder.itemView.setSelected(selected);
                itemHolder.getView(AppResources.IdRes.tv_name).setSelected(selected);
                itemHolder.getView(AppResources.IdRes.tv_number).setSelected(selected);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (ClickUtils.isRepeatClick()) {
            return;
        }
    }

    @Override
    public void show() {
        // Skips showing when already visible, when the host Activity is finishing, or, on API 17
        // and up where isDestroyed exists, when it is destroyed.
        if (isShowing() || ((getContext() instanceof Activity)
                && ((Activity) getContext()).isFinishing())) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext()
                instanceof Activity && ((Activity) getContext()).isDestroyed()) {
            return;
        }
        super.show();
        // Entry animation: dialogLayout scales from 80% to full size about its centre while
        // contentView fades in, both over 200 ms.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation
                .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(200);
        dialogLayout.startAnimation(mScaleAnimation);

        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0f, 1f);
        mAlphaAnimation.setDuration(200);
        contentView.startAnimation(mAlphaAnimation);
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * Plays the reverse animation and calls the real Dialog.dismiss from the fade's end callback,
     * then runs nextTask; overlapping calls return early and their nextTask never runs.
     */
    public void dismiss(Runnable nextTask) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation
                .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(200);
        dialogLayout.startAnimation(mScaleAnimation);

        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1f, 0f);
        mAlphaAnimation.setDuration(200);
        contentView.startAnimation(mAlphaAnimation);

        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reset before the real dismiss so the same dialog can be shown and closed again.
                isDismissing = false;
                VipPackageDialog.super.dismiss();
                if (nextTask != null) {
                    nextTask.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * A non-static inner class, so convert can read the dialog's selectPosition.
     */
    public class VipPackageAdapter extends BaseQuickAdapter<LiveProductItem, BaseViewHolder> {

        public VipPackageAdapter(List<LiveProductItem> data) {
            super(AppResources.LayoutRes.dateu_vip_package_item, data);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // Inflates the item layout against the parent without attaching it, so the
            // RecyclerView's layout params apply to the row.
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources
                    .LayoutRes.dateu_vip_package_item, parent, false);
            return new BaseViewHolder(view);
        }

        @Override
        protected void convert(BaseViewHolder item, LiveProductItem product) {
            // The name label is the first character of the title followed by the price; e.g. title
            // "Xyz" and price 30 give "X30".
            item.setText(AppResources.IdRes.tv_name, product.getTitle().substring(0, 1) + product.getPrice());
            item.setText(AppResources.IdRes.tv_number, product.getName());

            // A row draws selected when its product's index in mData equals selectPosition;
            // indexOf matches by equals, so among equal products only the first one's index is
            // used.
            item.itemView.setSelected(selectPosition == mData.indexOf(product));
            item.getView(AppResources.IdRes.tv_name).setSelected(selectPosition == mData.indexOf(product));
            item.getView(AppResources.IdRes.tv_number).setSelected(selectPosition == mData.indexOf(product));
        }
    }

}
