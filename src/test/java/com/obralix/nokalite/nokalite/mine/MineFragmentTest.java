/*
 * Opens the home screen as a logged-in user, switches to the mine tab and acts on its entries.
 * setUp waits for the tab's own requests to settle before taking the fragment's view, so each test
 * clicks on a loaded screen. The reset test checks the local device id, the login state and the
 * server's record together. The about test reads the version from the page that the entry starts.
 */
package com.obralix.nokalite.nokalite.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.R;
import com.obralix.nokalite.nokalite.home.HomeActivity;
import com.obralix.nokalite.nokalite.login.LoginActivity;
import com.obralix.service.message.ISocketService;
import com.obralix.service.router.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.AppServerStandIn;
import testsupport.Accounts;
import testsupport.Home;
import testsupport.Servers;

/** The mine tab and the about page. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private AppServerStandIn server;
    private RegisterBean user;
    private HomeActivity home;
    private View mine;

    @Before
    public void setUp() {
        server = Servers.app();
        // Only the socket server is started here; its handle is not kept, but the home screen
        // connects to it.
        Servers.socket();
        user = Accounts.login();
        home = Home.open();
        home.findViewById(R.id.iv_tab_mine).performClick();
        Home.frames();
        // the tab's own refresh answers before the test acts
        Servers.settle();
        mine = Home.shown(home.getSupportFragmentManager(), MineFragment.class).getView();
    }

    @After
    public void tearDown() {
        // The home screen opened in setUp leaves the socket connected, so it is closed after each
        // test.
        ServiceLocator.getService(ISocketService.class).disconnect();
    }

    @Test
    public void resetDeviceRotatesTheDeviceIdAndReturnsToLogin() {
        // the id the start saved for this device (from ANDROID_ID, which Robolectric leaves unset)
        SpUtils.putString(home, "device_id", "device1");
        // the entry is hidden; its click is what the code does with it
        Accounts.click(mine.findViewById(R.id.rl_secret));

        Intent[] opened = new Intent[1];
        // The one-element array lets the lambda store the intent it polled, since a local captured
        // by a lambda must be effectively final.
        Servers.await(() -> (opened[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), opened[0].getComponent().getClassName());
        String device = SpUtils.getString(home, "device_id", "");
        // A rotated id keeps the old one as its prefix followed by an underscore, so device1 must
        // become device1_ plus whatever the code appends.
        assertTrue(device, device.startsWith("device1_"));
        assertFalse(UserInfoStore.isLoggedIn(home));
        // The first delDevice call recorded on the server must name the logged-in user.
        assertTrue(server.state.recorded("v.u.delDevice").get(0).contains(user.userInfo.userId));
    }

    @Test
    public void aboutShowsTheVersion() {
        Accounts.click(mine.findViewById(R.id.rl_about));
        // The about page is built from the intent the click started, so it opens with the same
        // extras the app would pass.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Current Version 1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}
