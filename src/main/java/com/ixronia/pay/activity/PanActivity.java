/*
 * Collects a PAN card number, email and name, saves them as the user's card record, and then
 * starts an order for one product. start() packs the product as JSON plus int and string extras
 * into the intent, and initView reads them back before filling the product and price views.
 * initView also fetches any stored card details to prefill the form. Submitting binds the card and
 * then orders with payWay 1, while the no-card view orders at once with payWay 0. Both paths go
 * through launchPurchase, which creates the order and starts payment, and a posted PayFinishEvent
 * closes the screen.
 */
package com.ixronia.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.base.BaseActivity;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.utils.JsonUtils;
import com.obralix.service.pay.LiveProductItem;
import com.obralix.service.pay.PayFinishEvent;
import com.ixronia.pay.PayRequests;
import com.ixronia.pay.PayUtils;
import com.ixronia.pay.R;
import com.ixronia.pay.requestAo.CreateOrderNewAo;
import com.ixronia.pay.requestAo.UserInfoBankcardParamAo;
import com.ixronia.pay.response.Order;
import com.ixronia.pay.response.SelectPanInfoBean;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 输入PAN卡信息后发起支付的页面
 */
public class PanActivity extends BaseActivity {
    public int from;//来源
    public String anchorname;
    public int buyType;//购买类型
    public LiveProductItem liveProductItem;
    public int discount;
    /**
     * Read once, when the activity object is constructed, from the stored register bean;
     * loadPanInfo and submitPanInfo both take userId from it.
     */
    UserInfoBean userInfoBean= UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
    public EditText nameInput;
    public EditText panInput;
    public EditText emailInput;
    /**
     * Stays null until loadPanInfo gets a non-null response; submitPanInfo copies its id into the
     * bind request when it is present.
     */
    public SelectPanInfoBean panInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.dateu_pan_pay_view;
    }

    @Override
    protected void initView() {
        super.initView();
        // Registered here and unregistered in onDestroy, so payFinish can close the screen
        // whenever a PayFinishEvent is posted while it is open.
        EventBus.getDefault().register(this);
        // Must run before the views below are filled, because the type label, the name and both
        // prices read buyType, liveProductItem and discount.
        loadIntentData();
        View submit = findViewById(R.id.tv_submit);
        nameInput = ((EditText) findViewById(R.id.et_name));
        panInput = ((EditText) findViewById(R.id.et_pancard));
        emailInput = ((EditText) findViewById(R.id.et_mail));
        TextView tvType = (TextView) findViewById(R.id.tv_type);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        // Starts an asynchronous fetch, so the three inputs must already be looked up: the
        // callback writes the stored email, name and PAN into them.
        loadPanInfo();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clicks that ClickUtils.isClickWithin(2000) flags are dropped, so a quick double
                // tap does not bind the card or create an order twice.
                if (ClickUtils.isClickWithin(2000)){
                    return;
                }
                submitPanInfo();
            }
        });
        findViewById(R.id.view_pay_no_card).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (ClickUtils.isClickWithin(2000)){
                    return;
                }
                // Skips the card form and orders straight away with payWay 0; a successful submit
                // orders with payWay 1 instead.
                startPurchase(0);
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        if (PayUtils.isMembersType(buyType)) {
            tvType.setText("Membership type");
        }else{
            tvType.setText("Gem Type");
        }
        tvName.setText(liveProductItem.getName());
        TextView tvPriceShow = (TextView) findViewById(R.id.tv_price_show);
        TextView tvActualPrice = (TextView) findViewById(R.id.tv_price_actual);
        if (!TextUtils.isEmpty(liveProductItem.getTitle())) {
            // The first character of the title serves as the currency symbol, and without a title
            // the rupee sign is used. Actual price = price × (100 − discount) / 100.0, so price
            // 199 with discount 10 shows 179.1, and discount 0 shows the plain price as a decimal.
            String substring = liveProductItem.getTitle().substring(0, 1);
            tvPriceShow.setText(substring + liveProductItem.getPrice());
            tvActualPrice.setText(substring + liveProductItem.getPrice() * (100 - discount) / 100.0);
        } else {
            tvPriceShow.setText("₹" + liveProductItem.getPrice());
            tvActualPrice.setText("₹" + liveProductItem.getPrice() * (100 - discount) / 100.0);
        }
    }

    /**
     * Every purchase from this screen uses payType 6; only payWay differs between the two buttons.
     */
    private void startPurchase(int payWay) {
        launchPurchase(6,liveProductItem,payWay);
    }

    /**
     * Reverses start(): the product is parsed back from its JSON extra, and any missing int extra
     * defaults to 0.
     */
    private void loadIntentData(){
        Intent intent=getIntent();
        String extra=intent.getStringExtra("liveProductItem");
        LiveProductItem data = JsonUtils.fromJson(extra, LiveProductItem.class);
        this.liveProductItem=data;
        buyType=intent.getIntExtra("buyType",0);
        from=intent.getIntExtra("from",0);
        anchorname=intent.getStringExtra("anchorname");
        discount=intent.getIntExtra("discount",0);
    }

    /**
     * The product travels as JSON text, and loadIntentData parses it back with the same JsonUtils.
     */
    public static void start(Context context,LiveProductItem liveProductItem,
            int buyType,int from,String anchorname,int discount){
        Intent intent=new Intent(context,PanActivity.class);
        intent.putExtra("liveProductItem", JsonUtils.toJson(liveProductItem));
        intent.putExtra("buyType",buyType);
        intent.putExtra("from",from);
        intent.putExtra("anchorname",anchorname);
        intent.putExtra("discount",discount);
        context.startActivity(intent);
    }
    private void loadPanInfo(){
        UserInfoBankcardParamAo ao=new UserInfoBankcardParamAo();
        ao.userId=userInfoBean.userId;
        PayRequests.selectBankcard(ao, new RetrofitCallback<SelectPanInfoBean>() {
            @Override public void onSuccess(SelectPanInfoBean selectPanInfoBean) {
                panInfo=selectPanInfoBean;
                // A null response leaves the form empty and panInfo null.
                if (panInfo!=null){
                    emailInput.setText(panInfo.email);
                    nameInput.setText(panInfo.cname);
                    panInput.setText(panInfo.citizenIdNo);
                }
            }
        });
    }

    private void submitPanInfo() {
        UserInfoBankcardParamAo ao=new UserInfoBankcardParamAo();
        String panStr = panInput.getText().toString().trim();
        String emailStr = emailInput.getText().toString().trim();
        String nameStr = nameInput.getText().toString().trim();
        // The checks run in the order PAN, email, name and stop at the first field that is blank
        // after trimming. Only emptiness is checked, not the format.
        if (TextUtils.isEmpty(panStr)) {
            ToastUtils.show("Please input the correct PAN card");
            return;
        }
        if (TextUtils.isEmpty(emailStr)) {
            ToastUtils.show("Please input the correct Mail address");
            return;
        }
        if (TextUtils.isEmpty(nameStr)) {
            ToastUtils.show("Please input the Name");
            return;
        }
        if (panInfo!=null){
            ao.id=panInfo.id;
        }else{
            ao.id="null";
        }
        ao.citizenIdNo=panStr;
        ao.userId=userInfoBean.userId;
        ao.email=emailStr;
        ao.cname=nameStr;
        // Only the success callback continues, so payment starts only after the server accepts the
        // card details.
        PayRequests.bindBankcard(ao, new RetrofitCallback<Object>() {
            @Override public void onSuccess(Object data) {
                startPurchase(1);
            }
        });
    }

    /**
     * Membership here means buyType 1. It is passed to findSkuDetails and becomes isVipItem 1 or 0
     * in launchPurchase.
     */
    private boolean isMembershipType() {
        return buyType == 1;
    }

    public void launchPurchase(int payType, LiveProductItem item, int payWay) {
        final String configId = item.getConfigId();
        SkuDetails skuDetails = PayUtils.findSkuDetails(this.isMembershipType(), item.getConfigId());
        int isVipItem = this.isMembershipType() ? 1 : 0;
        // The order is created first, and payment starts only in onOrderCreated, using the Order
        // it returns.
        PayUtils.createOrder(
                mContext,
                skuDetails,
                configId,
                payType,
                item,
                this.from,
                this.anchorname,
                isVipItem, payWay, "", new PayUtils.PurchaseCallback() {
                    @Override public void onOrderCreated(CreateOrderNewAo ao,Order order) {
                        PayUtils.startPay(mContext,order);
                    }
                });
    }
    /**
     * Any PayFinishEvent, delivered on the main thread, closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayFinishEvent event){
        finish();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
