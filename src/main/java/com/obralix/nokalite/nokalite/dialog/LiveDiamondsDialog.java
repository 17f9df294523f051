/*
 * Shows a cancelable purchase picker: the user's gold balance on top and a two-column grid of
 * products from the pay service, with one entry highlighted. selectPosition is the shared state.
 * The item click listener moves it and toggles the highlighted views, convert reapplies it
 * whenever a row is bound, and the confirm button reads it to pick the product for the pay
 * service's popup. Confirm checks the network, then that the index is in range, then opens the
 * popup on the current tracked activity and closes this dialog. Show and close use a
 * scale-and-fade animation.
 */
package com.obralix.nokalite.nokalite.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.android.billingclient.api.SkuDetails;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.pay.IPayService;
import com.obralix.service.pay.LiveProductItem;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.NetworkUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveDiamondsDialog extends Dialog implements View.OnClickListener {

    /**
     * True while the close animation runs, so extra dismiss calls in that window are dropped.
     */
    private boolean isDismissing;
    private View mContentView;
    private View dialogLayout;
    public RecyclerView recyclerView;
    public List<LiveProductItem> productItems;
    private ProductAdapter productAdapter;
    public static final int REQUEST_CODE = 11111;
    /**
     * Index of the highlighted product. It starts at 1, so the second item is preselected; with a
     * single product, confirm does nothing until that item is clicked and the index becomes 0.
     */
    private int selectPosition = 1;
    private List<SkuDetails> skuList = new ArrayList<>();

    public LiveDiamondsDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public LiveDiamondsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected LiveDiamondsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener onCancelListener) {
        super(context, cancelable, onCancelListener);
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.live_diamonds_dialog, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back key and outside taps close it. Dialog.cancel goes through the overridden dismiss,
        // so this close animates too.
        setCancelable(true);
        dialogLayout = mContentView.findViewById(AppResources.IdRes.ll_dialog);
        initRecycleView();

        setupConfirmButton();

        // findViewById on the dialog finds this view because setContentView has already run.
        TextView tvDiamonds = findViewById(AppResources.IdRes.tv_diamonds);
        // Reads the stored registration record each time the dialog is built; its gold field is
        // shown as the balance.
        long diamonds = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.gold;
        tvDiamonds.setText(String.valueOf(diamonds));
    }

    private void setupConfirmButton() {
        findViewById(AppResources.IdRes.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection, a toast is shown and nothing else happens; the dialog
                // stays open.
                if (!NetworkUtils.isNetworkConnected(ContextProvider.getContext())) {
                    ToastUtils.show(ContextProvider.getContext(), ContextProvider.getContext().getString(AppResources.StringRes.str_network_error), Toast.LENGTH_SHORT);
                    return;
                }

                // Rejects an index past the end. Example: with two products the default index 1
                // passes; with one product, 1 <= 1 returns here.
                if (productAdapter.getData().size() <= selectPosition) {
                    return;
                }

                LiveProductItem mySkuDetails = (LiveProductItem) productAdapter.getItem(selectPosition);
                // A null item also stops the purchase, leaving the dialog open.
                if (mySkuDetails == null) return;

                HashMap<String, String> exint = new HashMap<>();

                // The popup opens on whichever activity the tracker reports as current, not on
                // this dialog's context; the remaining arguments are fixed values passed through.
                ServiceLocator.getService(IPayService.class).showPayPopup(ActivityTracker.getInstance().getCurrentActivity(), mySkuDetails, 11, "", "", null, 2);

                // Closing starts only after the popup call returns.
                dismiss();
            }
        });
    }

    private void initRecycleView() {
        recyclerView = (RecyclerView) mContentView.findViewById(AppResources.IdRes.recyclerView);
        skuList = ServiceLocator.getService(IPayService.class).getSkuList();
        // The service's normal products become the adapter's data list directly.
        productItems = ServiceLocator.getService(IPayService.class).getNormalProducts();
        productAdapter = new ProductAdapter(productItems);

        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Clears the highlight on the old row before lighting the new one.
                if (selectPosition >= 0) {
                    itemSwitch(selectPosition, false);
                }
                itemSwitch(i, true);
                // Stored after switching, so the next click knows which row to clear and convert
                // highlights the right row when rows are bound again.
                selectPosition = i;
            }
        });
        // Two items per grid row.
        recyclerView.setLayoutManager(new GridLayoutManager(ContextProvider.getContext(), 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
                super.onDraw(canvas, recyclerView, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
                super.getItemOffsets(rect, view, recyclerView, state);
                // Each cell gets 5 dp left and right and 10 dp above, converted to pixels; the
                // bottom keeps the value set by super.
                rect.left = DensityUtils.dp2px(ContextProvider.getContext(), 5f);
                rect.right = DensityUtils.dp2px(ContextProvider.getContext(), 5f);
                rect.top = DensityUtils.dp2px(ContextProvider.getContext(), 10f);
            }
        });
        recyclerView.setAdapter(productAdapter);
    }

    private void itemSwitch(int position, boolean isSelect) {
        if (recyclerView == null) return;
        // Only rows currently laid out have a holder. An off-screen row returns null and is
        // skipped, and convert sets its highlight when it is bound later.
        BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        if (holder == null) return;
        // The row, its price and its amount views all take the selected state, so their selectors
        // change together.
        holder.itemView.setSelected(isSelect);
        holder.getView(AppResources.IdRes.tv_price).setSelected(isSelect);
        holder.getView(AppResources.IdRes.tv_amount).setSelected(isSelect);
    }

    public void onClick(View v) {
        if (ClickUtils.isRepeatClick()) {
            return;
        }
    }

    public void show() {
        if (!isShowing() && (!(getContext() instanceof Activity) || !((Activity) getContext()).isFinishing())) {
            // Activity.isDestroyed exists only from API 17; a destroyed Activity context stops the
            // show.
            if (Build.VERSION.SDK_INT >= 17 && (getContext() instanceof Activity) && ((Activity) getContext()).isDestroyed()) {
                return;
            }
            super.show();

            // Card scales from 80% to full size around its centre while the content fades in, both
            // over 200 ms.
            ScaleAnimation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            dialogLayout.startAnimation(animation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        }
    }

    public void dismiss() {
        dismiss(null);
    }

    public void dismiss(Runnable runnable) {
        // Guards against starting a second close animation while one is running.
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        dialogLayout.startAnimation(animation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog.dismiss directly, because the overridden dismiss would animate
                // again; the runnable runs after the window has closed.
                LiveDiamondsDialog.super.dismiss();
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Binds LiveProductItem rows into fixed-size grid cells and highlights the row whose index
     * equals the dialog's selectPosition.
     */
    public class ProductAdapter extends BaseQuickAdapter<LiveProductItem, BaseViewHolder> {
        public ProductAdapter(List<LiveProductItem> data) {
            super(AppResources.LayoutRes.home_purchase_item, data);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.home_purchase_item, parent, false);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = DensityUtils.dp2px(ContextProvider.getContext(), 119);
            lp.height = DensityUtils.dp2px(ContextProvider.getContext(), 62);
            view.setLayoutParams(lp);
            return new BaseViewHolder(view);
        }

        @Override
        protected void convert(BaseViewHolder helper, LiveProductItem item) {
            TextView secText = (TextView) helper.getView(AppResources.IdRes.tv_amount_fake);
            secText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
            helper.setText(AppResources.IdRes.tv_amount, item.getItemCount() + "");
            // The price label is the title text followed directly by the price text, with no
            // separator.
            helper.setText(AppResources.IdRes.tv_price, item.getTitle() + item.getPrice());
            int itemOrigCount = item.getItemOrigCount();
            // A nonzero original count is shown as struck-through text; zero hides that view.
            // setGone's second argument is visibility, so true shows it.
            if (itemOrigCount != 0) {
                helper.setGone(AppResources.IdRes.tv_amount_fake, true);
                helper.setText(AppResources.IdRes.tv_amount_fake, item.getItemOrigCount() + "");
            } else {
                helper.setGone(AppResources.IdRes.tv_amount_fake, false);
            }
            // Recomputes the highlight on every bind, because a recycled holder keeps the selected
            // state of its previous item. indexOf finds the item's position by equality.
            helper.itemView.setSelected(selectPosition == mData.indexOf(item));
            helper.getView(AppResources.IdRes.tv_price).setSelected(selectPosition == mData.indexOf(item));
            helper.getView(AppResources.IdRes.tv_amount).setSelected(selectPosition == mData.indexOf(item));
        }
    }
}
