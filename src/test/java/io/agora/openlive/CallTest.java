/*
 * Drives one-to-one video calls end to end under Robolectric. Each test logs in a fresh user,
 * connects the socket and initializes the call service, then places or receives a call through
 * IArgoraService and builds LiveActivity from the intent it starts. Call state is steered and read
 * through CallEndpoints on the app server's shared state. Channel membership comes from
 * RtcServiceStandIn, and gold is checked both on the server and in the locally stored register
 * bean. buyVipAndDiamonds must run before a call is expected to ring, because a non-VIP user gets
 * the VIP offer instead.
 */
package io.agora.openlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.SessionState;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.dialog.VipPackageDialog;
import com.obralix.service.agora.IArgoraService;
import com.obralix.service.app.IAppInfoService;
import com.obralix.service.message.ISocketService;
import com.obralix.service.pay.IPayService;
import com.obralix.service.pay.LiveProductItem;
import com.obralix.service.router.ServiceLocator;
import com.ixronia.pay.PayUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.agora.openlive.activities.LiveActivity;
import io.agora.openlive.ui.BeautyPopupWindow;
import whh.gift.GiftPopView;
import whh.gift.utils.GiftFileHelper;
import whh.gift.widget.AnimationGiftItemView;
import standin.billing.PlayStore;
import standin.rtc.RtcServiceStandIn;
import standin.server.AppServerStandIn;
import standin.server.CallEndpoints;
import standin.server.SocketServerStandIn;
import testsupport.MainThreadEvents;
import testsupport.Accounts;
import testsupport.Servers;

