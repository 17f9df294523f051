/*
 * Follows a user who becomes a VIP from the mine tab. After the buy, the square tab shows the VIP
 * room list, whose inner grid must list every anchor the server holds plus a footer. The same mine
 * entry then opens the VIP club page, which must show the expiry the server stored. Renewing from
 * the club must move that expiry on by three months and end with the success toast.
 */
package com.obralix.nokalite.nokalite.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.R;
import com.obralix.nokalite.nokalite.home.HomeActivity;
import com.obralix.nokalite.nokalite.home.RoomListFragment2;
import com.obralix.nokalite.nokalite.home.VipRoomListFragment;
import com.obralix.nokalite.nokalite.mine.MineFragment;
import com.obralix.service.message.ISocketService;
import com.obralix.service.router.ServiceLocator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import standin.server.AppServerStandIn;
import testsupport.Accounts;
import testsupport.Home;
import testsupport.Servers;

/** Becoming a VIP from the mine tab: the square turns to the room grid, the club. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @After
    public void tearDown() {
        // The home screen opened in the test connects the socket, so it is closed after the test.
        ServiceLocator.getService(ISocketService.class).disconnect();
    }

    @Test
    public void aVipPurchaseTurnsTheSquareIntoTheRoomGridAndTheClubShowsTheExpiry() {
        AppServerStandIn server = Servers.app();
        Servers.socket();
        RegisterBean user = Accounts.login();
        HomeActivity home = Home.open();
        home.findViewById(R.id.iv_tab_mine).performClick();
        Home.frames();
        Servers.settle();
        View mine = Home.shown(home.getSupportFragmentManager(), MineFragment.class).getView();

        Accounts.click(mine.findViewById(R.id.rl_share));
        Accounts.buyVip(home);
        // The wait watches the stored profile, so it ends only once the app has saved the VIP
        // state; the server's vipStatus must then be 1.
        Servers.await(() -> UserInfoStore.loadRegisterBean(home).userInfo.isVip());
        assertEquals(1, server.state.user(user.userInfo.userId).vipStatus);

        home.findViewById(R.id.iv_tab_square).performClick();
        Home.frames();
        VipRoomListFragment square = Home.shown(home.getSupportFragmentManager(), VipRoomListFragment.class);
        // The grid sits in a RoomListFragment2 held by the square fragment's own child fragment
        // manager.
        RecyclerView grid = Home.shown(square.getChildFragmentManager(), RoomListFragment2.class).getView().findViewById(R.id.rv_room_list);
        // the rooms and the footer row
        Servers.await(() -> grid.getAdapter().getItemCount() == server.state.anchorIds.size() + 1);

        home.findViewById(R.id.iv_tab_mine).performClick();
        Home.frames();
        // Now that the user is a VIP, the same entry starts the club page, which is built from
        // that intent.
        Accounts.click(mine.findViewById(R.id.rl_share));
        VipClubActivity club = Robolectric.buildActivity(VipClubActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView due = club.findViewById(R.id.tv_due_date_vipclub);
        // The first eleven characters keep the date and the character after it. LocalDate.parse
        // below accepts only the date, so trim removes that trailing whitespace first.
        String expiry = server.state.user(user.userInfo.userId).vipExpire.substring(0, 11);
        Servers.await(() -> due.getText().toString().equals(club.getString(R.string.str_due_date) + " " + expiry));

        // renewing the quarter moves the expiry on by three months
        String renewed = LocalDate.parse(expiry.trim()).plusMonths(3).toString();
        Accounts.click(club.findViewById(R.id.iv_renew_vipclub));
        VipActivity renew = Accounts.buyVip(club);
        // The wait compares only the start of the stored expiry with the renewed date.
        Servers.await(() -> server.state.user(user.userInfo.userId).vipExpire.startsWith(renewed));
        // settle lets the renewal's answer reach the page before its latest toast is read.
        Servers.settle();
        assertEquals(renew.getString(R.string.str_subscribe_success), ShadowToast.getTextOfLatestToast());
    }
}
