/*
 * Shows a grid of products, lets the user pick one, and passes it to IPayService.showPayPopup when
 * the confirm view is tapped. afterInject reads the anchor and source arguments and registers with
 * EventBus. It then builds ProductAdapter from IPayService.getNormalProducts and, if that list is
 * empty, fetches products and swaps them in. The fragment and its inner adapter share two fields:
 * selectPosition drives the selected state on taps and on every bind, and count sets both the grid
 * span and each cell's width. A tap on the background or any PayFinishEvent pops the fragment, and
 * onDestroy unregisters from EventBus.
 */
package com.obralix.nokalite.nokalite.purchase;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.android.billingclient.api.SkuDetails;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.base.BaseFragment;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.AppResources.IdRes;
import com.obralix.nokalite.nokalite.AppResources.LayoutRes;
import com.obralix.nokalite.nokalite.AppResources.StringRes;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.noka.PurchaseSourceHelper;
import com.obralix.service.pay.IPayService;
import com.obralix.service.pay.LiveProductItem;
import com.obralix.service.pay.PayFinishEvent;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.NetworkUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurchaseFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mBtnClose;
    private RecyclerView recyclerView;
    private TextView tvConfirm;
    private TextView tvRemain;

    /**
     * Grid column count, which ProductAdapter also divides the cell width by, so it must be
     * updated before new cells are inflated.
     */
    private int count;
    private GridLayoutManager layoutManager;
    private ProductAdapter adapter;
    /**
     * Product taken from the adapter at the last confirm tap.
     */
    private LiveProductItem liveProductItem;
    private List<SkuDetails> skuList;
    /**
     * Adapter position of the selected product; starting at 0 makes the first product show as
     * selected before any tap.
     */
    private int selectPosition = 0;
    private String anchorUserId;
    private String anchorname;
    /**
     * Source code from the arguments, default 0, turned into a name by PurchaseSourceHelper for
     * every analytics event and also passed to the pay popup.
     */
    private int from;

    @Override
    protected int getLayoutId() {
        return LayoutRes.popview_purchase;
    }

    /**
     * For the confirm view, a repeat-click guard and a network check run first, then the selection
     * is bounds-checked against the adapter before it is logged and handed to the pay service.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtils.isRepeatClick()) {
            return;
        }
        if (v.equals(tvConfirm)) {
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ToastUtils.show(mContext, getContext().getString(StringRes.str_network_error), Toast.LENGTH_SHORT);
                return;
            }
            // Stops an out-of-range selection, for example selectPosition 0 while the product list
            // is still empty during the fetch.
            if (adapter.getItemCount() <= selectPosition) return;
            liveProductItem = adapter.getItem(selectPosition);
            if (liveProductItem == null) return;
            HashMap<String, String> map = new HashMap<>();
            map.put("product_id", liveProductItem.getConfigId());
            map.put("from", PurchaseSourceHelper.getSourceName(from));
            // String.valueOf turns a null anchor id into the text "null" instead of failing.
            map.put("anchor_id", String.valueOf(anchorUserId));
            map.put("anchorname", String.valueOf(anchorname));
            AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_Diamonds_continue_click", map);
            // Payment continues in the pay service popup, and this fragment closes when a
            // PayFinishEvent arrives.
            ServiceLocator.getService(IPayService.class).showPayPopup(mContext, liveProductItem, from, anchorUserId, anchorname, null, 2);
        }
    }

    /**
     * Logs the exit event with only the source name, from the background tap just before the pop.
     */
    private void reportExit() {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", PurchaseSourceHelper.getSourceName(from));
        AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_Diamonds_out_success", map);
    }

    public void logSubscribeEvent(String productId, String ticker, double price) {
    }

    /**
     * Logs that the screen opened, with source and anchor, once at the end of afterInject.
     */
    private void reportEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", PurchaseSourceHelper.getSourceName(from));
        map.put("anchor_id", String.valueOf(anchorUserId));
        map.put("anchorname", String.valueOf(anchorname));
        AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_Diamonds_open_success", map);
    }

    /**
     * Wires the views, loads the products and the balance, then logs the open event; arguments
     * must be set, because getArguments is dereferenced without a check.
     */
    @Override
    protected void afterInject(View rootView) {
        super.afterInject(rootView);
        Bundle bundle = getArguments();
        anchorUserId = bundle.getString("anchorUserId");

        anchorname = bundle.getString("anchorname");
        from = bundle.getInt("from", 0);

        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        View backGround = rootView.findViewById(IdRes.img_background);
        backGround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportExit();
                // Leaves by popping the back stack, the same exit payFinish uses.
                getFragmentManager().popBackStack();
            }
        });
        recyclerView = rootView.findViewById(IdRes.rv_pop_purchase);
        tvConfirm = rootView.findViewById(IdRes.tv_confirm);
        tvConfirm.setOnClickListener(this);
        tvRemain = rootView.findViewById(IdRes.tv_balance);

        mBtnClose = rootView.findViewById(IdRes.iv_close);
        mBtnClose.setOnClickListener(this);


        skuList = ServiceLocator.getService(IPayService.class).getSkuList();
        List<LiveProductItem> list = ServiceLocator.getService(IPayService.class).getNormalProducts();
        adapter = new ProductAdapter(list);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Clears the previous cell before selecting the tapped one, then records the new
                // position so that later binds repaint the right cell.
                if (selectPosition >= 0) itemSwitch(selectPosition, false);
                itemSwitch(i, true);
                selectPosition = i;
            }
        });

        // three columns when there are more than four products, otherwise two
        count = 2;
        // Example: 5 products give 3 columns and 4 give 2, while a null list keeps 2.
        if (null != list) count = list.size() > 4 ? 3 : 2;
        layoutManager = new GridLayoutManager(mContext, count);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Spaces each cell 5dp left and right and 10dp above.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(canvas, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DensityUtils.dp2px(mContext, 5);
                outRect.right = DensityUtils.dp2px(mContext, 5);
                outRect.top = DensityUtils.dp2px(mContext, 10);
            }
        });
        // With no cached products, fetches them; onSuccess updates count before the span and the
        // data so that new cells are sized for the new column count.
        if (null == list || list.isEmpty()) {
            ServiceLocator.getService(IPayService.class).fetchAndInit(mContext, new RetrofitCallback<List<LiveProductItem>>() {
                @Override
                public void onSuccess(List<LiveProductItem> result) {
                    if (null != adapter) {
                        if (null != result) {
                            // A null result keeps the previous count.
                            count = result.size() > 4 ? 3 : 2;
                        }
                        layoutManager.setSpanCount(count);
                        adapter.setNewData(result);
                    }
                }
            });
        }
        // Shows the stored gold balance and reposts the user info on EventBus for other
        // subscribers; both are skipped when no user info is stored.
        UserInfoBean userInfoBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
        if (null != tvRemain && null != userInfoBean) {
            tvRemain.setText(userInfoBean.gold + "");
            EventBus.getDefault().post(userInfoBean);
        }
        reportEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayFinishEvent event) {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in afterInject.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets the selected state on a cell and its price and amount views; only laid-out cells have
     * holders, and off-screen cells get their state from convert when rebound.
     */
    private void itemSwitch(int index, boolean selected) {
        if (null != recyclerView) {
            BaseViewHolder holderAnimator = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(index);
            if (null != holderAnimator) {
                holderAnimator.itemView.setSelected(selected);
                holderAnimator.getView(IdRes.tv_price).setSelected(selected);
                holderAnimator.getView(IdRes.tv_amount).setSelected(selected);
            }
        }
    }

    /**
     * Binds LiveProductItem to home_purchase_item cells, reading the outer count and
     * selectPosition.
     */
    public class ProductAdapter extends BaseQuickAdapter<LiveProductItem, BaseViewHolder> {

        public ProductAdapter(List<LiveProductItem> data) {
            super(LayoutRes.home_purchase_item, data);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // Example: a 1080px screen at 3x density minus 84dp (252px) leaves 828px, so with 3
            // columns each cell is 276px wide and 207px tall, the height always being a quarter of
            // that width whatever the count.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.home_purchase_item, parent, false);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            int width = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 84);
            params.width = width / count;
            params.height = width / 4;
            itemView.setLayoutParams(params);
            return new BaseViewHolder(itemView);
        }

        @Override
        protected void convert(BaseViewHolder helper, LiveProductItem item) {
            TextView tvMark = helper.getView(IdRes.tv_amount_fake);
            tvMark.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线


            helper.setText(IdRes.tv_amount, item.getItemCount() + "");
            // The title is followed directly by the price, with no separator.
            helper.setText(IdRes.tv_price, item.getTitle() + item.getPrice());
            // An original count of 0 hides the struck-through amount, and any other value shows it
            // beside the current count.
            if (0 == item.getItemOrigCount()) {
                helper.setGone(IdRes.tv_amount_fake, false);
            } else {
                helper.setGone(IdRes.tv_amount_fake, true);
                helper.setText(IdRes.tv_amount_fake, item.getItemOrigCount() + "");
            }

            // Selection is recomputed on every bind so that recycled views don't keep another
            // row's state; indexOf matches the first equal item.
            helper.itemView.setSelected(selectPosition == mData.indexOf(item));
            helper.getView(IdRes.tv_price).setSelected(selectPosition == mData.indexOf(item));
            helper.getView(IdRes.tv_amount).setSelected(selectPosition == mData.indexOf(item));
        }
    }
}
