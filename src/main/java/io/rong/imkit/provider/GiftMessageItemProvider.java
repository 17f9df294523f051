/*
 * Renders gift messages as a bubble holding the gift's picture and a line naming the gift and its
 * count; the conversation list shows them as [Gift]. newView caches the row's child views in a
 * ViewHolder kept as the view's tag, and bindView reads it back, so bindView must only get views
 * this provider made.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.rong.imkit.R;
import io.rong.imkit.custommessage.GiftMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * A gift in a chat: its picture, name and count, on the sender's side.
 */
@ProviderTag(messageContent = GiftMessage.class, centerInHorizontal = false, showPortrait = true)
public class GiftMessageItemProvider extends IContainerItemProvider.MessageProvider<GiftMessage> {

    @Override
    public Spannable getContentSummary(GiftMessage giftMessage) {
        return new SpannableString("[Gift]");
    }

    /**
     * Holds the looked-up child views so each bind skips findViewById.
     */
    class ViewHolder {
        View rootView;
        ImageView ivGiftPic;
        TextView message;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The row is inflated without a parent, so the root element's layout params are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift_message, null);
        ViewHolder holder = new ViewHolder();
        holder.rootView = view.findViewById(R.id.rootView);
        holder.ivGiftPic = view.findViewById(R.id.ivGiftPic);
        holder.message = view.findViewById(R.id.textView);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, GiftMessage giftMessage, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        Resources resources = v.getContext().getResources();
        // Sent gifts get the right bubble with white text, and received ones get the left bubble
        // with black text. Both branches set both properties, so a recycled row never keeps the
        // other side's look.
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            holder.message.setTextColor(resources.getColor(R.color.white));
        } else {
            holder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            holder.message.setTextColor(resources.getColor(R.color.black));
        }
        // The string resource takes the gift's name and count as its two format arguments.
        holder.message.setText(resources.getString(R.string.str_gift_message, giftMessage.getGiftName(), giftMessage.getGiftNum()));
        Glide.with(v.getContext()).load(giftMessage.getGiftPic()).into(holder.ivGiftPic);
    }

    /**
     * Taps on a gift do nothing.
     */
    @Override
    public void onItemClick(View view, int position, GiftMessage content, UIMessage message) {
    }
}
