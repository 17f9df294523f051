/*
 * Keeps one process-wide holder of product lists and payment state, and starts purchases through a
 * PayClient. fetchAndInit or fetchVipProducts asks the server for two product lists in turn.
 * setupProducts then stores those lists, turns their config ids into in-app and subscription SKU
 * ids, connects GooglePayManager and builds the PayClient. Once the connection check passes,
 * connected is set and SKU details for both kinds are queried into skuList and subSkuList, from
 * which callers pick the SkuDetails they hand to purchaseWithOptions. loadSwitches separately
 * fetches two server flags that isDocSwitchOn and isPaySwitchOn read.
 */
package com.ixronia.pay;

import android.content.Context;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.obralix.nokalite.common.user.AppConfig;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.service.pay.LiveProductItem;
import com.ixronia.pay.billing.BillingPayment;
import com.ixronia.pay.billing.GooglePayManager;
import com.ixronia.pay.billing.SkuIdProvider;
import com.ixronia.pay.requestAo.PayProductAo;
import com.dordeno.xiaoying.vivaiap.payment.BasePayment;
import com.dordeno.xiaoying.vivaiap.payment.PayClient;
import com.dordeno.xiaoying.vivaiap.payment.PayEventListener;
import com.dordeno.xiaoying.vivaiap.payment.PayParam;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.dordeno.xiaoying.vivaiap.payment.PayResultListener;
import com.dordeno.xiaoying.vivaiap.payment.PaymentFactory;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付管理
 */
public class PayManager {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile PayManager instance;
    /**
     * Written only by the connection listener set up in setupProducts; purchaseWithOptions does
     * nothing while it is false.
     */
    private boolean connected = false;
    /**
     * Application context taken in setupProducts and used by payment.pay; null until setupProducts
     * has run.
     */
    private Context mContext;
    private PayClient payment;

    /**
     * Replaced wholesale by each SKU detail response, so it becomes null if a response carries a
     * null list; the getters guard for that.
     */
    private List<SkuDetails> skuList = new ArrayList<>();
    private List<SkuDetails> subSkuList = new ArrayList<>();
    private List<LiveProductItem> normalProducts = new ArrayList<>();
    private List<LiveProductItem> vipProducts = new ArrayList<>();

    private PayManager() {}

    /**
     * The unsynchronized test skips locking once the instance exists, and the inner test stops two
     * threads that both saw null from each creating one.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any purchase, since it is what sets mContext, starts the billing connection
     * and builds payment. normalList is stored even when null, but a null vipList keeps the
     * previous VIP list. Calling it again calls GooglePayManager init again and builds a new
     * PayClient.
     */
    public void setupProducts(Context context, List<LiveProductItem> normalList, List<LiveProductItem> vipList) {
        mContext = context.getApplicationContext();
        this.normalProducts = normalList;
        if(vipList!=null) {
            this.vipProducts = vipList;
        }

        // 内购
        List<String> skuIdsi = new ArrayList<>();
        if (normalList != null && normalList.size() > 0) {
            for (LiveProductItem normalList1 : normalList) {
                skuIdsi.add(normalList1.getConfigId());
            }
        }

        // 订阅
        List<String> skuIdss = new ArrayList<>();
        if (vipList != null && vipList.size() > 0) {
            for (LiveProductItem item : vipList) {
                skuIdss.add(item.getConfigId());
            }
        }

        // 初始化连接
        GooglePayManager.getInstance().init(context, new SkuIdProvider() {
            @Override
            public List<String> getInAppSkus() {
                return skuIdsi;
            }

            @Override
            public List<String> getSubSkus() {
                return skuIdss;
            }
        }, new GooglePayManager.ConnectionListener() {
            @Override
            public void onCheckResult(boolean code, String reason) {
                if (code) {
                    connected = true;
                    // 刷新商品信息
                    querySkuDetails();

                } else {
                    connected = false;
                }
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected() {
                connected = false;
            }
        });

        // 初始化支付客户端
        initPayClient();

    }

    /**
     * The two queries run independently, and each stores its response list as it arrives, whatever
     * its BillingResult; there is no ordering between them.
     */
    private void querySkuDetails() {
        GooglePayManager.getInstance().queryInAppDetails(new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                skuList = list;
            }
        });

