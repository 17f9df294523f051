/*
 * Shows the VIP subscription page: a rotating banner of four feature slides, a vertical list of
 * VIP products from IPayService, and links to the user agreement and privacy policy. initView
 * reads the launch extras, wires the clicks and registers with EventBus. It then either shows the
 * cached products or fetches them behind a loading dialog. The highlighted row index lives in
 * selectPosition, which both the item click listener and ProductAdapter.convert read, so row
 * styling stays the same when rows are rebound. The confirm button hands the selected product to
 * the pay service's popup, analytics events are logged on open, continue and exit, and onDestroy
 * reports robot pay closed and unregisters from EventBus.
 */
package com.obralix.nokalite.nokalite.vip;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.base.BaseActivity;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.common.user.AppFlags;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.SessionState;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.widget.CamdyImageView;
import com.obralix.nokalite.common.widget.LoadingDialog;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.BroadcastHelper;
import com.obralix.nokalite.nokalite.ImageBrowser;
import com.obralix.nokalite.nokalite.event.ConfigRefreshEvent;
import com.obralix.nokalite.nokalite.home.data.NokaBannerInfo;
import com.obralix.nokalite.nokalite.purchase.data.CloseRobotPayAo;
import com.obralix.nokalite.nokalite.purchase.data.PurchaseApiClient;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.app.IAppInfoService;
import com.obralix.service.data.EventBusBaseData;
import com.obralix.service.noka.PurchaseSourceHelper;
import com.obralix.service.pay.IPayService;
import com.obralix.service.pay.LiveProductItem;
import com.obralix.service.pay.PayFinishEvent;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.NetworkUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员订阅
 */
