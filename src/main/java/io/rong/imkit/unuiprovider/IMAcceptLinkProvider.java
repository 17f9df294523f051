/*
 * Turns an accept message into a LINKEVENT on the default EventBus, with the channel, token and
 * uid the message carries.
 */
package io.rong.imkit.unuiprovider;

import com.obralix.service.data.EventBusBaseData;

import io.rong.imkit.custommessage.IMAcceptLinkMessage;
import io.rong.imlib.model.Message;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * The other side took the call: the call screen is told the channel to join, as the socket tells it.
 */
public class IMAcceptLinkProvider implements RongCustomMessageManager.MessageHandler {

    @Override
    public void handle(Message message) {
        // The cast requires that this handler be registered only for IMAcceptLinkMessage.
        IMAcceptLinkMessage accept = (IMAcceptLinkMessage) message.getContent();
        EventBusBaseData data = new EventBusBaseData();
        // Listeners tell this event apart by KEY and read the three values under these map keys.
        data.KEY = EventBusBaseData.LINKEVENT;
        data.map = new HashMap<>();
        data.map.put("channel", accept.getChannel());
        data.map.put("token", accept.getToken());
        data.map.put("uid", accept.getUid());
        EventBus.getDefault().post(data);
    }
}
