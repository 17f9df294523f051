/*
 * Popup that confirms a single product purchase, lets the user pick a payment channel and drives
 * the order and payment flow. refresh fills the product name, price and channel choices, either
 * from the static payWays list cached by preloadPayWays or from a fixed Google Play option. A
 * confirm tap runs resolvePayChannel, which sets payMode and payChannel, makes sure Google Play
 * SKU details exist when needed and calls startPurchase. startPurchase creates a server order
 * through PayUtils and then either launches Google Play billing or hands the order to
 * PayUtils.startPay. Billing results are synced through PurchaseSync before success handling, and
 * analytics events split on whether productType is a membership.
 */
package com.ixronia.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserBaseAo;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.widget.BasePopView;
import com.obralix.nokalite.common.widget.LoadingDialog;
import com.obralix.nokalite.nokalite.purchase.ResultCallback;
import com.obralix.service.noka.PurchaseSourceHelper;
import com.obralix.service.pay.LiveProductItem;
import com.ixronia.pay.adapter.PayWayAdapter;
import com.ixronia.pay.requestAo.CreateOrderNewAo;
import com.ixronia.pay.response.Order;
import com.ixronia.pay.response.PayWayResponse;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.dordeno.xiaoying.vivaiap.payment.PayResultListener;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.HashMap;
import java.util.List;

public class ProductPayPopView extends BasePopView {
    private RadioGroup payWayGroup;
    private RadioButton dokyRadio;
    private RadioButton googleRadio;
    private ImageView dokyIcon;
    private ImageView googleIcon;
    private TextView tvConfirm;
    private TextView productNameView;
    private TextView priceView;
    private TextView tipView;
    /**
     * Anchor id and name are only copied into analytics events; the constructor replaces these
     * empty defaults.
     */
    private String anchorId = "";
    private String anchorname = "";
    /**
     * Purchase source code, turned into a readable name by PurchaseSourceHelper.getSourceName for
     * every event and also passed to order creation.
     */
    private int from;
    public int productType; //支付类型
    private String extraInfo;
    private LiveProductItem liveProductItem;
    private SkuDetails skuDetails;
    /**
     * Channel sent with the order; resolvePayChannel may overwrite it from the radio state or from
     * the selected payWays entry, and it keeps its last value across confirm taps on the same
     * popup.
     */
    private String payChannel = "googleplay";
    /**
     * Shared by all instances and filled by preloadPayWays; resolvePayChannel reads the isSelect
     * flags on its entries as the channel choice, so that choice carries over from one popup to
     * the next.
     */
    public static List<PayWayResponse> payWays;
    private RecyclerView mRecyclerView;
    private LinearLayout examineLayout;


    /**
     * Views are bound immediately, but the price and channel views stay unfilled until refresh is
     * called.
     */
    public ProductPayPopView(Context context, LiveProductItem liveProductItem, int from, String anchorId, String anchorname, String extraInfo, int productType) {
        super(context);
        this.from = from;
        this.extraInfo = extraInfo;
        this.anchorId = anchorId;
        this.anchorname = anchorname;
        this.liveProductItem = liveProductItem;
        this.productType = productType;
        initViews(mRootView);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dateu_vip_pay_view;
    }

    /**
     * Fetches the user's app pay channels only while the cache is null or empty, so once a
     * non-empty list has arrived, later calls send no request.
     */
    public static void preloadPayWays() {
        if (payWays == null || payWays.size() == 0) {
            UserBaseAo baseAo = new UserBaseAo();

            baseAo.userId = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.userId;
            PayRequests.queryAppPayChannels(baseAo, new RetrofitCallback<List<PayWayResponse>>() {
                @Override
                public void onSuccess(List<PayWayResponse> payWayResponses) {
                    // A null or empty reply leaves payWays untouched, so the next preload tries
                    // again; a filled reply preselects its first entry, so a selection exists
                    // before the user touches the list.
                    if (payWayResponses != null && payWayResponses.size() > 0) {
                        payWays = payWayResponses;
                        payWays.get(0).isSelect = true;
                    }
                }
            });
        }

    }