        GooglePayManager.getInstance().querySubscriptionDetails(new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                subSkuList = list;
            }
        });
    }

    /**
     * Defaults until loadSwitches succeeds: docSwitch on (1) and paySwitch off (0).
     */
    private Integer docSwitch = 1;
    private Integer paySwitch = 0;

    /**
     * Becomes non-null once a config response with a map arrives, and loadSwitches then returns
     * early, so the request is made at most once after a success; before that, every call sends a
     * new request.
     */
    public String configState= null;
    public void loadSwitches() {
        if(configState!=null) {
            return;
        }
        PayRequests.queryConfig(new RetrofitCallback<Map<String, Integer>>() {

            @Override
            public void onSuccess(Map<String, Integer> stringIntegerMap) {
                if(stringIntegerMap!=null) {
                    configState = "";
                    // Map.get returns null for a missing key, so either switch can become null;
                    // isDocSwitchOn checks for that.
                    docSwitch = stringIntegerMap.get("docSwitch");
                    paySwitch = stringIntegerMap.get("paySwitch");
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
            }
        });
    }



    /**
     * Every payment the client makes is built by this factory as a BillingPayment for the
     * requested code name; the client-level event and result listeners do nothing.
     */
    private void initPayClient() {

        PaymentFactory payFactory = new PaymentFactory() {

            @Override
            public BasePayment createPayment(String codeName) {
                return new BillingPayment(codeName);
            }
        };

        PayEventListener payEventListener = new PayEventListener() {

            @Override
            public void onPayStart() {

            }

            @Override
            public void onPayEnd() {

            }
        };

        payment = new PayClient.Builder(payFactory)
                .setEventListener(payEventListener).setResultListener(new PayResultListener() {

                    @Override
                    public void onPayResult(PayResult producuctId) {
                    }
                }).build();
    }

    public boolean isConnected(){
        return connected;
    }

    /**
     * Returns without doing anything when skuDetails is null, the connection is not up, payment
     * has not been built, or purchaseCallback is null. The parameters name the "google" channel
     * and the SKU, and the extras carry the subscription flag, a JSON payload, the SKU's raw JSON
     * and AutoConsume set to false.
     */
    public void purchaseWithOptions(boolean isSubs,SkuDetails skuDetails, String orderId, String userId, PayResultListener purchaseCallback,
                                    String oldSkuCode,Integer upGrade) {
        if(skuDetails==null || !connected) {
            return;
        }

        PayParam.Builder param = new PayParam.Builder("google", skuDetails.getSku());
        PayParam payParam = param.build();

        payParam.getExtra().putBoolean("SkuTypeSubs", isSubs);

        // The payload holds the orderId, the price currency, the price in micros, the app id and
        // the user id. The catch only prints the stack trace, so the payload keeps whatever keys
        // were added before a failure.
        JSONObject skuPayload = new JSONObject();
        try {
            skuPayload.put("orderId", orderId);
            skuPayload.put("currency", skuDetails.getPriceCurrencyCode());
            skuPayload.put("revenue", skuDetails.getPriceAmountMicros());
            skuPayload.put("appId", AppConfig.getAppId());
            skuPayload.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        payParam.getExtra().putString("SkuPayload", skuPayload.toString());
        payParam.getExtra().putString("jsonSkuDetails", skuDetails.getOriginalJson());

        payParam.getExtra().putBoolean("AutoConsume", false);

        // Only for subscriptions: the old SKU code to replace is added, and the upgrade value is
        // added only when it is given.
        if(isSubs) {
            payParam.getExtra().putString("goodsId_to_replace", oldSkuCode);

            if(upGrade!=null) {
                payParam.getExtra().putInt("subUpGrade", upGrade);
            }
        }

        if(payment!=null) {
            if(purchaseCallback!=null) {
                payment.pay(mContext, payParam, purchaseCallback);
            }
        }
    }

    /**
     * 启动内购
     * @param skuDetails 商品信息
     * @param orderId 订单id
     * @param uid 用户id
     * @param purchaseCallback 回调
     */
    public void purchaseInApp(SkuDetails skuDetails, String orderId, String uid, PayResultListener purchaseCallback) {
        // isSubs is false, so the empty old SKU code and the null upgrade never reach the extras.
        purchaseWithOptions(false, skuDetails, orderId, uid, purchaseCallback, "", null);
    }

    /**
     * Returns a copy, so callers cannot change the stored list, and an empty list when the stored
     * one is null.
     */
    public List<SkuDetails> getSkuList() {
        if(skuList==null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(skuList);
    }

    public List<SkuDetails> getSubSkuList() {
        if(subSkuList==null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(subSkuList);
    }

    /**
     * Returns a copy of the stored list. The stored normal list may be null if setupProducts was
     * given null, and an empty list is returned then.
     */
    public List<LiveProductItem> getNormalProducts() {
        if(this.normalProducts==null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(this.normalProducts);
    }

    /**
     * vipList only replaces this field when it is non-null, and the field starts as an empty list,
     * so the copy never starts from null.
     */
    public List<LiveProductItem> getVipProducts() {
        return new ArrayList<>(this.vipProducts);
    }

    /**
     * Same as fetchAndInit without a callback.
     */
    public void loadProducts(Context context) {
        fetchAndInit(context, null);
    }

    /**
     * Chains two product queries. The first uses type 0 and item type 1 with the current user's
     * id. Only after it succeeds does the second run, with type 2, item type 3 and no user id.
     * setupProducts receives the first result as the normal list and the second as the VIP list,
     * and the callback gets the first list. If either request fails, setupProducts and the
     * callback are not run.
     */
    public void fetchAndInit(final Context context, final RetrofitCallback callback) {
        PayProductAo payProductAo = new PayProductAo();
        payProductAo.channel = 0;
        payProductAo.itemType = 1;
        payProductAo.type = 0;
        // The chained access assumes the loaded register bean and its userInfo are non-null.
        payProductAo.userPrimaryKey = UserInfoStore.loadRegisterBean(context).userInfo.id;

        PayRequests.queryProducts(payProductAo, new RetrofitCallback<List<LiveProductItem>>() {
            @Override
            public void onSuccess(List<LiveProductItem> productItems) {
                PayProductAo payProductAo = new PayProductAo();
                payProductAo.channel = 0;
                payProductAo.type = 2;
                payProductAo.itemType = 3;
                PayRequests.queryProducts(payProductAo, new RetrofitCallback<List<LiveProductItem>>() {
                    @Override
                    public void onSuccess(List<LiveProductItem> productItems1) {
                        // getInstance returns this same singleton, so this is the same as calling
                        // setupProducts on this instance.
                        PayManager.getInstance().setupProducts(context, productItems, productItems1);
                        if (callback != null) {
                            callback.onSuccess(productItems);
                        }
                    }
                });

            }

            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
            }



            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Same two-request chain as fetchAndInit, except that the first request carries no user id and
     * the callback receives the second, VIP list.
     */
    public void fetchVipProducts(final Context context, final RetrofitCallback<List<LiveProductItem>> callback) {
        PayProductAo payProductAo = new PayProductAo();
        payProductAo.channel = 0;
        payProductAo.itemType = 1;
        payProductAo.type = 0;
        PayRequests.queryProducts(payProductAo, new RetrofitCallback<List<LiveProductItem>>() {
            @Override
            public void onSuccess(List<LiveProductItem> productItems) {

                PayProductAo payProductAo = new PayProductAo();
                payProductAo.channel = 0;
                payProductAo.type = 2;
                payProductAo.itemType = 3;
                PayRequests.queryProducts(payProductAo, new RetrofitCallback<List<LiveProductItem>>() {
                    @Override
                    public void onSuccess(List<LiveProductItem> productItems1) {
                        PayManager.getInstance().setupProducts(context, productItems, productItems1);

                        if (callback != null) {
                            callback.onSuccess(productItems1);
                        }
                    }
                });

            }

            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * A value of 1 gives true, and 0 or a null left by a config without the key gives false.
     */
    public boolean isDocSwitchOn() {
        return docSwitch!=null && docSwitch==1;
    }

    /**
     * True only after the server has sent paySwitch equal to 1; the default 0 gives false.
     */
    public boolean isPaySwitchOn() {
        return paySwitch==1;
    }
}
