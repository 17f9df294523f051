/*
 * Handles a message of its registered type by asking NokaService to load the account again; the
 * message content is never read.
 */
package io.rong.imkit.unuiprovider;

import com.obralix.service.noka.NokaService;
import com.obralix.service.router.ServiceLocator;

import io.rong.imlib.model.Message;

/**
 * The user was given a free call: the account (with its free calls) is loaded again.
 */
public class FreeLinkMessageProvider implements RongCustomMessageManager.MessageHandler {

    @Override
    public void handle(Message message) {
        ServiceLocator.getService(NokaService.class).refreshAccount(true);
    }
}
