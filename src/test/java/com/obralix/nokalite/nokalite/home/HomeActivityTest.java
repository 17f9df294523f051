/*
 * Opens HomeActivity for a freshly logged-in non-VIP account, with both the app server and the
 * socket server running. It drives the tabs, the card stack, the profile dialog and the secret
 * pictures through clicks and fragment lookups. Several tests go through cards(), which turns the
 * room list on and waits until the adapter holds one card per anchor the server knows. Effects on
 * the server are read from server.state, which records requests and keeps each user's gold.
 * tearDown disconnects the socket so no connection carries into the next test.
 */
package com.obralix.nokalite.nokalite.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.NokaService;
import com.obralix.nokalite.nokalite.R;
import com.obralix.nokalite.nokalite.mine.CommentAdapter;
import com.obralix.nokalite.nokalite.guide.NokaGuideTalkingFragment;
import com.obralix.nokalite.nokalite.helper.LikeStore;
import com.obralix.nokalite.nokalite.home.data.NokaRoomBean;
import com.obralix.nokalite.nokalite.purchase.PurchaseFragment;
import com.obralix.nokalite.nokalite.mine.MineFragment;
import com.obralix.nokalite.nokalite.vip.SecretPicturePagerActivity;
import com.obralix.service.message.ISocketService;
import com.obralix.service.router.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.custommessage.IMPayMessage;
import standin.im.ImServiceStandIn;
import standin.server.AppServerStandIn;
import standin.server.SocketServerStandIn;
import testsupport.Accounts;
import testsupport.Home;
import testsupport.Servers;