/** One-to-one video calls to an anchor, entered through IArgoraService as the app does. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /**
     * Callee for every call. Tests parse it as an int because RTC channel members are numeric
     * uids.
     */
    private static final String ANCHOR = "900001";
    /**
     * Gold charged per paid minute. The 60 diamonds bought cover two minutes, so the balance is 60
     * - 30 = 30 after connecting and 0 after the second minute.
     */
    private static final int PRICE = 30;

    private AppServerStandIn server;
    private SocketServerStandIn socket;
    /**
     * Plain activity that starts calls and purchase flows; its started-activity queue yields the
     * call intent.
     */
    private AppCompatActivity host;
    /**
     * Controller of the open call screen, kept so tearDown can finish and destroy it; it stays
     * null until a test opens one.
     */
    private ActivityController<LiveActivity> call;
    /**
     * Id of this test's account, compared with the server's current caller for the anchor.
     */
    private String userId;

    @Before
    public void setUp() {
        server = Servers.app();
        socket = Servers.socket();
        MainThreadEvents.unblock();
        // the socket receiver drops a repeat within 3 s; each test is a new session
        SessionState.sessionStartTime = SessionState.lastRequestTime = SessionState.lastUpdateTime = SessionState.lastSyncTime = 0;
        // A random account name gives each test a user of its own, so balances and call state from
        // earlier tests do not carry over.
        RegisterBean bean = Accounts.login("call-" + UUID.randomUUID());
        userId = bean.userInfo.userId;
        ServiceLocator.getService(ISocketService.class).connect();
        // Calls are signalled over the socket, so setup waits until the server has authenticated
        // this user's connection.
        Servers.await(() -> socket.isAuthenticated(userId));
        // as SocketConnectionManager.initAgora does at start
        ServiceLocator.getService(IArgoraService.class).init(RuntimeEnvironment.getApplication(),
                ServiceLocator.getService(IAppInfoService.class).getAgoraAppId());
        // the call screen asks to dismiss the keyguard without a callback, which Robolectric's
        // keyguard only accepts while locked
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // AppCompatActivity needs an AppCompat theme, and it must be set before setup creates the
        // views.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host = controller.setup().get();
    }

    @After
    public void tearDown() {
        // Skipped when no call was opened or a test already destroyed the screen. finish comes
        // before the lifecycle calls, so the screen ends as it does when the user leaves.
        if (call != null && !call.get().isDestroyed()) {
            call.get().finish();
            call.pause().stop().destroy();
        }
        try {
            // the call screen's leave report ends a running call before the socket closes
            Servers.await(() -> !userId.equals(CallEndpoints.caller(server.state, ANCHOR)));
        } finally {
            // Runs in finally so the socket closes even if the wait fails, and the next test
            // connects afresh.
            ServiceLocator.getService(ISocketService.class).disconnect();
        }
    }

    @Test
    public void theAnchorAcceptsAndTheCallIsChargedUntilTheUserHangsUp() {
        buyVipAndDiamonds();
        LiveActivity live = startCall();
        // The server lists this user as the anchor's caller once the call request has gone out. By
        // then the cost line shows the price.
        Servers.await(() -> userId.equals(CallEndpoints.caller(server.state, ANCHOR)));
        TextView cost = live.findViewById(R.id.tv_content);
        assertEquals(live.getString(R.string.str_call_cost, String.valueOf(PRICE)), cost.getText().toString());

        // Accepts on the anchor's behalf; the screen learns of it over the socket and sets
        // isCallConnected.
        CallEndpoints.accept(server.state, ANCHOR);
        Servers.await(() -> live.liveSession.isCallConnected);
        assertEquals(1, ((ViewGroup) live.findViewById(R.id.fragmentLayout)).getChildCount());
        String channel = CallEndpoints.channel(server.state, ANCHOR);
        // Both parties have joined the channel the server assigned, keyed by their numeric ids.
        assertEquals(Set.of(Integer.parseInt(ANCHOR), Integer.parseInt(userId)), RtcServiceStandIn.members(channel));
        // Waits until the first minute's charge shows both on the server and in the stored
        // profile: 60 - 30 = 30.
        Servers.await(() -> server.state.user(userId).gold == 60 - PRICE
                && UserInfoStore.loadRegisterBean(live).userInfo.gold == 60 - PRICE);

        // Hanging up finishes the screen at once; the server drops the caller afterwards.
        Accounts.click(live.findViewById(R.id.live_onetoone_lianmai_cut_center));
        assertTrue(live.isFinishing());
        Servers.await(() -> CallEndpoints.caller(server.state, ANCHOR) == null);
        // Destroyed here so tearDown skips it; after destroy the channel must have no members.
        call.pause().stop().destroy();
        assertEquals(Set.of(), RtcServiceStandIn.members(channel));
        // Nothing more is charged after hanging up, so the balance stays at 30.
        assertEquals(60 - PRICE, server.state.user(userId).gold);
    }

    /** The beauty panel, opened from a connected call; the chosen level is kept. */
    @Test
    public void onAConnectedCallTheBeautyControlOpensThePanelWhichKeepsTheLevel() {
        LiveActivity live = connectedCall();
        View panel = openBeautyPanel(live);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.v_beauty_main_3_select).getVisibility());
        // Choosing level 2 stores it under the preference key. Its default of 3 is the level the
        // panel first marks as selected.
        panel.findViewById(R.id.rl_beauty_main_2).performClick();
        assertEquals(2, SpUtils.getInt(live, "SP_FILE_BEAUTY_KEY_LEVEL", 3));

        // Reopening reads the stored level back, so the selection mark moves from 3 to 2.
        View again = openBeautyPanel(live);
        assertEquals(View.VISIBLE, again.findViewById(R.id.v_beauty_main_2_select).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.v_beauty_main_3_select).getVisibility());
    }

    /**
     * An effect gift sent from the call's gift panel reaches the sender's call screen,
     * which shows its banner and plays it full screen with the file the app fetched itself.
     */
    @Test
    public void anEffectGiftSentFromThePanelInACallShowsItsBannerAndPlaysFullScreen() {
        LiveActivity live = connectedCall();
        // Tops up the balance left after the first minute's charge before the gift is sent.
        Accounts.buyDiamonds(host);
        Accounts.buyDiamonds(host);
        // the call screen's gift view has fetched the goods' effect files
        File effect = new File(GiftFileHelper.getDownloadDir(live, "webp"), "crown.webp");
        // The effect file must be on disk first, because the full-screen view plays the downloaded
        // file.
        Servers.await(effect::exists);
        Accounts.click(live.findViewById(R.id.iv_gift));
        // Waits for the panel fragment and for adapter position 4 to be bound.
        // findViewHolderForAdapterPosition returns null for rows not laid out yet.
        Servers.await(() -> giftPanel(live) != null && ((RecyclerView) giftPanel(live)
                .findViewById(R.id.recyclerView_gift)).findViewHolderForAdapterPosition(4) != null);
        View panel = giftPanel(live);
        // the crown, third in the top row of a page filled column by column
        ((RecyclerView) panel.findViewById(R.id.recyclerView_gift)).findViewHolderForAdapterPosition(4).itemView.performClick();
        Accounts.click(panel.findViewById(R.id.tv_gift_send));

        AnimationGiftItemView banner = live.findViewById(R.id.senGiftItemView);
        View big = live.findViewById(R.id.bigGiftView);
        // The banner and the full-screen view show once the gift comes back to the sender's own
        // call screen.
        Servers.await(() -> banner.isShowing() && big.getVisibility() == View.VISIBLE);
        assertEquals("Crown", ((TextView) banner.findViewById(R.id.tv_toname)).getText().toString());
    }

    /**
     * Returns the view of the first GiftPopView among the call screen's fragments, or null while
     * the panel is not added.
     */
    private static View giftPanel(LiveActivity live) {
        for (Fragment fragment : live.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GiftPopView) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** A call to the anchor that the anchor has accepted, for a VIP with 60 diamonds. */
    private LiveActivity connectedCall() {
        buyVipAndDiamonds();
        LiveActivity live = startCall();
        Servers.await(() -> CallEndpoints.caller(server.state, ANCHOR) != null);
        // Accepted as soon as any caller is listed; the fresh account per test makes that caller
        // this user.
        CallEndpoints.accept(server.state, ANCHOR);
        Servers.await(() -> live.liveSession.isCallConnected);
        return live;
    }

    private static View openBeautyPanel(LiveActivity live) {
        live.findViewById(R.id.tv_beauty).performClick();
        // One second of main-looper time lets the posted popup show before it is looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails unless the latest popup is a showing BeautyPopupWindow, so callers always get the
        // beauty panel's content.
        assertTrue(popup instanceof BeautyPopupWindow && popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void theAnchorRejectsAndTheCallEndsWithTheRejectedText() {
        buyVipAndDiamonds();
        LiveActivity live = startCall();
        Servers.await(() -> CallEndpoints.caller(server.state, ANCHOR) != null);

        CallEndpoints.reject(server.state, ANCHOR);
        Servers.await(live::isFinishing);
        // Rejection closes the screen with the declined toast.
        assertEquals(live.getString(R.string.str_call_declined), ShadowToast.getTextOfLatestToast());
        // A rejected call charges nothing, so the 60 diamonds bought remain.
        assertEquals(60, server.state.user(userId).gold);
    }

    @Test
    public void aVipWithGoldTakesTheCallAnAnchorAsksFor() {
        buyVipAndDiamonds();
        // The server rings the user for the anchor, and the app opens the call screen from the
        // application context.
        CallEndpoints.ring(server.state, ANCHOR, userId);
        Intent[] opened = new Intent[1];
        // The array carries the intent out of the lambda, which cannot assign a local.
        // getNextStartedActivity removes the intent from the queue.
        Servers.await(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The incoming call names the anchor through the ohterVsId extra.
        assertEquals(ANCHOR, opened[0].getStringExtra("ohterVsId"));
        // Stored in call so tearDown finishes this screen as well.
        call = Robolectric.buildActivity(LiveActivity.class, opened[0]).setup();
        LiveActivity live = call.get();
        View accept = live.findViewById(R.id.live_onetoone_lianmai_accept);
        // The accept button only matters once the price info has loaded, so the test waits for
        // both.
        Servers.await(() -> live.liveSession.callPriceInfo != null && accept.getVisibility() == View.VISIBLE);

        Accounts.click(accept);
        Servers.await(() -> live.liveSession.isCallConnected);
        assertEquals(Set.of(Integer.parseInt(ANCHOR), Integer.parseInt(userId)),
                RtcServiceStandIn.members(CallEndpoints.channel(server.state, ANCHOR)));
    }

    @Test
    public void aUserWhoIsNoVipGetsTheVipOfferInsteadOfACall() {
        LiveActivity live = startCall();
        Servers.await(() -> live.liveSession.callPriceInfo != null);
        // Without VIP the screen shows the calling text instead of the cost.
        assertEquals(live.getString(R.string.str_calling), ((TextView) live.findViewById(R.id.tv_content)).getText().toString());

        // The VIP offer appears only after three seconds of main-looper time, and no call request
        // has reached the server.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipPackageDialog);
        assertNull(CallEndpoints.caller(server.state, ANCHOR));
    }

    @Test
    public void whenTheGoldRunsOutTheCallEndsAndItsRatingReachesTheServer() {
        buyVipAndDiamonds();
        // Shortens a billed minute on the server to half a second. It is reset in finally so later
        // tests keep one-minute billing.
        CallEndpoints.minuteMillis = 500;
        try {
            LiveActivity live = startCall();
            Servers.await(() -> CallEndpoints.caller(server.state, ANCHOR) != null);
            CallEndpoints.accept(server.state, ANCHOR);
            // two minutes are paid; the second leaves too little for a third, which the user is told
            Servers.await(() -> live.findViewById(R.id.tv_content2).getVisibility() == View.VISIBLE);
            // Two charges of 30 from 60 leave 0.
            assertEquals(0, server.state.user(userId).gold);
            Servers.await(live::isFinishing);
            assertNull(CallEndpoints.caller(server.state, ANCHOR));
        } finally {
            CallEndpoints.minuteMillis = 60_000;
        }

        // Destroying the screen brings up the rating dialog, which the looper shows after a short
        // delay.
        call.pause().stop().destroy();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Dialog rating = ShadowDialog.getLatestDialog();
        // The third checkbox is sent as score 4, as the recorded request shows.
        rating.findViewById(R.id.checkbox3).performClick();
        Accounts.click(rating.findViewById(R.id.tv_submit));
        Servers.await(() -> !server.state.recorded("v.a.anchorAppraisal").isEmpty());
        String appraisal = server.state.recorded("v.a.anchorAppraisal").get(0);
        assertTrue(appraisal, appraisal.contains("\"anchorUid\":\"" + ANCHOR + "\"") && appraisal.contains("\"score\":4")
                && appraisal.contains("\"userUid\":\"" + userId + "\""));
    }

    @Test
    public void aCallToTheUserThemselvesClosesTheCallScreen() {
        // The user's own id as callee makes the screen finish during setup, so nothing reaches the
        // server.
        String self = String.valueOf(UserInfoStore.loadRegisterBean(host).userInfo.id);
        call = Robolectric.buildActivity(LiveActivity.class, new Intent(host, LiveActivity.class).putExtra("ohterVsId", self)).setup();
        assertTrue(call.get().isFinishing());
        assertNull(CallEndpoints.caller(server.state, ANCHOR));
    }

    /** Starts a call to the anchor as the anchor's profile does, and opens the call screen it asks for. */
    private LiveActivity startCall() {
        // The service starts the call screen from host. Its intent builds the controller kept in
        // call for tearDown.
        ServiceLocator.getService(IArgoraService.class).startVideoCall(host, ANCHOR, "FromPerson", "profile");
        Intent intent = shadowOf(host).getNextStartedActivity();
        call = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        return call.get();
    }

    /** Makes the user a VIP with 60 diamonds, bought through the billing stand-in and the pay flow. */
    private void buyVipAndDiamonds() {
        IPayService pay = ServiceLocator.getService(IPayService.class);
        // AtomicReference lets the callback hand the product list back to the waiting test.
        AtomicReference<List<LiveProductItem>> vip = new AtomicReference<>();
        pay.fetchVipProducts(host, new RetrofitCallback<List<LiveProductItem>>() {
            @Override
            public void onSuccess(List<LiveProductItem> list) {
                vip.set(list);
            }
        });
        // Waits for the product list and for billing details of the first product, since the pay
        // popup buys by that SKU.
        Servers.await(() -> vip.get() != null && PayUtils.findSkuDetails(true, vip.get().get(0).getConfigId()) != null);
        // Marks the next store purchase as paid, so confirming the popup completes the purchase.
        PlayStore.payNextPurchase();
        pay.showPayPopup(host, vip.get().get(0), 13, "", "", null, 1);
        Accounts.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.ixronia.pay.R.id.tv_confirm));
        // VIP is checked in the locally stored profile, so the app side has the new status before
        // any call starts.
        Servers.await(() -> UserInfoStore.loadRegisterBean(host).userInfo.vipStatus == 1);

        Accounts.buyDiamonds(host);
    }
}
