/*
 * Drives the app's socket service end to end against a SocketServerStandIn. Each test stores a
 * RegisterBean, reconnects and then reads what the client posts on the EventBus. All four
 * subscribers feed one blocking queue. next() takes events from it in arrival order and drops
 * those of other types, so tests must ask for events in the order they arrive. The last test
 * instead enters through the app's start and login screens and reaches the socket the way a real
 * session does.
 */
package com.obralix.hayya.message.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obralix.hayya.message.connection.SocketManager;
import com.obralix.hayya.message.decode.MessageProvider;
import com.obralix.hayya.message.pojo.ChatResMessage;
import com.obralix.hayya.message.pojo.PluseResMessage;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.R;
import com.obralix.nokalite.nokalite.login.LoginActivity;
import com.obralix.nokalite.nokalite.start.SocketConnectionManager;
import com.obralix.service.data.EventBusBaseData;
import com.obralix.service.message.ISocketService;
import com.obralix.service.message.MessageReceiver;
import com.obralix.service.message.ResultCode;
import com.obralix.service.pay.PayFinishEvent;
import com.obralix.service.router.ServiceLocator;
import com.valnevo.framework.util.ContextProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.server.SocketServerStandIn;
import testsupport.Accounts;
import testsupport.Servers;

@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {

    /**
     * A blocking queue, so that next() can wait with a timeout for an event rather than failing at
     * once when the queue is empty.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private SocketServerStandIn server;
    private ISocketService socket;

    @Before
    public void setUp() {
        // The authenticator accepts a token only when it is exactly "token-" plus the user id. So
        // connectAs("u1", "token-u1") authenticates, and any other pairing is refused.
        server = SocketServerStandIn.start(8888, (userId, token) -> token.equals("token-" + userId));
        socket = ServiceLocator.getService(ISocketService.class);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Disconnects the socket service so that the next test's connect starts without a
        // connection left over from this one.
        socket.disconnect();
    }

    @Subscribe
    public void onEvent(EventBusBaseData data) {
        events.add(data);
    }

    @Subscribe
    public void onEvent(PayFinishEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(ChatResMessage message) {
        events.add(message);
    }

    /** The app's TokenCallbackImpl posts a successful auth as result 20000. */
    @Subscribe
    public void onEvent(ResultCode code) {
        events.add(code);
    }

    /**
     * Saves a bean with the given id and token and 100 gold, then disconnects and connects, so the
     * socket comes up with these credentials. The 100 gold is the starting balance that the
     * balance test expects to see replaced by 150.
     */
    private void connectAs(String userId, String token) {
        RegisterBean bean = new RegisterBean();
        bean.token = token;
        bean.userInfo = new UserInfoBean();
        bean.userInfo.userId = userId;
        bean.userInfo.gold = 100;
        UserInfoStore.saveRegisterBean(ContextProvider.getContext(), bean);
        socket.disconnect();
        socket.connect();
    }

    /**
     * Each poll waits up to five seconds, and events of any other type are discarded. The
     * AssertionError comes only after five seconds pass with no event at all. Example: if a
     * PayFinishEvent arrives before an EventBusBaseData, then next(EventBusBaseData.class) throws
     * the PayFinishEvent away.
     */
    private <T> T next(Class<T> type) throws InterruptedException {
        for (Object event; (event = events.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (type.isInstance(event)) {
                return type.cast(event);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void connectsAuthenticatesAndGetsItsPulseAnswered() throws Exception {
        connectAs("u1", "token-u1");
        BlockingQueue<Object> pulses = new LinkedBlockingQueue<>();
        // The handler returns a receiver only for PluseResMessage and null for every other class,
        // so only pulse replies reach the local queue.
        SocketManager.getInstance().addMessageHandler(new MessageProvider() {
            @Override
            public List<MessageReceiver> findReceivers(Class clazz) {
                return clazz == PluseResMessage.class ? Collections.singletonList(pulses::add) : null;
            }

            @Override
            public boolean valid() {
                return true;
            }
        });
        // Waiting for the ResultCode first means the server flag and the connection state are
        // asserted only after the client has reported authentication.
        assertEquals(20000, next(ResultCode.class).status);
        assertTrue(server.isAuthenticated("u1"));
        assertTrue(SocketManager.getInstance().isConnected());
        assertNotNull(pulses.poll(7, TimeUnit.SECONDS));
    }

    @Test
    public void balancePushReachesEventBusAndTheStoredUser() throws Exception {
        connectAs("u2", "token-u2");
        next(ResultCode.class);
        // Type 2004 carries a new gold value of 150. The client must post a balance event and also
        // write 150 into the stored bean, replacing the 100 that connectAs saved.
        server.push("u2", 2004, "{\"userGold\":150}");
        assertEquals(EventBusBaseData.AccountBalanceChanged, next(EventBusBaseData.class).KEY);
        // Asked for after the EventBusBaseData, so the PayFinishEvent must arrive after it, or
        // next() would already have dropped it.
        next(PayFinishEvent.class);
        assertEquals(150, UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.gold);
    }

    @Test
    public void frameWithBadCrcIsDroppedAndSplitFrameIsRead() throws Exception {
        connectAs("u3", "token-u3");
        next(ResultCode.class);
        // The frame from pushFrame gets its last byte XORed with 0x55 before sendRaw, so it no
        // longer matches its checksum.
        byte[] bad = server.pushFrame("u3", 2011, "{\"message\":\"bad\"}");
        bad[bad.length - 1] ^= 0x55;
        server.sendRaw("u3", bad);
        byte[] good = server.pushFrame("u3", 2011, "{\"message\":\"good\"}");
        // The good frame arrives in two writes, ten bytes and then the rest, so the reader must
        // hold a partial frame. Getting "good" from the first ChatResMessage also proves the
        // corrupted frame produced no message.
        server.sendRaw("u3", Arrays.copyOfRange(good, 0, 10), Arrays.copyOfRange(good, 10, good.length));
        assertEquals("good", next(ChatResMessage.class).getMessage());
    }

    /**
     * A socket that refuses the stored session (no HTTP request has ended it) sends the
     * user to login (the app's TokenCallbackImpl), where the next quick login's socket
     * authenticates.
     */
    @Test
    public void refusedTokenReturnsToLoginWhereTheNextLoginAuthenticates() {
        Servers.socket();
        String account = "ended-" + UUID.randomUUID();
        RegisterBean ended = Accounts.login(account);
        // the account logs in again elsewhere, which ends the session this device keeps
        Accounts.login(account);
        // The second login of the same account ends the first session, so `ended` holds a token
        // the server refuses. Storing it makes startSocket connect with that refused token.
        UserInfoStore.saveRegisterBean(ContextProvider.getContext(), ended);
        SocketConnectionManager.getInstance().startSocket();

        Intent[] opened = new Intent[1];
        // Each started activity's intent is kept in opened[0], so the one that matched
        // LoginActivity can build that activity below. An array is used because a lambda cannot
        // assign a local variable.
        Servers.await(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && opened[0].getComponent().getClassName().equals(LoginActivity.class.getName()));
        // After the refusal, the stored login is gone and the server never authenticated the old
        // user.
        assertFalse(UserInfoStore.isLoggedIn(ContextProvider.getContext()));
        assertFalse(server.isAuthenticated(ended.userInfo.userId));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened[0]).setup().get();
        Accounts.click(login.findViewById(R.id.tv_quick_login));
        // Quick login stores a new account. Its id is read back and must then authenticate on the
        // server started in setUp.
        Servers.await(() -> UserInfoStore.isLoggedIn(login));
        String userId = UserInfoStore.loadRegisterBean(login).userInfo.userId;
        Servers.await(() -> server.isAuthenticated(userId));
    }
}