/** Home for a user who is no VIP: the square, the tabs, the cards. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private AppServerStandIn server;
    private SocketServerStandIn socket;
    private RegisterBean user;
    private HomeActivity home;

    @Before
    public void setUp() {
        server = Servers.app();
        socket = Servers.socket();
        user = Accounts.login();
        home = Home.open();
    }

    @After
    public void tearDown() {
        ServiceLocator.getService(ISocketService.class).disconnect();
    }

    private <T extends Fragment> T shown(Class<T> type) {
        return Home.shown(home.getSupportFragmentManager(), type);
    }

    /** The card list with the anchors from the server, for a user who has been through the guide. */
    private RoomListFragment cards() {
        // The static flag is set before the square tab is clicked, which makes the square go
        // straight to RoomListFragment instead of the guide.
        HomeActivity.roomListEnabled = true;
        home.findViewById(R.id.iv_tab_square).performClick();
        Home.frames();
        RoomListFragment cards = shown(RoomListFragment.class);
        // Waits until the adapter exists and its count equals the server's anchor ids, so the
        // stack holds the full list. The frames that follow lay out view holders for position
        // lookups.
        Servers.await(() -> cards.adapter != null && cards.adapter.getItemCount() == server.state.anchorIds.size());
        Home.frames();
        return cards;
    }

    @Test
    public void theSquareShowsTheGuideThenTheCards() {
        NokaGuideTalkingFragment guide = shown(NokaGuideTalkingFragment.class);
        guide.getView().findViewById(R.id.tv_continue).performClick();
        // the search counts for 5 s, the matches show for 1 s, then the square turns to the cards
        Home.frames(8000);
        RoomListFragment cards = shown(RoomListFragment.class);
        Servers.await(() -> cards.adapter != null && cards.adapter.getItemCount() == server.state.anchorIds.size());
    }

    @Test
    public void anAnchorsHomeStartsTheServiceThatKeepsTheSocketConnected() {
        // The login from setUp is dropped first. Then an anchor account logs in and opens home,
        // and the first started service must be NokaService.
        ServiceLocator.getService(ISocketService.class).disconnect();
        RegisterBean anchor = Accounts.login("anchor1-login");
        Home.open();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NokaService.class.getName(), started.getComponent().getClassName());

        ServiceLocator.getService(ISocketService.class).disconnect();
        // Disconnects again and waits until the anchor is not authenticated, so the later
        // authentication can only come from the service's start command.
        Servers.await(() -> !socket.isAuthenticated(anchor.userInfo.userId));
        // Builds the service from the captured intent and runs onStartCommand with flags 0 and
        // start id 1, as a start would.
        Robolectric.buildService(NokaService.class, started).create().startCommand(0, 1);
        Servers.await(() -> socket.isAuthenticated(anchor.userInfo.userId));
    }

    @Test
    public void theMessageAndMineTabsShowTheConversationsAndTheUser() {
        home.findViewById(R.id.iv_tab_message).performClick();
        Home.frames();
        assertTrue(home.conversationListFragment.isVisible());

        home.findViewById(R.id.iv_tab_mine).performClick();
        Home.frames();
        View mine = shown(MineFragment.class).getView();
        assertEquals(user.userInfo.nickname, ((TextView) mine.findViewById(R.id.tv_nickname)).getText().toString());
        // The id shown is "ID: " followed by userInfo.id, not the userId used for the socket and
        // server lookups.
        assertEquals("ID: " + user.userInfo.id, ((TextView) mine.findViewById(R.id.tv_id)).getText().toString());
    }

    @Test
    public void aCardSwipedRightOpensTheProfileFromTheServerWhereLikeAndReportWork() {
        RoomListFragment cards = cards();
        RecyclerView stack = cards.getView().findViewById(R.id.recyclerView);
        // The test treats the last adapter position as the top card and takes its anchor from
        // mRoomBeanList at that index.
        int top = cards.adapter.getItemCount() - 1;
        NokaRoomBean anchor = cards.mRoomBeanList.get(top);
        // what the touch helper reports when the user's finger throws the top card right
        cards.callback.onSwiped(stack.findViewHolderForAdapterPosition(top), ItemTouchHelper.RIGHT);

        AnchorProfileDialog profile = (AnchorProfileDialog) ShadowDialog.getLatestDialog();
        // The swipe opens the profile as the latest dialog. goddessDetail is filled from the
        // server, and the description must then equal that user's extendInfo.
        Servers.await(() -> profile.goddessDetail != null);
        assertEquals(server.state.user(anchor.userId).extendInfo,
                ((TextView) profile.findViewById(R.id.live_onetoone_girl_descript)).getText().toString());
        // the anchor's comments from the server, in the profile's comment list
        CommentAdapter comments = (CommentAdapter) ((RecyclerView) profile.findViewById(R.id.recyclerView_comments)).getAdapter();
        // The server's anchor info holds two comments, and the first shown must match the first in
        // the server's list, so their order is kept.
        Servers.await(() -> comments.getData().size() == 2);
        assertEquals(server.state.anchorInfo.get(anchor.userId).getAsJsonArray("comments").get(0).getAsJsonObject().get("content").getAsString(),
                comments.getData().get(0).content);
        // Opening the profile also reports a user_like_robot event, found in the recorded
        // appEventInform requests.
        Servers.await(() -> server.state.recorded("v.acti.appEventInform").toString().contains("user_like_robot"));

        profile.findViewById(R.id.iv_like).performClick();
        // Liking stores the profile's vsId through LikeStore, which isLiked then confirms.
        assertTrue(LikeStore.isLiked(profile.goddessDetail.vsId));

        Accounts.click(profile.findViewById(R.id.iv_edit));
        // The edit icon opens a popup whose content view is the report action. Clicking that
        // action shows the has-been-reported toast.
        PopupWindow report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        report.getContentView().performClick();
        assertEquals(home.getString(R.string.live_onetoone_has_been_report), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVipBoughtFromTheCardsPutsTheRoomGridInTheirPlace() {
        RoomListFragment cards = cards();
        // Rediscover leads to buying VIP. The stored user turns VIP first, but the grid replaces
        // the cards only after the IM pay message below arrives.
        Accounts.click(cards.getView().findViewById(R.id.tv_rediscover));
        Accounts.buyVip(home);
        Servers.await(() -> UserInfoStore.loadRegisterBean(home).userInfo.isVip());
        // the server's word that the purchase went through comes over IM
        ImServiceStandIn.send("900001", user.userInfo.userId, new IMPayMessage());
        Home.frames();
        shown(VipRoomListFragment.class);
        assertFalse(cards.isVisible());
    }

    /** Opens the first secret picture of the top card's anchor, as the profile sheet does. */
    private SecretPicturePagerActivity openASecret() {
        RoomListFragment cards = cards();
        RecyclerView stack = cards.getView().findViewById(R.id.recyclerView);
        // Clicking the top card opens the profile without swiping. The secret list is waited on
        // and framed again so position 0 has a view holder to click.
        stack.findViewHolderForAdapterPosition(cards.adapter.getItemCount() - 1).itemView.findViewById(R.id.parent).performClick();
        AnchorProfileDialog profile = (AnchorProfileDialog) ShadowDialog.getLatestDialog();
        Home.frames();
        RecyclerView secrets = profile.findViewById(R.id.recyclerView_secret);
        Servers.await(() -> secrets.getAdapter().getItemCount() > 0);
        Home.frames();
        secrets.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent opened = shadowOf(home).getNextStartedActivity();
        // The pager is built from the intent home started, so it receives the same extras that the
        // profile's click set.
        SecretPicturePagerActivity pager = Robolectric.buildActivity(SecretPicturePagerActivity.class, opened).setup().get();
        Home.frames();
        return pager;
    }

    @Test
    public void unlockingASecretPictureSpendsTheUsersDiamonds() {
        // buyDiamonds returns the gold after the purchase. The price is the unlock label's first
        // word, so a label starting with "30" gives 30.
        long gold = Accounts.buyDiamonds(home);
        SecretPicturePagerActivity pager = openASecret();
        TextView unlock = pager.findViewById(R.id.tv_unlock);
        long price = Long.parseLong(unlock.getText().toString().split(" ")[0]);
        unlock.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        // After the confirm, both the stored gold and the server's gold must equal gold minus
        // price. The stored value is awaited first because it updates asynchronously.
        Servers.await(() -> UserInfoStore.loadRegisterBean(home).userInfo.gold == gold - price);
        assertEquals(gold - price, server.state.user(user.userInfo.userId).gold);
    }

    @Test
    public void tooFewDiamondsForASecretPictureOpenTheDiamondPurchase() {
        // No diamonds are bought here, so the gold is 0. Confirming the unlock opens
        // PurchaseFragment in fl_content, and the server's gold stays 0.
        SecretPicturePagerActivity pager = openASecret();
        pager.findViewById(R.id.tv_unlock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        Servers.await(() -> pager.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof PurchaseFragment);
        assertEquals(0, server.state.user(user.userInfo.userId).gold);
    }
}
