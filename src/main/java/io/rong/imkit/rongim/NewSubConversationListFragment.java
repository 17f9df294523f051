/*
 * Shows the user's conversations of the types the URI selects as list rows, and opens a chat when
 * one is tapped. refresh() replaces the whole content of the shared conversations list from
 * RongIMClient and notifies the adapter. It runs on every resume and on every Message event on the
 * kit's bus. The adapter and the click handler read that list by position, and title() serves
 * both, so a row and the chat it opens carry the same name. The bus subscription lasts from
 * onCreateView to onDestroyView.
 */
package io.rong.imkit.rongim;

import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.service.rongim.IRongIMService;
import com.obralix.service.router.ServiceLocator;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The message tab: the user's conversations of the types the URI lists, newest first, each with
 * the sender's portrait and name, the last message's summary and the unread count; kept current
 * from the IM kit's message events. Tapping one opens its chat.
 */
public class NewSubConversationListFragment extends Fragment {

    /**
     * Read afresh on every refresh, so setUri must come before the first resume; while null, no
     * type is selected.
     */
    private Uri uri;
    /**
     * Replaced whole by each successful refresh; getView and the click handler both index into it,
     * so they always agree on which row is which.
     */
    private final List<Conversation> conversations = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Conversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when there is one; title, content and badge are set again on
            // every bind.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_conversation, parent, false);
            Conversation conversation = getItem(position);
            // Null when the user isn't in the cache; the portrait is then not loaded, while the
            // title falls back to the target id.
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
            ((TextView) view.findViewById(R.id.rc_conversation_title)).setText(title(conversation));
            if (user != null) {
                ImageLoader.loadAvatarImage((ImageView) view.findViewById(R.id.rc_conversation_portrait), user.getPortraitUri());
            }
            ((TextView) view.findViewById(R.id.rc_conversation_content)).setText(summary(conversation));
            TextView unread = view.findViewById(R.id.rc_unread_message_count);
            unread.setText(String.valueOf(conversation.getUnreadMessageCount()));
            // The badge shows the count, e.g. "3", and is hidden at 0.
            unread.setVisibility(conversation.getUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE);
            return view;
        }
    };

    /**
     * The names of the URI's query parameters decide which conversation types refresh asks for.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        ListView list = view.findViewById(R.id.rc_conversation_list);
        list.setAdapter(adapter);
        // Opens the chat through the IM service, with the same title the row shows.
        list.setOnItemClickListener((parent, row, position, id) -> {
            Conversation conversation = conversations.get(position);
            ServiceLocator.getService(IRongIMService.class).startConversation(getActivity(), conversation.getTargetId(), title(conversation));
        });
        // Paired with the unregister in onDestroyView, so a view that is created again registers
        // once more without a second subscription.
        RongContext.getInstance().getEventBus().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Any Message posted on the kit's bus, from any conversation, reloads the whole list on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message message) {
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongContext.getInstance().getEventBus().unregister(this);
    }

    private void refresh() {
        List<Conversation.ConversationType> types = new ArrayList<>();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            // Only whether a parameter named after the type is present counts, not its value, so a
            // parameter set to "false" still selects that type.
            if (uri != null && uri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                // Clearing before adding drops conversations that are gone, rather than keeping
                // them beside the new ones.
                conversations.clear();
                conversations.addAll(list);
                adapter.notifyDataSetChanged();
            }

            // On error the rows already shown stay as they are.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, types.toArray(new Conversation.ConversationType[0]));
    }

    private static String title(Conversation conversation) {
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
        // Falls back to the target id when the user is unknown or has no name.
        return user != null && user.getName() != null ? user.getName() : conversation.getTargetId();
    }

    @SuppressWarnings("unchecked")
    private CharSequence summary(Conversation conversation) {
        // The provider is looked up by the exact class of the latest message; a class with no
        // provider, or a null summary, shows as an empty string.
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(conversation.getLatestMessage().getClass());
        Spannable summary = provider == null ? null : provider.getContentSummary(getContext(), conversation.getLatestMessage());
        return summary == null ? "" : summary;
    }
}
