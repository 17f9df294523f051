/*
 * Drives the login screen under Robolectric against the app and socket servers that Servers starts
 * before each test, and checks what a login leaves behind. Each login path ends in
 * assertAtHomeAndConnected, which waits for the home screen to start and compares the stored
 * profile with the server's user. It then waits for both the socket and the IM client to carry
 * that user's id. The Google path goes through answerGoogleSignIn, which plays a sign-in result
 * back into the proxy activity that the login screen starts.
 */
package com.obralix.nokalite.nokalite.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordeno.auth.core.AuthServiceImpl;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.CommonWebPage;
import com.obralix.nokalite.nokalite.R;
import com.obralix.nokalite.nokalite.home.HomeActivity;
import com.obralix.service.app.IAppInfoService;
import com.obralix.service.message.ISocketService;
import com.obralix.service.router.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import io.rong.imlib.RongIMClient;
import standin.server.AppServerStandIn;
import standin.server.SocketServerStandIn;
import testsupport.Accounts;
import testsupport.Servers;

/** Logging in and the agreement link, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AppServerStandIn server;
    private SocketServerStandIn socket;
    private LoginActivity login;

    @Before
    public void setUp() {
        server = Servers.app();
        socket = Servers.socket();
        // setup() runs the activity through create, start and resume, so its views exist and its
        // click handlers are bound before a test clicks them.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // A successful login leaves the socket connected, so every test closes it here, whether or
        // not it logged in.
        ServiceLocator.getService(ISocketService.class).disconnect();
    }

    /** Home opened with the user the server logged in; the socket authenticated and IM connected. */
    private void assertAtHomeAndConnected() {
        // getNextStartedActivity removes each intent it returns, so this poll drains any earlier
        // starts until one aimed at HomeActivity turns up; a null intent, or one without a
        // component, keeps the wait going.
        Servers.await(() -> {
            Intent opened = shadowOf(login).getNextStartedActivity();
            return opened != null && opened.getComponent() != null
                    && opened.getComponent().getClassName().equals(HomeActivity.class.getName());
        });
        // The nickname check ties the profile the app saved to the user record the server holds,
        // looked up by the saved id.
        RegisterBean user = UserInfoStore.loadRegisterBean(login);
        assertEquals(server.state.user(user.userInfo.userId).nickname, user.userInfo.nickname);
        Servers.await(() -> socket.isAuthenticated(user.userInfo.userId));
        Servers.await(() -> user.userInfo.userId.equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    @Test
    public void quickLoginReachesHomeConnected() {
        Accounts.click(login.findViewById(R.id.tv_quick_login));
        assertAtHomeAndConnected();
    }

    /** Answers the Google sign-in screen that the login screen's Google button opens. */
    private void answerGoogleSignIn(int result, Intent data) {
        Accounts.click(login.findViewById(R.id.iv_login_google));
        // The Google button starts the proxy activity first; building it from that same intent
        // with create() alone is enough for it to start the sign-in screen for a result.
        Intent proxyIntent = shadowOf(login).getNextStartedActivity();
        Activity proxy = Robolectric.buildActivity(AuthServiceImpl.AuthActivityProxy.class, proxyIntent).create().get();
        ShadowActivity.IntentForResult screen = shadowOf(proxy).getNextStartedActivityForResult();
        // Feeding the result back through the proxy's shadow delivers it to the proxy as the
        // sign-in screen's answer: RESULT_OK carries the account name, and RESULT_CANCELED carries
        // no data.
        shadowOf(proxy).receiveResult(screen.intent, result, data);
    }

    @Test
    public void aGoogleSignInReachesHomeConnected() {
        answerGoogleSignIn(Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.org"));
        assertAtHomeAndConnected();
    }

    @Test
    public void quickLoginAfterACancelledGoogleSignInLogsInAsQuickLogin() {
        answerGoogleSignIn(Activity.RESULT_CANCELED, null);
        Accounts.click(login.findViewById(R.id.tv_quick_login));
        assertAtHomeAndConnected();
        // Every thirdAuth call is recorded. Only the last one, made by the quick login after the
        // cancelled Google attempt, must carry accountType 7, and the assertion message shows the
        // whole body when it fails.
        List<String> logins = server.state.recorded("v.u.thirdAuth");
        assertTrue(logins.get(logins.size() - 1), logins.get(logins.size() - 1).contains("\"accountType\":7"));
    }

    @Test
    public void theAgreementLinkOpensTheWebPage() {
        Accounts.click(login.findViewById(R.id.tv_user_agree));
        // Only the next started intent is checked, so the agreement click must be the first start
        // this test causes.
        Intent opened = shadowOf(login).getNextStartedActivity();
        CommonWebPage page = Robolectric.buildActivity(CommonWebPage.class, opened).setup().get();
        assertEquals(login.getString(R.string.str_user_agreement), ((TextView) page.findViewById(R.id.tv_center)).getText().toString());
        assertEquals(ServiceLocator.getService(IAppInfoService.class).getUserAgreementUrl(),
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
