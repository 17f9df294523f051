/*
 * A coin shop screen that lists products in a two-column grid and tracks one selected index. It
 * shows the user's gold balance and opens the pay service's popup for the chosen product. initView
 * reads the launch extras, registers with EventBus, fills the adapter from the pay service, and
 * fetches products only when the cached SKU list is empty. The balance label is refreshed from the
 * stored user record at start, on each PayFinishEvent and after an account refresh. Open, continue
 * and exit events are reported with the launch source. EventBus registration is undone in
 * onDestroy.
 */
package com.obralix.nokalite.nokalite.purchase;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.android.billingclient.api.SkuDetails;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.base.BaseActivity;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.widget.LoadingDialog;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.helper.AccountHelper;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.noka.PurchaseSourceHelper;
import com.obralix.service.pay.IPayService;
import com.obralix.service.pay.LiveProductItem;
import com.obralix.service.pay.PayFinishEvent;
import com.dordeno.vivashow.library.commonutils.NetworkUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurchaseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView tvConfirm;
    private RecyclerView recyclerView;
    private List<SkuDetails> skuList = new ArrayList<>();
    private PurchaseAdapter adapter;
    /**
     * Index into the adapter's data, starting on the first product. The item binder reads it to
     * mark the selected cell, and the click handler updates it.
     */
    private int selectPosition = 0;
    private LiveProductItem liveProductItem;
    private TextView tvRemain;
    private String anchorUserId;
    private String anchorname;
    /**
     * Source code read from the "from" extra, defaulting to 0. Each analytics event and the pay
     * popup receive it.
     */
    private int from;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.activity_purchase;
    }

    @Override
    protected void initView() {
        anchorUserId=getIntent().getStringExtra("anchorUserId");
        anchorname=getIntent().getStringExtra("anchorname");
        from=getIntent().getIntExtra("from",0);

        // Registration is required for payFinish to receive PayFinishEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);

        tvRemain = findViewById(AppResources.IdRes.tv_balance);
        backButton = findViewById(AppResources.IdRes.iv_back);
        tvConfirm = findViewById(AppResources.IdRes.tv_confirm);
        backButton.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        recyclerView = findViewById(AppResources.IdRes.recyclerView);
        skuList = ServiceLocator.getService(IPayService.class).getSkuList();
        List<LiveProductItem> liveProductList = ServiceLocator.getService(IPayService.class).getNormalProducts();
        adapter = new PurchaseAdapter(liveProductList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Only the previously selected and newly tapped holders are restyled directly. Cells that
        // are off screen pick up the state from selectPosition when convert rebinds them.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectPosition >= 0) {
                    itemSwitch(selectPosition, false);
                }
                itemSwitch(position, true);
                selectPosition = position;
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DensityUtils.dp2px(mContext, 5);
                outRect.right = DensityUtils.dp2px(mContext, 5);
                outRect.top = DensityUtils.dp2px(mContext, 16);
            }
        });

        // The emptiness check looks at the SKU list, while the grid shows the normal products.
        // When a fetch does run, its result replaces the grid data.
        if (skuList == null || skuList.isEmpty()) {
            ServiceLocator.getService(IPayService.class).fetchAndInit(mContext, new RetrofitCallback<List<LiveProductItem>>() {
                @Override
                public void onSuccess(List<LiveProductItem> result) {
                    if (adapter != null) {
                        adapter.setNewData(result);
                    }
                }
            });
        }

        reportEvent();

        // The cached balance is shown first; refreshBalance below updates it once the account
        // reload succeeds.
        UserInfoBean userBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
        if (tvRemain != null && userBean != null) {
            tvRemain.setText(userBean.gold + "");
        }
        ServiceLocator.getService(IPayService.class).preloadPayWays();
        ServiceLocator.getService(IPayService.class).syncPurchases();
        refreshBalance();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hardware back reports the same exit event as the on-screen back button.
        reportExit();
    }

    private void reportExit() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("from", PurchaseSourceHelper.getSourceName(from));
        AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_Diamonds_out_success", paramMap);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void reportEvent() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("from", PurchaseSourceHelper.getSourceName(from));
        // String.valueOf turns missing extras into the text "null" instead of putting null values
        // into the map.
        paramMap.put("anchor_id", String.valueOf(anchorUserId));
        paramMap.put("anchorname", String.valueOf(anchorname));
        AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_Diamonds_open_success", paramMap);
    }

    public void logSubscribeEvent(String type, String orderid, double price) {
        // Intentionally left empty.
    }

    public class PurchaseAdapter extends BaseQuickAdapter<LiveProductItem, BaseViewHolder> {

        public PurchaseAdapter(List<LiveProductItem> data) {
            super(AppResources.LayoutRes.home_purchase_item, data);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.home_purchase_item, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

            // Cell size is derived from the screen width minus 74 dp, giving a 2:1 cell. Example:
            // a 1080 px screen at density 3 leaves 1080 - 222 = 858, so each cell is 429 by 214
            // px.
            int width = DensityUtils.getScreenWidth(ContextProvider.getContext()) - DensityUtils.dp2px(ContextProvider.getContext(), 74);
            layoutParams.width = width / 2;
            layoutParams.height = width / 4;
            view.setLayoutParams(layoutParams);
            return new BaseViewHolder(view);
        }

        @Override
        protected void convert(BaseViewHolder helper, LiveProductItem item) {
            TextView fakeTextView = helper.getView(AppResources.IdRes.tv_amount_fake);
            // The struck-through label shows the original amount next to the current count.
            fakeTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            //钻石数量
            helper.setText(AppResources.IdRes.tv_amount, item.getItemCount() + "");
            // An empty title is replaced on the item itself, so the price always carries a
            // currency prefix and later binds reuse it.
            if (TextUtils.isEmpty(item.getTitle())) {
                item.title = "₹";
            }
            helper.setText(AppResources.IdRes.tv_price, item.getTitle() + item.getPrice());

            // The original-count label is visible only when that count is non-zero, and it is
            // removed from layout otherwise.
            if (0 != item.getItemOrigCount()) {
                helper.setGone(AppResources.IdRes.tv_amount_fake, true);
                helper.setText(AppResources.IdRes.tv_amount_fake, item.getItemOrigCount() + "");
            } else {
                helper.setGone(AppResources.IdRes.tv_amount_fake, false);
            }
            // Selection is matched by indexOf, so if an item appears twice only its first position
            // can show as selected.
            helper.itemView.setSelected(selectPosition == mData.indexOf(item));
            helper.getView(AppResources.IdRes.tv_price).setSelected(selectPosition == mData.indexOf(item));
            helper.getView(AppResources.IdRes.tv_amount).setSelected(selectPosition == mData.indexOf(item));
        }
    }


    private void itemSwitch(int position, boolean select) {
        if (recyclerView != null) {
            // Returns no holder for positions that are not currently laid out; in that case only
            // the later rebind updates the cell.
            BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
            if (holder != null) {
                holder.itemView.setSelected(select);
                holder.getView(AppResources.IdRes.tv_price).setSelected(select);
                holder.getView(AppResources.IdRes.tv_amount).setSelected(select);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayFinishEvent event) {
        // The balance is re-read from the stored user record, assuming the pay flow has already
        // updated it.
        UserInfoBean userBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
        if (tvRemain != null && userBean != null) {
            tvRemain.setText(userBean.gold + "");
        }
    }

    private void refreshBalance() {
        AccountHelper.refreshAccount(new AccountHelper.AccountRefreshListener() {
            @Override
            public void onSuccess() {
                // The account refresh may complete after the screen closes, so the UI is left
                // alone in that case.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                UserInfoBean userBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
                if (tvRemain != null && userBean != null) {
                    tvRemain.setText(userBean.gold + "");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            reportExit();
            finish();
        } else if (v.equals(tvConfirm)) {
            // No network stops the purchase with a toast before any analytics or pay call.
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ToastUtils.show(mContext, getString(AppResources.StringRes.str_network_error), 0);
                return;
            }
            // Guards against a selected index left past the end after setNewData shrinks the list.
            if (adapter.getData().size() <= selectPosition) {
                return;
            }
            liveProductItem = adapter.getItem(selectPosition);
            if (liveProductItem == null) {
                return;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("product_id", liveProductItem.getConfigId());
            map.put("from", PurchaseSourceHelper.getSourceName(from));
            map.put("anchor_id", String.valueOf(anchorUserId));
            map.put("anchorname", String.valueOf(anchorname));
            AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_Diamonds_continue_click", map);
            // The pay service shows the purchase popup for the chosen product, along with the
            // source and the anchor extras.
            ServiceLocator.getService(IPayService.class).showPayPopup(mContext,liveProductItem,from,anchorUserId,anchorname,null,2);
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the shared loading dialog so it does not outlive this screen.
        LoadingDialog.getInstance(mContext).hide();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 999 carry a "response" extra, which goes to the pay
        // service's Paytm handler. A missing result intent is ignored.
        if (requestCode == 999) {
            if (data == null) {
                return;
            }
            String response = data.getStringExtra("response");
            ServiceLocator.getService(IPayService.class).handlePaytmResponse(response);
        }
    }
}
