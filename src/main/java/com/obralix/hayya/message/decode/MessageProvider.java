/*
 * Source of receivers for a message class, with a validity check.
 */
package com.obralix.hayya.message.decode;

import com.obralix.service.message.MessageReceiver;

import java.util.List;

public interface MessageProvider {
    List<MessageReceiver> findReceivers(Class clazz);
    boolean valid();
}
