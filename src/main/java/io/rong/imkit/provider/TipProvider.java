/*
 * Shows centred tip messages without a portrait. newView inflates the tip layout and keeps its
 * text view in a tagged ViewHolder. bindView copies the message content into that view, and the
 * summary uses the same content.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.custommessage.TipMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = TipMessage.class, centerInHorizontal = true, showPortrait = false)
public class TipProvider extends IContainerItemProvider.MessageProvider<TipMessage> {
    private static class ViewHolder {
        TextView contentTextView;
    }

    @Override
    public Spannable getContentSummary(TipMessage tipMessage) {
        // Summaries come from the Context overload below; this one always gives null.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, TipMessage tipMessage) {
        // The tip content is shown unchanged as the summary.
        return new SpannableString(tipMessage.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TipMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, TipMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_tip_message, null);
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = (TextView) view.findViewById(R.id.rc_msg);
        // Lets links inside the tip text respond to taps.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, TipMessage content, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // If either argument is null the view keeps its previous text.
        if (content != null && data != null) {
            holder.contentTextView.setText(content.getContent());
        }
    }
}
