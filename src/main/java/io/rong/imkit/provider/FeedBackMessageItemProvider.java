/*
 * Renders the feedback offer in a chat with the sender's portrait, and shows it as [Feedback] in
 * the conversation list. Only the row's text view opens feedback: bindView routes its clicks to
 * onItemClick, which needs a saved registration with user info.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.service.noka.NokaService;
import com.obralix.service.router.ServiceLocator;
import com.valnevo.framework.util.ContextProvider;

import io.rong.imkit.R;
import io.rong.imkit.custommessage.FeedBackMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The official account's offer to take feedback: tapping it opens the feedback page.
 */
@ProviderTag(messageContent = FeedBackMessage.class, centerInHorizontal = false, showPortrait = true)
public class FeedBackMessageItemProvider extends IContainerItemProvider.MessageProvider<FeedBackMessage> {

    @Override
    public Spannable getContentSummary(FeedBackMessage feedBackMessage) {
        return new SpannableString("[Feedback]");
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The row is inflated without a parent, so the inflater does not apply the root element's
        // layout params.
        return LayoutInflater.from(context).inflate(R.layout.item_feedback_message, null);
    }

    @Override
    public void bindView(View v, int position, FeedBackMessage content, UIMessage data) {
        // The listener is set on every bind, replacing the one left from the row's previous
        // message.
        v.findViewById(R.id.textView).setOnClickListener(view -> onItemClick(view, position, content, data));
    }

    @Override
    public void onItemClick(View view, int position, FeedBackMessage content, UIMessage message) {
        RegisterBean bean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
        // Without a saved registration or user info the tap does nothing. The user id is narrowed
        // to int for the call.
        if (bean != null && bean.userInfo != null) {
            ServiceLocator.getService(NokaService.class).openFeedback((int) bean.userInfo.id);
        }
    }
}
