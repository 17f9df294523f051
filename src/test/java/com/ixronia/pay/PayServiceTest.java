/*
 * Drives IPayService end to end on a Robolectric FragmentActivity, with the app server and the
 * Play billing client answering. Each test logs in a new account, so gold and VIP start unset. A
 * purchase goes through showPayPopup and a click on its confirm button. The Play side pays only
 * after PlayStore.payNextPurchase, and the result is read from the server's user state and from
 * the billing client's owned purchases. Static switches and hooks that a test changes are put back
 * in finally blocks so later tests see the defaults.
 */
package com.ixronia.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.ixronia.pay.activity.PanActivity;
import com.ixronia.pay.billing.GooglePayManager;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.widget.LoadingDialog;
import com.obralix.nokalite.nokalite.CommonWebPage;
import com.obralix.service.pay.IPayService;
import com.obralix.service.pay.LiveProductItem;
import com.obralix.service.router.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import standin.billing.PlayStore;
import standin.server.AppServerStandIn;
import standin.server.PayEndpoints;
import testsupport.Accounts;
import testsupport.Servers;

@RunWith(RobolectricTestRunner.class)
public class PayServiceTest {

    /**
     * These fields are set again in setUp before every test.
     */
    private AppServerStandIn server;
    private IPayService pay;
    private Activity activity;
    private String userId;

    @Before
    public void setUp() {
        server = Servers.app();
        // A random user id gives each test a fresh account, so gold starts at 0 and no earlier
        // purchase counts.
        RegisterBean bean = Accounts.login("pay-" + UUID.randomUUID());
        userId = bean.userInfo.userId;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        pay = ServiceLocator.getService(IPayService.class);
    }

    @Test
    public void productsShowAndACancelledFlowBuysNothing() {
        LiveProductItem item = loadDiamonds().get(0);
        // Product type 2 is passed for diamond items here and 1 for the VIP product.
        View popup = showPopup(item, 2);
        assertEquals("60 Diamonds", ((TextView) popup.findViewById(R.id.tv_confirm_product_name)).getText().toString());
        assertEquals("$0.99", ((TextView) popup.findViewById(R.id.tv_confirm_price)).getText().toString());

        // payNextPurchase was not called, so the Play side does not pay and the flow ends with no
        // gold and nothing owned.
        payAndWait(popup);
        assertEquals(0, server.state.user(userId).gold);
        assertTrue(owned(BillingClient.SkuType.INAPP).isEmpty());
    }

    @Test
    public void aPaidPurchaseIsVerifiedConsumedAndGivesItsDiamonds() {
        LiveProductItem item = loadDiamonds().get(0);
        // Makes the next Play purchase succeed; without it the flow ends unpaid, as in the test
        // above.
        PlayStore.payNextPurchase();
        clickPay(showPopup(item, 2));
        // Gold equal to the item's count shows the server verified the purchase, and an empty
        // owned list shows it was consumed.
        Servers.await(() -> server.state.user(userId).gold == item.getItemCount() && owned(BillingClient.SkuType.INAPP).isEmpty());
    }

    @Test
    public void aPaidSubscriptionMakesTheUserVip() {
        AtomicReference<List<LiveProductItem>> vip = new AtomicReference<>();
        pay.fetchVipProducts(activity, new RetrofitCallback<List<LiveProductItem>>() {
            @Override
            public void onSuccess(List<LiveProductItem> list) {
                vip.set(list);
            }
        });
        // The popup needs the subscription's SkuDetails loaded as well as the product list, so
        // both are awaited.
        Servers.await(() -> vip.get() != null && PayUtils.findSkuDetails(true, vip.get().get(0).getConfigId()) != null);
        PlayStore.payNextPurchase();
        clickPay(showPopup(vip.get().get(0), 1));
        // Checks both the server's record and the register bean stored on the device.
        Servers.await(() -> server.state.user(userId).vipStatus == 1
                && UserInfoStore.loadRegisterBean(activity).userInfo.vipStatus == 1);
        // A subscription stays owned and is acknowledged instead of consumed.
        Servers.await(() -> owned(BillingClient.SkuType.SUBS).get(0).isAcknowledged());
    }

    @Test
    public void thePaySwitchDecidesTheOfferedPayWays() throws IOException {
        LiveProductItem item = loadDiamonds().get(0);
        View popup = showPopup(item, 2);
        // With paySwitch unset, only Google Pay is offered and the pay-way list is hidden.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.rb_google).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.rb_dokypay).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.recyclerView).getVisibility());

        // switches is server state shared with later tests, hence the reset in finally.
        server.state.switches.addProperty("paySwitch", 1);
        try {
            loadSwitches();
            // Fills the static ProductPayPopView.payWays that the next popup reads.
            pay.preloadPayWays();
            Servers.await(() -> ProductPayPopView.payWays != null);
            popup = showPopup(item, 2);
            RecyclerView ways = popup.findViewById(R.id.recyclerView);
            assertEquals(View.VISIBLE, ways.getVisibility());
            assertEquals(View.GONE, popup.findViewById(R.id.ll_examine).getVisibility());
            // There is one row per pay way the server lists.
            assertEquals(server.state.payWays.size(), ways.getAdapter().getItemCount());

            // a web pay way (paytm) opens the order's pay page, which takes no payment here
            shadowOf(Looper.getMainLooper()).idle();
            ways.findViewHolderForAdapterPosition(1).itemView.performClick();
            clickPay(popup);
            Intent[] opened = new Intent[1];
            // The web page opens asynchronously, so the test polls for the started activity.
            Servers.await(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(CommonWebPage.class.getName(), opened[0].getComponent().getClassName());
            // The page URL is fetched directly to check that the server serves this order's page
            // and reports it unpaid.
            HttpURLConnection page = (HttpURLConnection) new URL(opened[0].getStringExtra("webview_url")).openConnection();
            assertEquals(200, page.getResponseCode());
            assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("unpaid"));
            assertEquals(0, server.state.user(userId).gold);
        } finally {
            server.state.switches.addProperty("paySwitch", 0);
            loadSwitches();
            // the ways as loaded, not with paytm chosen
            ProductPayPopView.payWays = null;
        }
    }

