/*
 * Static registry from message-content class to handler. register fills it, and getDate hands each
 * received message to the handler of its content's class.
 */
package io.rong.imkit.unuiprovider;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * The handlers of the message types that show no bubble (call signals, payments); every received
 * message passes through here.
 */
public class RongCustomMessageManager {

    public interface MessageHandler {
        void handle(Message message);
    }

    /**
     * Keys are exact classes, so a subclass of a registered type finds no handler; the HashMap is
     * not synchronized.
     */
    private static final Map<Class<? extends MessageContent>, MessageHandler> HANDLERS = new HashMap<>();

    public static void register(Class<? extends MessageContent> type, MessageHandler handler) {
        // Registering a type a second time replaces its earlier handler.
        HANDLERS.put(type, handler);
    }

    /** Hands the message to the handler of its type, if it has one. */
    public static void getDate(Message message) {
        // Looked up by the content's runtime class, so the message must carry content; types with
        // no handler are passed over silently.
        MessageHandler handler = HANDLERS.get(message.getContent().getClass());
        if (handler != null) {
            handler.handle(message);
        }
    }
}
