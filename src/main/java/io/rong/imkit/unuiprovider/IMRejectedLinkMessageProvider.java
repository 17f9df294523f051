/*
 * Turns a reject message into a RejectedForLianM event on the default EventBus that carries the
 * reason.
 */
package io.rong.imkit.unuiprovider;

import com.obralix.service.data.EventBusBaseData;

import io.rong.imkit.custommessage.IMRejectedLinkMessage;
import io.rong.imlib.model.Message;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * The other side turned the call down: the call screen is told, with the reason.
 */
public class IMRejectedLinkMessageProvider implements RongCustomMessageManager.MessageHandler {

    @Override
    public void handle(Message message) {
        EventBusBaseData data = new EventBusBaseData();
        data.KEY = EventBusBaseData.RejectedForLianM;
        data.map = new HashMap<>();
        // The cast requires that this handler be registered only for IMRejectedLinkMessage;
        // listeners find the reason under "reason".
        data.map.put("reason", ((IMRejectedLinkMessage) message.getContent()).getReason());
        EventBus.getDefault().post(data);
    }
}
