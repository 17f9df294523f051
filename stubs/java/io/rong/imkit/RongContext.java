/*
 * Stand-in for RongCloud IMKit's context (not served): the application context of the IM kit, its
 * event bus (chat screens subscribe to Message events on it) and the bubble providers registered
 * for each message type. It exists once RongIM.init has run.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

public class RongContext extends ContextWrapper {

    private static RongContext instance;

    private final EventBus eventBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context.getApplicationContext());
    }

    public static RongContext getInstance() {
        return instance;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        templates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return templates.get(type);
    }

    /** The app sets no conversation listeners. */
    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return null;
    }

    public RongIM.ConversationClickListener getConversationClickListener() {
        return null;
    }
}
