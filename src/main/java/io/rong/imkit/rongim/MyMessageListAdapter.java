/*
 * Chat-list adapter that lays each row out from the ProviderTag on the message's provider class:
 * portrait visibility, side and centring. The base adapter binds the bubble content into
 * rc_content first, and this class then adjusts the row around it.
 */
package io.rong.imkit.rongim;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.MetUAsyncImageView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * The chat list's rows: the bubble with the sender's portrait on the sender's side; bubbles whose
 * provider asks for it are centred without portraits.
 */
public class MyMessageListAdapter extends MessageListAdapter {

    public MyMessageListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        // Takes layout params from the list but is not attached, since the list adds rows itself.
        return LayoutInflater.from(context).inflate(R.layout.rc_item_message, group, false);
    }

    @Override
    protected ViewGroup getContentContainer(View row) {
        return row.findViewById(R.id.rc_content);
    }

    @Override
    protected void bindView(View row, int position, UIMessage data) {
        super.bindView(row, position, data);
        ProviderTag tag = providerOf(data).getClass().getAnnotation(ProviderTag.class);
        boolean send = data.getMessageDirection() == Message.MessageDirection.SEND;
        MetUAsyncImageView left = row.findViewById(R.id.rc_left);
        MetUAsyncImageView right = row.findViewById(R.id.rc_right);
        // Only the portrait on the sender's side shows, and neither shows when the provider turns
        // portraits off; GONE frees their space.
        left.setVisibility(tag.showPortrait() && !send ? View.VISIBLE : View.GONE);
        // The row then aligns to the end for sent messages and to the start for received ones,
        // unless the provider asks to be centred.
        right.setVisibility(tag.showPortrait() && send ? View.VISIBLE : View.GONE);
        ((LinearLayout) row).setGravity(tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL : send ? Gravity.END : Gravity.START);
        // The avatar loads into the visible side's view only when portraits are shown and the user
        // has a portrait URI.
        UserInfo user = data.getUserInfo();
        if (tag.showPortrait() && user != null && user.getPortraitUri() != null) {
            (send ? right : left).setAvatar(user.getPortraitUri().toString(), 0);
        }
    }
}
