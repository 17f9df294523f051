/*
 * Exercises IM chat under Robolectric: login through LoginApi, connecting with a token from
 * ImUserNetwork, opening ConversationActivity through IRongIMService, and reading rows back from
 * the chat list. Helpers flatten a view into text by collecting visible TextViews depth first, so
 * assertions compare joined strings. Messages from other users are injected with
 * ImServiceStandIn.send. Server-side effects are checked in the recorded requests of the shared
 * server state. Each test logs in under its own account name, and the test that opens the pay
 * switch turns it off again.
 */
package io.rong.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.mine.data.LoginApi;
import com.obralix.nokalite.nokalite.mine.data.UserAo;
import com.obralix.nokalite.nokalite.mine.data.UserEditAo;
import com.obralix.nokalite.nokalite.network.ImUserNetwork;
import com.obralix.nokalite.nokalite.network.data.IMUserTokenBean;
import com.obralix.service.pay.IPayService;
import com.obralix.service.rongim.IRongIMService;
import com.obralix.service.rongim.RongImKeys;
import com.obralix.service.router.ServiceLocator;
import com.valnevo.framework.util.ContextProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import io.rong.imkit.api.IRongIMServiceImp;
import io.rong.imkit.bean.IMUserAo;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.rongim.ConversationActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import standin.im.ImServiceStandIn;
import standin.server.AppServerStandIn;
import standin.server.ServerState;
import testsupport.Servers;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Records the outcome of a RetrofitCallback. done is set in onFinish, which tests await
     * whether the call succeeded or failed.
     */
    static class Got<T> extends RetrofitCallback<T> {
        /**
         * Stays null when onError ran instead of onSuccess.
         */
        T data;
        int errorCode;
        boolean done;

        @Override
        public void onSuccess(T t) {
            data = t;
        }

        @Override
        public void onError(int code, String message) {
            errorCode = code;
        }

        @Override
        public void onFinish() {
            done = true;
        }
    }

    private final Context context = ContextProvider.getContext();
    private AppServerStandIn server;

    @Before
    public void startServer() {
        server = Servers.app();
    }

    /** Logs in as the app does; a user without an avatar sets one first (the chat identity needs it). */
    private static RegisterBean login(String account) {
        UserAo ao = new UserAo();
        ao.accessToken = account;
        ao.accountType = 1;
        Got<RegisterBean> got = new Got<>();
        LoginApi.login(ao, got);
        Servers.await(() -> got.done);
        // A user without an avatar gets one set, then logs in again so the returned bean carries
        // it. The recursion ends once headImg is present.
        if (got.data.userInfo.headImg == null) {
            UserEditAo edit = new UserEditAo();
            edit.userId = got.data.userInfo.userId;
            edit.headImg = "http://localhost:18080/media/" + account + ".jpg";
            Got<Object> edited = new Got<>();
            LoginApi.editUser(edit, edited);
            Servers.await(() -> edited.done);
            return login(account);
        }
        return got.data;
    }

    /** Saves the user as logged in and connects the IM service with the token the app server gives. */
    private static IRongIMService connect(RegisterBean user) {
        // Saved first so app code reading the stored profile sees this user as logged in.
        UserInfoStore.saveRegisterBean(ContextProvider.getContext(), user);
        IMUserAo ao = new IMUserAo();
        ao.userId = user.userInfo.userId;
        ao.token = user.token;
        ao.nickName = user.userInfo.nickname;
        ao.headImg = user.userInfo.headImg;
        Got<IMUserTokenBean> got = new Got<>();
        ImUserNetwork.getImUserToken(ao, got);
        // got.data is null if the token call failed, and the next line would then throw.
        Servers.await(() -> got.done);
        IRongIMService im = ServiceLocator.getService(IRongIMService.class);
        im.connection(got.data.imToken);
        return im;
    }

    /** The user's IM id: the vsId the server gives out for the user. */
    private static String imId(RegisterBean user) {
        return user.userInfo.userId;
    }

    /** Opens the chat with the target as the app does, and shows the screen it starts. */
    private static ConversationActivity openChat(IRongIMService im, String targetId, String name) {
        // A bare activity starts the chat, and the intent it records builds the chat screen.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        im.startConversation(home, targetId, name);
        return Robolectric.buildActivity(ConversationActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText(text);
        chat.findViewById(R.id.rc_send_toggle).performClick();
        // Idling the main looper lets the send and the list update run before the caller reads
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text a row of the chat list shows. */
    private static String row(Activity chat, int position) {
        ListView list = chat.findViewById(R.id.rc_list);
        // Builds the row afresh from the adapter with no recycled view, so it reflects the item
        // rather than what is on screen.
        return text(list.getAdapter().getView(position, null, list));
    }

    /** The visible texts of a view and its children, in order. */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        // TextViews that are not VISIBLE are skipped, and a TextView is never descended into. Each
        // text is followed by a space, and text trims the last one, so texts Hi and there give "Hi
        // there".
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static int rows(Activity chat) {
        return ((ListView) chat.findViewById(R.id.rc_list)).getAdapter().getCount();
    }

    private static TextMessage robotText(String text, String msgId, ServerState.User anchor) {
        TextMessage message = TextMessage.obtain(text);
        // The extra names the message id, which the server is later told was read, and the
        // anchor's id.
        message.setExtra("{\"msgId\":\"" + msgId + "\",\"angleUserId\":\"" + anchor.userId
                + "\",\"robotType\":\"text\",\"extendType\":\"3\"}");
        message.setUserInfo(new UserInfo(anchor.userId, anchor.nickname, Uri.parse(anchor.headImg)));
        return message;
    }

    private static View pushWindow(Activity activity) {
        View window = activity.getWindow().findViewById(R.id.rc_robot_msg_container);
        // Null both when the container is absent and when it is hidden, so tests can assert no
        // pop-up either way.
        return window != null && window.getVisibility() == View.VISIBLE ? window : null;
    }

    @Test
    public void connectsAsTheUserTheServerIssuedTheTokenFor() {
        RegisterBean me = login("im-connect");
        IRongIMService im = connect(me);
        // The connected IM user is the app's userId, the user the token was issued for.
        assertEquals(imId(me), RongIMClient.getInstance().getCurrentUserId());

        // a token the IM service did not issue is refused, and the saved token is dropped
        SpUtils.putString(context, RongImKeys.IM_TOKEN_KEY, "im-stale");
        im.connection("im-stale");
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        assertEquals("", SpUtils.getString(context, RongImKeys.IM_TOKEN_KEY, null));
    }

    @Test
    public void anchorsTextShowsInTheChatAndReachesTheUser() {
        RegisterBean fan = login("im-fan");
        // The anchor's account is the one connected; the fan's account only supplies the target
        // id.
        IRongIMService im = connect(login("anchor2-login"));
        ConversationActivity chat = openChat(im, imId(fan), "Fan");
        assertEquals("Fan", ((TextView) chat.findViewById(R.id.tv_nickname)).getText().toString());

        type(chat, "Hello there");
        // The chat starts empty, so the typed text is the only row.
        assertEquals(1, rows(chat));
        assertEquals("Hello there", row(chat, 0));
        List<ImServiceStandIn.Sent> sent = ImServiceStandIn.sentTo(imId(fan));
        // The last message sent to the fan is a plain text message carrying the typed words.
        assertEquals("RC:TxtMsg", sent.get(sent.size() - 1).objectName);
        assertTrue(sent.get(sent.size() - 1).json.contains("Hello there"));
        Servers.await(() -> server.state.recorded("v.acti.appEventInform").stream().anyMatch(r -> r.contains("user_reply_robot")));
    }

    @Test
    public void officialAccountListsItsMessagesAndRecordsWhatTheUserWrites() {
        RegisterBean me = login("im-official");
        IRongIMService im = connect(me);
        ConversationActivity chat = openChat(im, IRongIMServiceImp.systemId, IRongIMServiceImp.systemId);
        assertEquals("Noka Team", ((TextView) chat.findViewById(R.id.tv_nickname)).getText().toString());
        // The official account's chat already holds two messages before the user writes.
        Servers.await(() -> rows(chat) == 2);
        assertEquals("Welcome! Tap a card to meet someone new.", row(chat, 0));

        type(chat, "Where is my order?");
        // The user's text lands at row 2, after the two existing messages, and the automatic first
        // response follows at row 3.
        assertEquals("Where is my order?", row(chat, 2));
        assertEquals(context.getString(R.string.str_reponse_first), row(chat, 3));
        Servers.await(() -> !server.state.recorded("v.video.message.MessageService.imMessageAdd").isEmpty());
        String record = server.state.recorded("v.video.message.MessageService.imMessageAdd").get(0);
        // The record identifies the user by userInfo.id, not by the userId the IM session runs
        // under.
        assertTrue(record.contains("Where is my order?") && record.contains("\"uid\":\"" + me.userInfo.id + "\""));
    }

    @Test
    public void nonVipTextIsHeldBackAndTheUserIsOfferedVip() {
        IRongIMService im = connect(login("im-free-user"));
        // Opens purchases so that holding back the text leads to the VIP offer dialog.
        payOpen();
        try {
            String anchor = "900001";
            ConversationActivity chat = openChat(im, anchor, "Aisha");

            type(chat, "Hi, are you free?");
            // The held message stays in the list marked FAILED and never reaches the anchor.
            UIMessage held = (UIMessage) ((ListView) chat.findViewById(R.id.rc_list)).getAdapter().getItem(0);
            assertEquals(Message.SentStatus.FAILED, held.getSentStatus());
            assertTrue(ImServiceStandIn.sentTo(anchor).stream().noneMatch(sent -> sent.json.contains("Hi, are you free?")));
            assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains(context.getString(R.string.metu_immediately)));

            // gifts are for VIP members too
            chat.findViewById(R.id.iv_gift).performClick();
            assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains(context.getString(R.string.str_can_not_gift)));
        } finally {
            // Turns the server's pay switch off again for later tests, even if an assertion
            // failed.
            server.state.switches.addProperty("paySwitch", 0);
        }
    }

    @Test
    public void robotMessageOpensThePopUpOutsideChatsOnly() {
        RegisterBean me = login("im-robot-fan");
        IRongIMService im = connect(me);
        ServerState.User anchor = server.state.user("900003");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        // what arrives right after connecting is the backlog: no pop-up
        ImServiceStandIn.send("900003", imId(me), robotText("Are you there?", "robot-msg-1", anchor));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pushWindow(home));

        // Moving the connect time back stands in for waiting, since messages arriving soon after
        // connecting count as backlog.
        IRongIMServiceImp.mConnectTime -= 6000; // as if connected six seconds ago
        ImServiceStandIn.send("900003", imId(me), robotText("I'm waiting for you", "robot-msg-2", anchor));
        shadowOf(Looper.getMainLooper()).idle();
        View window = pushWindow(home);
        assertNotNull(window);
        // The pop-up shows the anchor's nickname followed by the message.
        assertEquals(anchor.nickname + " I'm waiting for you", text(window));

        // tapping it opens the chat with the anchor, which tells the server the robot message was read
        window.findViewById(R.id.rl_robot_message_container).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("900003", open.getData().getQueryParameter("targetId"));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        // Both robot messages are in the chat opened from the pop-up.
        assertEquals(2, rows(chat));
        // 100 ms of main-looper time lets the chat screen send its read report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Servers.await(() -> server.state.recorded("v.acti.userReadAngleMessage").stream().anyMatch(r -> r.contains("robot-msg-2")));

        // inside a chat no pop-up covers the screen
        ImServiceStandIn.send("900003", imId(me), robotText("Still there?", "robot-msg-3", anchor));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pushWindow(chat));
    }

    @Test
    public void giftShowsThroughTheGiftBubble() {
        RegisterBean fan = login("im-gift-fan");
        IRongIMService im = connect(login("anchor4-login"));
        ConversationActivity chat = openChat(im, imId(fan), "Fan");

        im.sendGiftMessage("3", "http://localhost:18080/media/rose.png", "Rose", imId(fan));
        // Count 3 and the gift name make the bubble text "Rose ×3".
        assertEquals("Rose ×3", row(chat, 0));
        List<ImServiceStandIn.Sent> sent = ImServiceStandIn.sentTo(imId(fan));
        // Gifts go out as a custom message type, not as a text message.
        assertEquals("app:GiftMsg", sent.get(sent.size() - 1).objectName);
    }

    @Test
    public void conversationListShowsTheChatAndOpensIt() {
        RegisterBean me = login("im-list-fan");
        IRongIMService im = connect(me);
        ServerState.User anchor = server.state.user("900002");
        ImServiceStandIn.send("900002", imId(me), robotText("Hi, I'm new here", "robot-msg-4", anchor));
        shadowOf(Looper.getMainLooper()).idle();

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment list = im.getConversationListFragment();
        // commitNow attaches the fragment at once, so its view and adapter exist on the next line.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        ListView rows = list.getView().findViewById(R.id.rc_conversation_list);
        assertEquals(1, rows.getAdapter().getCount());
        // The single row is the anchor's conversation, built from the injected message.
        assertEquals(anchor.nickname + " Hi, I'm new here 1", text(rows.getAdapter().getView(0, null, rows)));

        // A click at position 0 opens the chat with the target id and a non-empty title as URI
        // query parameters.
        rows.performItemClick(null, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("900002", open.getData().getQueryParameter("targetId"));
        assertFalse(open.getData().getQueryParameter("title").isEmpty());
    }

    /** The server opens purchases (pay switch on) and the pay module loads the switch. */
    private void payOpen() {
        server.state.switches.addProperty("paySwitch", 1);
        // configState is cleared first, so the wait ends only once loadSwitches has reloaded it
        // from the server.
        com.ixronia.pay.PayManager.getInstance().configState = null;
        ServiceLocator.getService(IPayService.class).loadSwitches();
        Servers.await(() -> com.ixronia.pay.PayManager.getInstance().configState != null);
    }
}
