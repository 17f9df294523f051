/*
 * Callback contract: receives the recalled message's list position, the message itself and its
 * recall notice.
 */
package io.rong.imkit.datanotify;

import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

/**
 * Told when a message at a list position was recalled (RecallBeanService).
 */
public interface RecallBean {

    void notifyDataChange(int position, Message message, RecallNotificationMessage recallMessage);
}
