/*
 * Lists one conversation's messages and sends typed text into it. After the view is built,
 * initFragment reads the type and target id from the host activity's intent URI. It then loads
 * stored history, marks the chat read and registers for message events, which onEventMainThread
 * applies until onDestroy unregisters. Subclasses can supply the adapter, override the send and
 * voice hooks, and schedule tips with startTimer.
 */
package io.rong.imkit.rongim;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.CustomServiceConfig;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The chat screen's base: the messages of the conversation the screen's URI names
 * (rong://package/conversation/type?targetId=..&title=..), kept current from the IM kit's message
 * events, and the input bar whose send and voice buttons reach onSendToggleClick and
 * onVoiceInputToggleTouch.
 */
public class CustomConversationFragment extends Fragment {

    /** The customer-service settings of the conversation; private chats have none. */
    protected CustomServiceConfig mCustomServiceConfig;
    /** Unseen new messages below the visible list; the list scrolls to each new message. */
    protected int mNewMessageCount;
    /** Whether a customer-service robot, not a person, answers. */
    protected boolean robotType;

    /**
     * Main-thread handler shared with subclasses through getHandler; startTimer's callbacks carry
     * their event as the token.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until initFragment runs, then fixed; a non-null targetId marks the fragment as set up.
     */
    private Conversation.ConversationType conversationType;
    private String targetId;
    private AutoRefreshListView listView;
    private MessageListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        listView = view.findViewById(R.id.rc_list);
        adapter = onResolveAdapter(getActivity());
        listView.setAdapter(adapter);
        final EditText input = view.findViewById(R.id.rc_edit_text);
        view.findViewById(R.id.rc_send_toggle).setOnClickListener(v -> {
            String text = input.getText().toString();
            // Whitespace-only text is ignored. Accepted text is passed on untrimmed, and the box
            // is cleared before the hook runs.
            if (!TextUtils.isEmpty(text.trim())) {
                input.setText("");
                onSendToggleClick(v, text);
            }
        });
        view.findViewById(R.id.rc_audio_input_toggle).setOnTouchListener((v, event) -> {
            onVoiceInputToggleTouch(v, event);
            // Returning true consumes every touch, so the toggle gets no click or pressed-state
            // handling of its own.
            return true;
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragment(getActivity().getIntent().getData());
    }

    /** Opens the conversation the URI names: its stored messages are listed and marked read. */
    protected void initFragment(Uri uri) {
        // A missing URI leaves the list empty. A second call is ignored, so history loads and the
        // bus registration happen only once.
        if (uri == null || targetId != null) {
            return;
        }
        // The last path segment names the type: …/conversation/private gives PRIVATE, and an
        // unknown segment makes valueOf throw.
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        // Fetches at most 50 stored messages; each is wrapped and appended in the order returned,
        // then the list refreshes once.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, 50,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message message : messages) {
                            adapter.add(UIMessage.obtain(message));
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        // Registers only after the type and id are set, since the event handler filters on them.
        RongContext.getInstance().getEventBus().register(this);
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    /** A message of this conversation was stored, sent or received: its row is added or updated. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message msg) {
        // Events for other conversations, and messages without a stored id, are dropped.
        if (!msg.getTargetId().equals(targetId) || msg.getConversationType() != conversationType || msg.getMessageId() <= 0) {
            return;
        }
        // A known id updates its row in place. A new id is inserted at the position matching its
        // sent time, so late arrivals stay in time order.
        int position = adapter.findPosition(msg.getMessageId());
        if (position >= 0) {
            adapter.getItem(position).setMessage(msg);
        } else {
            adapter.add(UIMessage.obtain(msg), adapter.getPositionBySendTime(msg.getSentTime()));
        }
        adapter.notifyDataSetChanged();
    }

    /** Sends the typed text to the conversation. */
    public void onSendToggleClick(View v, String text) {
        // No push text, push data or callback is passed, so the send's outcome is not reported
        // back here.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null, null, null);
    }

    /** Press-and-hold voice input needs the IM kit's recorder, which this build has not: nothing is recorded. */
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
    }

    /** After interval ms of silence the customer service's tip word is shown (one timer per event). */
    protected void startTimer(int event, int interval) {
        // The boxed event is the token. Handler matches tokens by identity, and Integer.valueOf
        // reuses boxes only for values from -128 to 127.
        Integer token = event;
        // Drops this event's pending tip, so calling again restarts the countdown: startTimer(1,
        // 5000) at 0 s and again at 3 s shows one tip, at 8 s.
        handler.removeCallbacksAndMessages(token);
        // The tip is inserted locally as an incoming notice from the target, not sent.
        // mCustomServiceConfig is read when the timer fires, and the delay counts on the uptime
        // clock.
        handler.postAtTime(() -> RongIM.getInstance().insertIncomingMessage(conversationType, targetId, targetId,
                new Message.ReceivedStatus(0), InformationNotificationMessage.obtain(mCustomServiceConfig.userTipWord), null),
                token, SystemClock.uptimeMillis() + interval);
    }

    public String getTargetId() {
        return targetId;
    }

    public Handler getHandler() {
        return handler;
    }

    /** The list row showing the adapter position, or null when it is scrolled out of view. */
    public View getListViewChildAt(int position) {
        // Converts an adapter position to a child index. With 1 header and first visible row 3,
        // position 5 is child 3.
        int index = position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
        return index >= 0 && index < listView.getChildCount() ? listView.getChildAt(index) : null;
    }

    public boolean isSelfSendMessage(Message message) {
        return message.getMessageDirection() == Message.MessageDirection.SEND;
    }

    protected <T extends View> T findViewById(View view, int id) {
        return view.findViewById(id);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears unread again on leaving, so messages that arrived while the chat was open are not
        // left counted.
        if (targetId != null) {
            RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens only in initFragment, which may have returned early, hence the
        // check.
        if (RongContext.getInstance().getEventBus().isRegistered(this)) {
            RongContext.getInstance().getEventBus().unregister(this);
        }
    }
}
