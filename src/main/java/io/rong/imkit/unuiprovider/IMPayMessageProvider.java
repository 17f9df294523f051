/*
 * Posts a PayFinishEvent built with true on the default EventBus for every message of its
 * registered type; the message content is not read.
 */
package io.rong.imkit.unuiprovider;

import com.obralix.service.pay.PayFinishEvent;

import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * A purchase went through: the pages that show gold or VIP are told.
 */
public class IMPayMessageProvider implements RongCustomMessageManager.MessageHandler {

    @Override
    public void handle(Message message) {
        EventBus.getDefault().post(new PayFinishEvent(true));
    }
}
