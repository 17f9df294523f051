/*
 * Shows a centred notice when a message has been recalled. newView inflates a notification layout
 * and keeps its text view in a tagged ViewHolder, and bindView builds the notice from who did the
 * recall. The summary overload without a Context always gives null. The overload taking a Context
 * gives a fixed sentence unless the recall has no operator id.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.message.RecallNotificationMessage;

@ProviderTag(messageContent = RecallNotificationMessage.class, showProgress = false, showSummaryWithName = false, showPortrait = false, showWarning = false, centerInHorizontal = true)
public class RecallMessageItemProvider extends IContainerItemProvider.MessageProvider<RecallNotificationMessage> {
    private static class ViewHolder {
        TextView contentTextView;
    }

    @Override
    public Spannable getContentSummary(RecallNotificationMessage data) {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, RecallNotificationMessage data) {
        // A null message or a null or empty operator id yields no summary at all.
        if (data == null || TextUtils.isEmpty(data.getOperatorId()))
            return null;
        return new SpannableString("she has recaled a message");
    }

    @Override
    public void onItemClick(View view, int position, RecallNotificationMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, RecallNotificationMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = (TextView) view.findViewById(R.id.rc_msg);
        // LinkMovementMethod lets links inside the notice text react to taps.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, RecallNotificationMessage content, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // When either argument is null the view keeps whatever text it showed before.
        if (content != null && data != null) {
            // No separator is inserted between the name and the localized string.
            String operator = content.getOperatorId() != null && content.getOperatorId().equals(RongIMClient.getInstance().getCurrentUserId()) ? "You" : "she";
            // The prefix chosen above is "You" when the operator id equals the current user id and
            // "she" otherwise, including a null operator id; an id matching the signed-in user
            // gives "You" followed directly by the rc_recalled_a_message string.
            String cont = operator + RongContext.getInstance().getString(R.string.rc_recalled_a_message);
            holder.contentTextView.setText(cont);
        }
    }
}
