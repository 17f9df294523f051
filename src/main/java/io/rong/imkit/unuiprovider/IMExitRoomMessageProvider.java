/*
 * Posts an ExitChannelMessage event on the default EventBus whenever a message of its registered
 * type arrives, whatever the message holds.
 */
package io.rong.imkit.unuiprovider;

import com.obralix.service.data.EventBusBaseData;

import io.rong.imlib.model.Message;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * The other side left the call: the call screen is told.
 */
public class IMExitRoomMessageProvider implements RongCustomMessageManager.MessageHandler {

    @Override
    public void handle(Message message) {
        EventBusBaseData data = new EventBusBaseData();
        data.KEY = EventBusBaseData.ExitChannelMessage;
        // An empty map rather than null, so listeners can read it without a null check.
        data.map = new HashMap<>();
        EventBus.getDefault().post(data);
    }
}
