package whh.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.purchase.PurchaseActivity;
import com.obralix.service.gift.IGiftService;
import com.obralix.service.message.ISocketService;
import com.obralix.service.rongim.IRongIMService;
import com.obralix.service.router.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import com.obralix.nokalite.nokalite.network.ImUserNetwork;
import com.obralix.nokalite.nokalite.network.data.IMUserTokenBean;
import io.rong.imkit.bean.IMUserAo;
import standin.im.ImServiceStandIn;
import standin.server.AppServerStandIn;
import standin.server.ServerState;
import testsupport.Accounts;
import testsupport.Servers;

/** The gift panel as the call and chat screens open it. */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest {

    private AppServerStandIn server;
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private String userId;

    @Before
    public void setUp() {
        server = Servers.app();
        // The random suffix gives each test a new account, so balances and gifts from other tests
        // do not carry over; the tests expect this account to start with zero gold.
        RegisterBean bean = Accounts.login("gift-" + UUID.randomUUID());
        userId = bean.userInfo.userId;
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme has to be set before setup inflates anything, because AppCompat widgets need
        // an AppCompat theme.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        activity = controller.setup().get();
    }

    @Test
    public void thePanelShowsTheSeedGiftsInPages() {
        View panel = openPanelForAnchor();
        RecyclerView gifts = panel.findViewById(R.id.recyclerView_gift);
        // One page of 2 rows by 4 columns, filled column by column: the four gifts make the top row.
        assertEquals(8, gifts.getAdapter().getItemCount());
        // With column-by-column filling, the even positions 0, 2, 4 and 6 are the top row, which
        // holds the four priced gifts.
        assertEquals("10", price(gifts, 0));
        assertEquals("30", price(gifts, 2));
        assertEquals("100", price(gifts, 4));
        assertEquals("500", price(gifts, 6));
        // Position 1 is in the bottom row, which has no gift, so its price text is blank.
        assertEquals("", price(gifts, 1));
        assertEquals("0", ((TextView) panel.findViewById(R.id.tv_coins)).getText().toString());
    }

    @Test
    public void anAffordableGiftIsPaidForAndSentToTheConversation() {
        connectIm();
        // the app learns of its new balance from the socket server's push
        Servers.socket();
        ServiceLocator.getService(ISocketService.class).connect();
        // buyDiamonds returns the balance after the purchase, and the socket connection lets that
        // push reach the app.
        long gold = Accounts.buyDiamonds(activity);
        ServiceLocator.getService(ISocketService.class).disconnect();
        View panel = openPanelForAnchor();
        RecyclerView gifts = panel.findViewById(R.id.recyclerView_gift);
        // Position 2 is the gift priced 30, which is why every balance check below expects gold -
        // 30.
        gifts.findViewHolderForAdapterPosition(2).itemView.performClick();
        Accounts.click(panel.findViewById(R.id.tv_gift_send));

        TextView coins = panel.findViewById(R.id.tv_coins);
        // The panel label, the server record and the stored RegisterBean must all show the same
        // reduced balance.
        Servers.await(() -> coins.getText().toString().equals(String.valueOf(gold - 30)));
        assertEquals(gold - 30, server.state.user(userId).gold);
        assertEquals(gold - 30, UserInfoStore.loadRegisterBean(activity).userInfo.gold);
        ServerState.User anchor = server.state.user("900001");
        // Messages are keyed by the anchor's numeric id as a string; only the last one is checked,
        // in case earlier ones were sent to the same id.
        Servers.await(() -> !ImServiceStandIn.sentTo(String.valueOf(anchor.id)).isEmpty());
        List<ImServiceStandIn.Sent> sent = ImServiceStandIn.sentTo(String.valueOf(anchor.id));
        assertEquals("app:GiftMsg", sent.get(sent.size() - 1).objectName);
        assertTrue(sent.get(sent.size() - 1).json.contains("Heart"));
    }

    @Test
    public void aGiftTheUserCannotAffordTakesTheRechargePath() {
        View panel = openPanelForAnchor();
        // No gift is selected first, and the balance is zero, so the send cannot be paid for.
        Accounts.click(panel.findViewById(R.id.tv_gift_send));

        Intent[] opened = new Intent[1];
        // The single-element array lets the lambda hand back the started intent, since a lambda
        // can only capture effectively final locals.
        Servers.await(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PurchaseActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(14, opened[0].getIntExtra("from", 0));
        assertEquals(activity.getString(R.string.money_not_enough), ShadowToast.getTextOfLatestToast());
        // Gold is still zero, so nothing was charged for the refused send.
        assertEquals(0, server.state.user(userId).gold);
    }

    @Test
    public void aPanelRebuiltAfterTheScreenIsRecreatedKeepsItsGiftsAndReceiver() {
        openPanelForAnchor();
        // recreate replaces the activity, so the field must point at the new instance for panel()
        // to search the restored fragments.
        activity = controller.recreate().get();
        // The gift service is not called again; the panel must come back from the restored
        // fragment alone.
        View panel = laidOutPanel();
        assertEquals("30", price(panel.findViewById(R.id.recyclerView_gift), 2));
        Accounts.click(panel.findViewById(R.id.tv_gift_send));

        // the server finds the receiver and refuses for want of gold
        Servers.await(() -> activity.getString(R.string.money_not_enough).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Connects the user to the IM service with the token the app server gives, as the app does. */
    private void connectIm() {
        // Reads the account that setUp's login stored.
        RegisterBean user = UserInfoStore.loadRegisterBean(activity);
        IMUserAo ao = new IMUserAo();
        ao.userId = user.userInfo.userId;
        ao.token = user.token;
        // The reference carries the callback's result out to the waiting test thread.
        AtomicReference<IMUserTokenBean> token = new AtomicReference<>();
        ImUserNetwork.getImUserToken(ao, new RetrofitCallback<IMUserTokenBean>() {
            @Override
            public void onSuccess(IMUserTokenBean bean) {
                token.set(bean);
            }
        });
        Servers.await(() -> token.get() != null);
        ServiceLocator.getService(IRongIMService.class).connection(token.get().imToken);
    }

    /** Opens the panel as the call screen does, and waits until its gifts are laid out. */
    private View openPanelForAnchor() {
        ServerState.User anchor = server.state.user("900001");
        ServiceLocator.getService(IGiftService.class)
                .sendGift(anchor.nickname, anchor.userId, anchor.appId, String.valueOf(anchor.id), "videocall");
        return laidOutPanel();
    }

    /** Waits until the shown panel's gifts are laid out. */
    private View laidOutPanel() {
        // Position 6 is the last priced gift, so once it is bound, all positions price() reads are
        // bound too; panel() is called again each time because it stays null until the fragment is
        // added.
        Servers.await(() -> panel() != null
                && ((RecyclerView) panel().findViewById(R.id.recyclerView_gift)).findViewHolderForAdapterPosition(6) != null);
        return panel();
    }

    private View panel() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GiftPopView) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static String price(RecyclerView gifts, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not bound, so
        // callers read prices only after laidOutPanel.
        View item = gifts.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.gift_money)).getText().toString();
    }
}