    private void initViews(View rootView) {
        // Tapping the dimmed background counts as a cancel: it logs a membership or gem cancel
        // event, depending on productType, and then dismisses.
        rootView.findViewById(R.id.img_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PayUtils.isMembersType(productType)) {
                    onMembersCancel();
                } else {
                    onDiamondsCancel();
                }
            }
        });

        productNameView = rootView.findViewById(R.id.tv_confirm_product_name);
        tvConfirm = rootView.findViewById(R.id.tv_confirm);
        priceView = rootView.findViewById(R.id.tv_confirm_price);
        payWayGroup = rootView.findViewById(R.id.rg_payway);
        dokyRadio = rootView.findViewById(R.id.rb_dokypay);
        dokyIcon = rootView.findViewById(R.id.iv_dokypay);
        googleRadio = rootView.findViewById(R.id.rb_google);
        googleIcon = rootView.findViewById(R.id.iv_gp);

        tipView = rootView.findViewById(R.id.tv_confirm_product_name_tip);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        examineLayout = rootView.findViewById(R.id.ll_examine);

        if (PayUtils.isMembersType(productType)) {
            tipView.setText("Membership type");//会员类型
        } else {
            tipView.setText("Gem Type");//宝石类型
        }

        //设置默认值
        payWayGroup.check(R.id.rb_dokypay);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.getInstance(mContext).show();
                // A tap that ClickUtils flags as a repeat starts no purchase and logs no click
                // event.
                if (ClickUtils.isRepeatClick()) {
                    return;
                }

                // Resolution runs before tracking so the click event records the payChannel chosen
                // for this tap rather than the previous one.
                resolvePayChannel();
                if (PayUtils.isMembersType(productType)) {
                    trackMembersPayClick();
                } else {
                    trackDiamondsPayClick();
                }

            }


        });

        // Dismissing by any route hides the shared loading dialog shown on confirm.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LoadingDialog.getInstance(mContext).hide();
            }
        });

    }

    int payMode;//0 = googlePlay 4 =dokypay

    /**
     * payMode starts from the visible UI: with the channel list shown it is 4; otherwise the first
     * radio gives 4 with a fixed non-Google channel string, and the Google radio gives 0. If the
     * pay switch is on and payWays has a selected entry, that entry overrides the channel, and a
     * googleplay channel forces mode 0. Example: list visible, switch on, entries [googleplay
     * selected, other] gives mode 4, then 0, with channel googleplay.
     */
    private void resolvePayChannel() {
        if (mRecyclerView.getVisibility() == View.VISIBLE) {
            payMode = 4;//dokypay
        } else {
            if (dokyRadio.isChecked()) {
                payMode = 4;//dokypay
                payChannel = "paytm";
            } else {
                payMode = 0;//google play
            }

        }

        // The break means only the first selected entry counts; if no entry is selected, the
        // earlier mode and channel stand.
        if (PayManager.getInstance().isPaySwitchOn() && payWays != null && payWays.size() > 0) {
            for (int i = 0; i < payWays.size(); i++) {
                if (payWays.get(i).isSelect) {
                    if ("googleplay".equals(payWays.get(i).payChannel)) {
                        payMode = 0;//google play
                    }
                    payChannel = payWays.get(i).payChannel;
                    break;
                }
            }
        }

        //google play 购买
        if (payMode == 0) {
            // Google Play needs SKU details for the chosen config id. If none were found at
            // refresh time, the product list is fetched first and the lookup repeated in the
            // callback before purchasing.
            if (skuDetails == null) {
                if (PayUtils.isMembersType(productType)) {
                    // Members use the VIP product fetch and other products use fetchAndInit; each
                    // proceeds only from onSuccess, so no purchase starts unless the fetch
                    // succeeds.
                    PayManager.getInstance().fetchVipProducts(mContext, new RetrofitCallback<List<LiveProductItem>>() {
                        @Override
                        public void onSuccess(List<LiveProductItem> liveProductItems) {
                            skuDetails = PayUtils.findSkuDetails(PayUtils.isMembersType(productType), liveProductItem.getConfigId());
                            startPurchase(liveProductItem);
                        }
                    });
                } else {
                    PayManager.getInstance().fetchAndInit(mContext, new RetrofitCallback<List<LiveProductItem>>() {
                        @Override
                        public void onSuccess(List<LiveProductItem> productItems) {
                            skuDetails = PayUtils.findSkuDetails(PayUtils.isMembersType(productType), liveProductItem.getConfigId());
                            startPurchase(liveProductItem);
                        }
                    });
                }
            } else {
                startPurchase(liveProductItem);
            }
        } else {
            // Other channels skip the SKU lookup because their order is paid through
            // PayUtils.startPay.
            startPurchase(liveProductItem);
        }
    }

    private void onMembersCancel() {
        HashMap<String, String> events = new HashMap<>();
        events.put("from", PurchaseSourceHelper.getSourceName(from));
        AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_members_payment_method_cancel", events);
        dismiss();
    }

    private void onDiamondsCancel() {
        HashMap<String, String> events = new HashMap<>();
        events.put("from", PurchaseSourceHelper.getSourceName(from));
        AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_Diamonds_payment_method_cancel", events);
        dismiss();
    }

    /**
     * The lookup runs before the view check, so the cached skuDetails is updated even when the
     * method returns early.
     */
    public void refresh() {
        skuDetails = PayUtils.findSkuDetails(PayUtils.isMembersType(productType), liveProductItem.getConfigId());

        if (productNameView == null) return;
        productNameView.setText(liveProductItem.getName());

        if (TextUtils.isEmpty(liveProductItem.getTitle())) {
            // An empty title falls back to a rupee sign; otherwise the title's first character is
            // used as the currency symbol, so a title starting with $ and a price of 99 shows $99.
            // The isEmpty check keeps substring(0, 1) from failing on an empty title.
            priceView.setText("₹" + liveProductItem.getPrice());
        } else {
            priceView.setText(liveProductItem.getTitle().substring(0, 1) + liveProductItem.getPrice());
        }

        //设置payView
        if (PayManager.getInstance().isPaySwitchOn()) {
            if (payWays != null && payWays.size() > 0) {
                showPayWays();
            } else {
                dokyRadio.setVisibility(View.GONE);
                dokyIcon.setVisibility(View.GONE);
                googleIcon.setVisibility(View.VISIBLE);
                googleRadio.setVisibility(View.VISIBLE);
                payWayGroup.check(R.id.rb_google);
                mRecyclerView.setVisibility(View.GONE);
                examineLayout.setVisibility(View.VISIBLE);
            }
        } else {
            dokyRadio.setVisibility(View.GONE);
            dokyIcon.setVisibility(View.GONE);
            googleIcon.setVisibility(View.VISIBLE);
            googleRadio.setVisibility(View.VISIBLE);
            payWayGroup.check(R.id.rb_google);
            mRecyclerView.setVisibility(View.GONE);
            examineLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new layout manager and adapter are built on each call over the shared payWays list, so
     * every refresh rebuilds the list from the current static data.
     */
    private void showPayWays() {
        if (PayManager.getInstance().isPaySwitchOn()) {
            mRecyclerView.setVisibility(View.VISIBLE);
            examineLayout.setVisibility(View.GONE);

        } else {
            mRecyclerView.setVisibility(View.GONE);
            examineLayout.setVisibility(View.VISIBLE);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        PayWayAdapter payWayAdapter = new PayWayAdapter(payWays);
        mRecyclerView.setAdapter(payWayAdapter);
    }


    /**
     * SKU details are looked up again here instead of read from the field. productType is reduced
     * to 1 for memberships and 0 for anything else before PayUtils.createOrder builds the server
     * order with the resolved payMode and payChannel.
     */
    public void startPurchase(LiveProductItem liveProductItem) {
        UserInfoBean userInfoBean = UserInfoStore.loadRegisterBean(mContext).userInfo;
        String configId = liveProductItem.getConfigId();
        SkuDetails details = PayUtils.findSkuDetails(PayUtils.isMembersType(productType), liveProductItem.getConfigId());
        int _productType = PayUtils.isMembersType(productType) ? 1 : 0;

        PayUtils.createOrder(mContext, details, configId, payMode, liveProductItem, from, anchorname, _productType, 0, payChannel, new PayUtils.PurchaseCallback() {
            @Override
            public void onOrderCreated(CreateOrderNewAo ao, Order order) {
                if (payMode == 0) {
                    if (PayUtils.isMembersType(productType)) {
                        Integer subType = order.subUpGrade;
                        // Example: if the active subscription id is A and the user buys A again,
                        // activeId becomes empty and subType 2; buying B while A is active passes
                        // A and the order's subUpGrade value.
                        String activeId = PurchaseSync.getCurrentId();
                        if (activeId.equals(configId)) {
                            activeId = "";//相同ID 不需要传入id
                            subType = 2;
                        }
                        purchaseSubscription(details, order.orderId, ao.currency, ao.payPrice.floatValue(), userInfoBean.userId, activeId, configId, subType);
                    } else {
                        //购买普通商品
                        purchaseProduct(details, order.orderId, ao.currency, ao.payPrice.floatValue(), userInfoBean.userId, configId);
                    }
                } else {
                    PayUtils.startPay(mContext, order);
                    dismiss();
                }
            }
        });

    }


    /**
     * Launches the subscription billing flow with the current subscription id and subType, and
     * hides the loading dialog right after the launch call. On a successful result it logs an
     * event, shows a toast and syncs subscription purchases; only when that sync succeeds is the
     * stored user marked as a member and the popup closed. A failed result shows an extra toast
     * for code 6 and reports the failure.
     */
    private void purchaseSubscription(SkuDetails details, String orderId, String currency, double payPrice, String userId, String activeId, String configId, Integer subType) {
        PayResultListener callback = new PayResultListener() {
            @Override
            public void onPayResult(PayResult result) {
                if (result.isSuccess()) {
                    HashMap<String, String> events = new HashMap<>();
                    AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_GP_PaySuccess_vip0", events);

                    ToastUtils.show(R.string.str_subscribe_success);
                    PurchaseSync.syncSubsPurchases(new ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            RegisterBean registerBean = UserInfoStore
                                    .loadRegisterBean(ContextProvider.getContext());
                            // Saving the changed registration lets later reads of UserInfoStore
                            // see vipStatus 1 before the analytics user properties are updated.
                            registerBean.userInfo.vipStatus = 1;
                            UserInfoStore.saveRegisterBean(ContextProvider.getContext(), registerBean);
                            AnalyticsManager.getInstance().updateUserProperties(ContextProvider.getContext());
                            LoadingDialog.getInstance(mContext).hide();
                            onPaySuccess(configId, orderId, currency, payPrice);
                            // The sync callback can arrive after the popup was closed another way,
                            // so dismiss is only called while it is still showing.
                            if (isShowing()) {
                                dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (result.isSuccess()) {
                                ToastUtils.show(R.string.str_purchase_fail);
                            }
                            reportPayFailed(throwable.getMessage(), configId);

                        }
                    });
                }
                if (!result.isSuccess()) {
                    if (result.getCode() == 6) {
                        ToastUtils.show(R.string.str_please_check_google_play_permission);
                    }
                    reportPayFailed(result.getMessage(), configId);

                }
            }
        };
        String currentId = activeId;
        PayManager.getInstance().purchaseWithOptions(true, details, orderId, userId, callback, currentId, subType);
        LoadingDialog.getInstance(mContext).hide();
    }

    /**
     * Unlike the subscription path, in-app purchases are synced after every billing result,
     * success or not. onPaySuccess and dismissal follow a successful sync in both cases, while the
     * success event and toast also need a successful result. A failed result is reported at once,
     * whatever the sync outcome.
     */
    private void purchaseProduct(SkuDetails details, String orderId, String currency, double payPrice, String userId, String configId) {
        PayResultListener callback = new PayResultListener() {
            @Override
            public void onPayResult(PayResult result) {
                try {
                    PurchaseSync.syncInAppPurchases(new ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            if (result.isSuccess()) {
                                HashMap<String, String> events = new HashMap<>();
                                AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_GP_PaySuccess_bean0", events);

                                ToastUtils.show(R.string.str_purchase_success);
                            }
                            onPaySuccess(configId, orderId, currency, payPrice);
                            if (isShowing()) {
                                dismiss();
                            }

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (result.isSuccess()) {
                                ToastUtils.show(R.string.str_purchase_fail);
                            }
                            reportPayFailed(throwable.getMessage(), configId);
                        }
                    });

                    if (!result.isSuccess()) {
                        if (result.getCode() == 6) {
                            ToastUtils.show(R.string.str_please_check_google_play_permission);
                        }
                        reportPayFailed(result.getMessage(), configId);
                    }
                } catch (StackOverflowError e) {
                }

            }
        };
        // false selects a one-time product, so no current id or subType is passed.
        PayManager.getInstance().purchaseWithOptions(false, details, orderId, userId, callback, "", null);

    }


    private void onPaySuccess(String productId, String orderId, String currency, double payPrice) {
    }

    public void logSubscribeEvent(String productId, String orderId, double payPrice) {
    }

    /**
     * payment_method reflects only the first radio's state, while payChannel holds the value
     * resolvePayChannel set for this tap.
     */
    private void trackMembersPayClick() {
        HashMap<String, String> events = new HashMap<>();

        events.put("product_id", liveProductItem.getConfigId());
        events.put("from", PurchaseSourceHelper.getSourceName(from));
        events.put("anchor_id", String.valueOf(anchorId));
        events.put("anchorname", String.valueOf(anchorname));
        events.put("payment_method", dokyRadio.isChecked() ? "ptm" : "gpay");
        events.put("payChannel", payChannel);


        AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_members_pay_click", events);

    }

    private void trackDiamondsPayClick() {
        HashMap<String, String> events = new HashMap<>();
        events.put("product_id", liveProductItem.getConfigId());
        events.put("from", PurchaseSourceHelper.getSourceName(from));
        events.put("anchor_id", String.valueOf(anchorId));
        events.put("anchorname", String.valueOf(anchorname));
        events.put("payment_method", dokyRadio.isChecked() ? "ptm" : "gpay");
        events.put("payChannel", payChannel);
        AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_Diamonds_pay_click", events);
    }

    /**
     * This is called only from the Google Play result handlers, so payment_method is fixed to
     * gpay. It also hides the loading dialog so a failed purchase does not leave it on screen.
     */
    private void reportPayFailed(String reason, String productId) {
        LoadingDialog.getInstance(mContext).hide();
        HashMap<String, String> events = new HashMap<>();

        events.put("product_id", productId);

        events.put("payment_method", "gpay");
        events.put("anchor_id", anchorId);
        events.put("from", PurchaseSourceHelper.getSourceName(from));
        events.put("reason", reason);
        if (PayUtils.isMembersType(productType)) {
            AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_members_pay_failed", events);
        } else {
            AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_Diamonds_pay_failed", events);
        }

    }
}