    @Test
    public void panActivitySavesTheBankCardAndReadsItBack() throws InterruptedException {
        LiveProductItem item = new LiveProductItem();
        item.configId = "noka_diamonds_60";
        item.name = "60 Diamonds";
        item.title = "$";
        item.price = 0.99;
        // start only records the intent on the caller; the page is then built from that same
        // intent so it gets the same extras.
        PanActivity.start(activity, item, 2, 13, "", 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PanActivity page = Robolectric.buildActivity(PanActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.et_name)).setText("Asha");
        ((EditText) page.findViewById(R.id.et_pancard)).setText("ABCDE1234F");
        ((EditText) page.findViewById(R.id.et_mail)).setText("asha@example.org");
        Thread.sleep(2100);
        page.findViewById(R.id.tv_submit).performClick();
        // Saving is asynchronous, and the server's bankcards map gains an entry for the user id
        // once it lands.
        Servers.await(() -> server.state.bankcards.containsKey(userId));

        PanActivity again = Robolectric.buildActivity(PanActivity.class, intent).setup().get();
        // A second page built from the same intent loads the saved card. The card number is
        // awaited because it arrives after setup, and then the other fields are checked.
        Servers.await(() -> "ABCDE1234F".equals(((EditText) again.findViewById(R.id.et_pancard)).getText().toString()));
        assertEquals("Asha", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
        assertEquals("asha@example.org", ((EditText) again.findViewById(R.id.et_mail)).getText().toString());
    }

    @Test
    public void aFailedVerificationLeavesThePurchaseForTheNextSync() {
        LiveProductItem item = loadDiamonds().get(0);
        // The server's store check now rejects every purchase, so verification fails.
        PayEndpoints.storeCheck = (sku, token) -> false;
        try {
            PlayStore.payNextPurchase();
            payAndWait(showPopup(item, 2));
            assertEquals(0, server.state.user(userId).gold);
            // The unverified purchase stays owned instead of being consumed.
            assertEquals(1, owned(BillingClient.SkuType.INAPP).size());
        } finally {
            // storeCheck is static; restoring it lets the sync below pass and keeps later tests
            // unaffected.
            PayEndpoints.storeCheck = PlayStore::made;
        }
        // syncPurchases retries the still-owned purchase, which now verifies, gives the gold and
        // is consumed.
        pay.syncPurchases();
        Servers.await(() -> server.state.user(userId).gold == item.getItemCount() && owned(BillingClient.SkuType.INAPP).isEmpty());
    }

    private List<LiveProductItem> loadDiamonds() {
        AtomicReference<List<LiveProductItem>> products = new AtomicReference<>();
        pay.fetchAndInit(activity, new RetrofitCallback<List<LiveProductItem>>() {
            @Override
            public void onSuccess(List<LiveProductItem> list) {
                products.set(list);
            }
        });
        // Also waits for the SKU list, since buying needs the Play details as well as the server's
        // products.
        Servers.await(() -> products.get() != null && !pay.getSkuList().isEmpty());
        return products.get();
    }

    /** Loads the pay switches again, as a new start of the app would. */
    private void loadSwitches() {
        // Cleared first so that the await waits for this load and not for the config already held.
        PayManager.getInstance().configState = null;
        pay.loadSwitches();
        Servers.await(() -> PayManager.getInstance().configState != null);
    }

    private View showPopup(LiveProductItem item, int productType) {
        pay.showPayPopup(activity, item, 13, "", "", null, productType);
        // The popup is the latest window the application shows, so showPayPopup must have shown it
        // by the time it returns.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    private void clickPay(View popup) {
        Accounts.click(popup.findViewById(R.id.tv_confirm));
    }

    /** Pays and waits until the flow has ended (the loading dialog the click opened closes). */
    private void payAndWait(View popup) {
        clickPay(popup);
        // The click must open the loading dialog at once, and the dialog closing marks the end of
        // the flow.
        assertTrue(LoadingDialog.getInstance(activity).isShowing());
        Servers.await(() -> !LoadingDialog.getInstance(activity).isShowing());
    }

    private List<com.android.billingclient.api.Purchase> owned(String type) {
        // Consumed purchases drop out of this list, which is how the tests tell consumed from
        // still owned.
        return GooglePayManager.getInstance().getBillingClient().queryPurchases(type).getPurchasesList();
    }
}