public class VipActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private CamdyImageView confirmButton;

    private VipPagerBanner bannerPager;
    private RecyclerView recyclerView;

    /**
     * Index of the highlighted product row. It starts at 1, so the second product is preselected.
     * With a single product nothing is highlighted and confirm does nothing until a row is tapped.
     */
    private int selectPosition = 1;

    private ProductAdapter productAdapter;
    private TextView tipView;
    /**
     * Filled when the activity is constructed, from the pay service's cached VIP products.
     * initProducts replaces it with the first fetched list when that cache is empty.
     */
    List<LiveProductItem> productList =
            ServiceLocator.getService(IPayService.class).getVipProducts();
    private Handler mHandler = new Handler();
    private int from;
    /**
     * Read from the launch intent and passed unchanged to showPayPopup.
     */
    public String from2;
    private String anchorId;
    private String anchorname;
    private LiveProductItem liveProductItem;
    private TextView copyContentView;

    /**
     * Set after the first successful fetch in initProducts, so a later callback cannot rebuild the
     * adapter over the list already shown.
     */
    private boolean productsLoaded = false;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.activity_vip;
    }

    @Override
    protected void initView() {

        // Must run first: it fills from, anchorId and anchorname, which the analytics events and
        // the pay popup use later.
        initParams();
        recyclerView = findViewById(AppResources.IdRes.recyclerView);
        backButton = findViewById((AppResources.IdRes.iv_back));
        confirmButton = findViewById((AppResources.IdRes.tv_confirm));
        tipView = findViewById(AppResources.IdRes.tv_tip);
        bannerPager = findViewById(AppResources.IdRes.viewpager_tip);
        // Banner height is 225/640 of the screen height plus 50dp. Multiplying before dividing
        // keeps integer precision. Example: a 1280px-tall screen at density 3 gives 1280*225/640 =
        // 450, plus 150 = 600px.
        int height =
                DensityUtils.getScreenHeight(this) * 225 / 640 + DensityUtils.dp2px(this, 50);
        if (bannerPager != null) {
            bannerPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        copyContentView = findViewById(AppResources.IdRes.tv_copy_content);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Registered here and unregistered in onDestroy; payFinish, getClose and refreshConfig
        // receive events only between the two.
        EventBus.getDefault().register(this);
        // When cached products exist, this sets the adapter synchronously, before the layout
        // manager below is attached.
        initProducts();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //加载产品数据
        if (ServiceLocator.getService(IPayService.class).getVipProducts().size() == 0) {

            // A second fetch whose result only refreshes an adapter that already exists. If
            // initProducts' own fetch has not yet created the adapter, this result is not applied.
            // The loading dialog is hidden in onPause and onDestroy, not in either callback.
            LoadingDialog.getInstance(this).show();
            ServiceLocator.getService(IPayService.class).fetchVipProducts(mContext,
                    new RetrofitCallback<List<LiveProductItem>>() {
                        @Override
                        public void onSuccess(final List<LiveProductItem> products) {
                            if (products == null) {
                                return;
                            }
                            if (productAdapter != null) {
                                productAdapter.setNewData(products);
                            }
                        }
                    });
        }
        if (copyContentView != null) {
            copyContentView.setVisibility(View.VISIBLE);
        }

        initBanner();

        // Sets a shared app-wide flag each time this page is built.
        AppFlags.featureFlag = true;
        ImageLoader.loadResourceImage(AppResources.DrawableRes.vip_continue_btn, confirmButton);
        TextView tvUserAgree = findViewById(AppResources.IdRes.tv_user_agree);
        TextView tvPrivacy = findViewById(AppResources.IdRes.tv_privacy);

        tvUserAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IAppInfoService appInfoService = ServiceLocator.getService(IAppInfoService.class);
                ImageBrowser.openWebPage(VipActivity.this, appInfoService.getUserAgreementUrl(), getString(AppResources.StringRes.str_user_agreement));

            }
        });
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IAppInfoService appInfoService = ServiceLocator.getService(IAppInfoService.class);
                ImageBrowser.openWebPage(VipActivity.this, appInfoService.getPrivacyPolicyUrl(), getString(AppResources.StringRes.str_privacy_policy));
            }
        });

        ServiceLocator.getService(IPayService.class).loadSwitches();
        ServiceLocator.getService(IPayService.class).syncPurchases();
    }

    /**
     * Uses the cached list when it is non-empty. Otherwise it shows the loading dialog and
     * fetches, and only the first successful callback builds the adapter.
     */
    private void initProducts() {
        if (productList.size() == 0) {

            LoadingDialog.getInstance(this).show();
            ServiceLocator.getService(IPayService.class).fetchVipProducts(mContext,
                    new RetrofitCallback<List<LiveProductItem>>() {
                        @Override
                        public void onSuccess(final List<LiveProductItem> products) {
                            if (productsLoaded) {
                                return;
                            }
                            productList = products;
                            showProducts(productList);
                            productsLoaded = true;
                        }
                    });
        } else {
            showProducts(productList);
        }
    }

    /**
     * Builds a new adapter over the given list and replaces any adapter already set on the
     * RecyclerView.
     */
    private void showProducts(List<LiveProductItem> productList) {
        productAdapter = new ProductAdapter(productList);
        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The old row is cleared before the new one is styled, and selectPosition is
                // updated afterwards so later rebinds in convert agree with what was toggled here.
                // Tapping the already-selected row clears it and reselects it, so it stays
                // selected.
                if (selectPosition >= 0) itemSwitch(selectPosition, false);
                itemSwitch(position, true);
                selectPosition = position;
            }
        });
        recyclerView.setAdapter(productAdapter);
    }


    /**
     * Builds four fixed feature slides and starts the pager on one chosen from the from extra.
     */
    private void initBanner() {

        NokaBannerInfo nokaBannerInfo1 = new NokaBannerInfo();
        nokaBannerInfo1.configDrawable = AppResources.DrawableRes.indian_2new;
        nokaBannerInfo1.configTitle = "Unlock video call";
        nokaBannerInfo1.configDesc = "Video call woman instantly when you like her";
        NokaBannerInfo nokaBannerInfo2 = new NokaBannerInfo();
        nokaBannerInfo2.configDrawable = AppResources.DrawableRes.indian_1new;
        nokaBannerInfo2.configTitle = "Unlock free chat";
        nokaBannerInfo2.configDesc = "Chat with her with unlimited times";
        NokaBannerInfo nokaBannerInfo3 = new NokaBannerInfo();
        nokaBannerInfo3.configDrawable = AppResources.DrawableRes.indian_3new;
        nokaBannerInfo3.configTitle = "unlock private album";
        nokaBannerInfo3.configDesc = "Get closer to women that you like";
        NokaBannerInfo nokaBannerInfo4 = new NokaBannerInfo();
        nokaBannerInfo4.configDrawable = AppResources.DrawableRes.indian_4new;
        nokaBannerInfo4.configTitle = "Unlimited Likes";
        nokaBannerInfo4.configDesc = "Swipe right as mush as you want";
        List<NokaBannerInfo> nokaBannerInfos = new ArrayList<>();
        nokaBannerInfos.add(nokaBannerInfo1);
        nokaBannerInfos.add(nokaBannerInfo2);
        nokaBannerInfos.add(nokaBannerInfo3);
        nokaBannerInfos.add(nokaBannerInfo4);
        int bannerIndex = 0;
        Intent intent = getIntent();
        from = intent.getIntExtra("from", 0);
        // Maps from to a starting slide: 3, 6 and 7 to 0; 2 and 8 to 1; 9, 10 and 12 to 3;
        // anything else, including a missing extra read as 0, to 2. Example: from 8 starts on the
        // second slide, the free chat one.
        switch (from) {
            case 3:
            case 6:
            case 7:
                bannerIndex = 0;
                break;
            case 2:
            case 8:
                bannerIndex = 1;
                break;
            case 9:
            case 10:
            case 12:
                bannerIndex = 3;
                break;
            default:
                bannerIndex = 2;
                break;
        }
        bannerPager
                .setBannerInfos(nokaBannerInfos)
                .start(bannerIndex);
    }

    /**
     * Reads the launch extras. Missing string extras stay null, and from defaults to 0. A launch
     * with from 1 logs an extra event with an empty map before the general open event.
     */
    private void initParams() {
        from = getIntent().getIntExtra("from", 0);
        from2 = getIntent().getStringExtra("from2");
        anchorId = getIntent().getStringExtra("anchor_id");
        anchorname = getIntent().getStringExtra("anchorname");

        HashMap<String, String> eventMap = new HashMap<>();
        if (from == 1) {
            AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_login_homemembers_open_success", eventMap);
        }
        reportEvent();
    }

    /**
     * String.valueOf turns a null anchorId or anchorname into the text "null", so those two
     * entries never hold null.
     */
    private void reportEvent() {
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("from", PurchaseSourceHelper.getSourceName(from));
        eventMap.put("anchor_id", String.valueOf(anchorId));
        eventMap.put("anchorname", String.valueOf(anchorname));
        AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_memberspage_open_success", eventMap);
    }

    /**
     * Restyles one visible row. A selected row hides its plain name, description and number views
     * and shows their gradient copies; a deselected row does the reverse.
     * findViewHolderForLayoutPosition returns null for rows that are not laid out. Those rows are
     * left to convert, which applies the same styling from selectPosition when they are bound.
     */
    private void itemSwitch(int position, boolean selected) {
        if (recyclerView != null) {
            BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
            if (viewHolder != null) {
                viewHolder.itemView.setSelected(selected);
                viewHolder.getView(AppResources.IdRes.tv_name).setSelected(selected);
                viewHolder.getView(AppResources.IdRes.tv_desc).setSelected(selected);

                if (selected) {
                    viewHolder.getView(AppResources.IdRes.tv_number).setVisibility(View.INVISIBLE);
                    viewHolder.getView(AppResources.IdRes.tv_name).setVisibility(View.INVISIBLE);
                    viewHolder.getView(AppResources.IdRes.tv_desc).setVisibility(View.INVISIBLE);
                    viewHolder.getView(AppResources.IdRes.tv_number_gradient)
                            .setVisibility(View.VISIBLE);
                    viewHolder.getView(AppResources.IdRes.tv_name_gradient).setVisibility(View.VISIBLE);
                    viewHolder.getView(AppResources.IdRes.tv_desc_gradient).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getView(AppResources.IdRes.tv_number).setVisibility(View.VISIBLE);
                    viewHolder.getView(AppResources.IdRes.tv_name).setVisibility(View.VISIBLE);
                    viewHolder.getView(AppResources.IdRes.tv_desc).setVisibility(View.VISIBLE);
                    viewHolder.getView(AppResources.IdRes.tv_number_gradient).setVisibility(View.GONE);
                    viewHolder.getView(AppResources.IdRes.tv_name_gradient).setVisibility(View.GONE);
                    viewHolder.getView(AppResources.IdRes.tv_desc_gradient).setVisibility(View.GONE);
                }
            }
        }
    }


    public void logSubscribeEvent(String s, String action, double price) {
    }


    @Override
    protected void onPause() {
        // Hides the loading dialog shown while products load, so it does not stay up while the
        // page is paused.
        LoadingDialog.getInstance(mContext).hide();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // When a user is stored and SessionState holds a robot user id, reports to the server that
        // robot pay is closed for that user and app id.
        RegisterBean registerBean =
                UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        UserInfoBean userInfo = registerBean.userInfo;
        if (userInfo != null && SessionState.robotUserId != null) {
            final CloseRobotPayAo closeRobotPayAo = new CloseRobotPayAo();
            closeRobotPayAo.userId = userInfo.userId;
            closeRobotPayAo.robotAppId = userInfo.appId;
            closeRobotPayAo.robotUserId = SessionState.robotUserId;
            PurchaseApiClient
                    .closeRobotPay(closeRobotPayAo, new RetrofitCallback<Object>() {
                        @Override
                        public void onSuccess(Object obj) {
                            closeRobotPayAo.robotUserId = null;
                        }
                    });
        }

        LoadingDialog.getInstance(mContext).hide();
        super.onDestroy();
        // Runs after super.onDestroy and matches the register in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores a tap that ClickUtils reports as a repeat.
        if (ClickUtils.isRepeatClick()) {
            return;
        }
        // The back button logs the exit event before finishing; the system back key logs it in
        // onBackPressed.
        if (v.equals(backButton)) {
            reportExit();
            finish();
        } else if (v.equals(confirmButton)) {
            // Confirm needs a network connection, an adapter with data and a selectPosition inside
            // the list.
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ToastUtils.show(mContext, getString(AppResources.StringRes.str_network_error), 0);
                return;
            }
            if (productAdapter == null || productAdapter.getData() == null) {
                return;
            }
            // Example: with two products and the default selectPosition 1, 2 > 1 holds, so the
            // second product goes to the pay popup. With one product, 1 > 1 fails and nothing
            // happens.
            if (productAdapter.getData().size() > selectPosition) {

                liveProductItem = (LiveProductItem) productAdapter.getItem(selectPosition);
                ServiceLocator.getService(IPayService.class).showPayPopup(mContext, liveProductItem,
                        from, anchorId, anchorname, from2, 1);
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("product_id", liveProductItem.getConfigId());
                eventMap.put("from", PurchaseSourceHelper.getSourceName(from));
                eventMap.put("anchor_id", String.valueOf(anchorId));
                eventMap.put("anchorname", String.valueOf(anchorname));
                AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_members_continue_click", eventMap);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Finishes through super first, then logs the same exit event as the back button.
        super.onBackPressed();
        reportExit();
    }

    private void reportExit() {
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("from", PurchaseSourceHelper.getSourceName(from));
        AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_memberspage_out_success", eventMap);
    }

    /**
     * Inner class so convert can read selectPosition directly. Each row has plain and gradient
     * copies of its number, name and description texts, and convert makes exactly one set visible.
     */
    public class ProductAdapter extends BaseQuickAdapter<LiveProductItem, BaseViewHolder> {

        public ProductAdapter(List<LiveProductItem> data) {
            super(AppResources.LayoutRes.dateu_vip_package_item, data);
        }

        /**
         * Inflates the row layout with the parent's layout params but does not attach it, as
         * RecyclerView requires.
         */
        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.LayoutRes.dateu_vip_package_item, parent, false);
            BaseViewHolder viewHolder = new BaseViewHolder(itemView);
            return viewHolder;
        }

        @Override
        protected void convert(BaseViewHolder holder, final LiveProductItem item) {

            // tv_name shows the title's first character followed by the price, so titles must be
            // non-empty for substring(0, 1). Example: title "Monthly" and price "99" give "M99".
            holder.setText(AppResources.IdRes.tv_name, item.getTitle().substring(0, 1) + item.getPrice());
            holder.setText(AppResources.IdRes.tv_desc, item.getTitle());
            holder.setText(AppResources.IdRes.tv_number, item.getName());
            holder.setText(AppResources.IdRes.tv_name_gradient,
                    item.getTitle().substring(0, 1) + item.getPrice());
            holder.setText(AppResources.IdRes.tv_desc_gradient, item.getTitle());
            holder.setText(AppResources.IdRes.tv_number_gradient, item.getName());
            // The row's position comes from mData.indexOf, which compares with equals and returns
            // the first match. Two equal items would therefore share the first one's index.
            holder.itemView.setSelected(selectPosition == mData.indexOf(item));

            holder.getView(AppResources.IdRes.tv_name)
                    .setSelected(selectPosition == mData.indexOf(item));
            holder.getView(AppResources.IdRes.tv_desc)
                    .setSelected(selectPosition == mData.indexOf(item));

            // Same styling as itemSwitch, reapplied on every bind because a recycled view keeps
            // the state of its previous item.
            if (selectPosition == mData.indexOf(item)) {
                holder.getView(AppResources.IdRes.tv_name).setVisibility(View.INVISIBLE);
                holder.getView(AppResources.IdRes.tv_desc).setVisibility(View.INVISIBLE);
                holder.getView(AppResources.IdRes.tv_number).setVisibility(View.INVISIBLE);

                holder.getView(AppResources.IdRes.tv_name_gradient).setVisibility(View.VISIBLE);
                holder.getView(AppResources.IdRes.tv_desc_gradient).setVisibility(View.VISIBLE);
                holder.getView(AppResources.IdRes.tv_number_gradient).setVisibility(View.VISIBLE);
            } else {
                holder.getView(AppResources.IdRes.tv_name).setVisibility(View.VISIBLE);
                holder.getView(AppResources.IdRes.tv_desc).setVisibility(View.VISIBLE);
                holder.getView(AppResources.IdRes.tv_number).setVisibility(View.VISIBLE);

                holder.getView(AppResources.IdRes.tv_name_gradient).setVisibility(View.GONE);
                holder.getView(AppResources.IdRes.tv_desc_gradient).setVisibility(View.GONE);
                holder.getView(AppResources.IdRes.tv_number_gradient).setVisibility(View.GONE);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayFinishEvent payFinishEvent) {
    }

    /**
     * Closes the page on a closeVipActivity event only when the stored user is now VIP. Other keys
     * and non-VIP users leave it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getClose(EventBusBaseData theEventBusProducedData) {
        if (EventBusBaseData.closeVipActivity.equals(theEventBusProducedData.KEY)) {
            RegisterBean registerBean =
                    UserInfoStore.loadRegisterBean(ContextProvider.getContext());
            UserInfoBean userInfo = registerBean.userInfo;
            if (userInfo != null && userInfo.isVip()) {
                finish();
            }
        }
    }

    /**
     * Shows the copy content view again after a config refresh, as initView does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshConfig(ConfigRefreshEvent configRefreshEvent) {
        if (copyContentView != null) {
            copyContentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * For request code 999, forwards the result intent's "response" extra to the pay service. A
     * null intent or any other request code is ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 999:
                if (data == null) {
                    break;
                }
                String result = data.getStringExtra("response");
                ServiceLocator.getService(IPayService.class).handlePaytmResponse(result);
                break;
        }
    }
}
