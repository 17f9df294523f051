/*
 * Stand-in for RongCloud IMKit's chat list adapter (not served): the conversation's messages in
 * order of their sent time, each shown by the provider registered for its content type (the
 * unknown-message provider for any other) inside the row's content container.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.provider.UnknownMessageItemProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.UnknownMessage;

/**
 * Keeps the chat rows as a list of UIMessage and fills each row's container with the view of the
 * provider registered for the message content's class. If that class has no provider, the provider
 * for UnknownMessage is used, and failing that a new UnknownMessageItemProvider. A reused row
 * keeps its child view only while the container's tag is that same provider and it holds exactly
 * one child.
 */
public class MessageListAdapter extends BaseAdapter {

    protected final Context mContext;
    private final List<UIMessage> items = new ArrayList<>();

    public MessageListAdapter(Context context) {
        mContext = context;
    }

    public void add(UIMessage item) {
        items.add(item);
    }

    public void add(UIMessage item, int position) {
        items.add(position, item);
    }

    public void remove(int position) {
        items.remove(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getMessageId();
    }

    /** The position of the message with this id, or -1. */
    public int findPosition(long messageId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMessageId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    /** Where a message sent at this time goes: after every message sent at or before it. */
    public int getPositionBySendTime(long sentTime) {
        int position = items.size();
        while (position > 0 && items.get(position - 1).getSentTime() > sentTime) {
            position--;
        }
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        return new FrameLayout(context);
    }

    protected ViewGroup getContentContainer(View row) {
        return (ViewGroup) row;
    }

    @SuppressWarnings("unchecked")
    protected void bindView(View row, int position, UIMessage data) {
        ViewGroup container = getContentContainer(row);
        IContainerItemProvider.MessageProvider provider = providerOf(data);
        if (container.getTag() != provider || container.getChildCount() != 1) {
            container.removeAllViews();
            container.addView(provider.newView(mContext, container));
            container.setTag(provider);
        }
        provider.bindView(container.getChildAt(0), position, data.getContent(), data);
    }

    protected IContainerItemProvider.MessageProvider providerOf(UIMessage data) {
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
        if (provider == null) {
            provider = RongContext.getInstance().getMessageTemplate(UnknownMessage.class);
        }
        return provider != null ? provider : new UnknownMessageItemProvider();
    }
}
