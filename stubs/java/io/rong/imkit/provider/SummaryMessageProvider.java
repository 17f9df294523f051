/*
 * Part of the RongCloud IMKit stand-in (not served): the stock bubble providers show their
 * message's one-line summary as plain text.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

abstract class SummaryMessageProvider<T extends MessageContent> extends IContainerItemProvider.MessageProvider<T> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    @Override
    public void bindView(View v, int position, T content, UIMessage message) {
        ((TextView) v).setText(getContentSummary(v.getContext(), content));
    }

    /**
     * Taps do nothing here, where IMKit's stock bubbles open images and play voice messages.
     */
    @Override
    public void onItemClick(View view, int position, T content, UIMessage message) {
    }
}
