/*
 * Opens the video-call screen through IArgoraService for the sender of the message.
 */
package io.rong.imkit.unuiprovider;

import com.obralix.service.agora.IArgoraService;
import com.obralix.service.router.ServiceLocator;
import com.valnevo.framework.util.ContextProvider;

import io.rong.imlib.model.Message;

/**
 * An anchor asks the user to a call: the incoming call is shown.
 */
public class IMRequestLinkMessageProvider implements RongCustomMessageManager.MessageHandler {

    @Override
    public void handle(Message message) {
        // Only the sender's id comes from the message; every other argument is an empty string or
        // false.
        ServiceLocator.getService(IArgoraService.class).showVideoCall(ContextProvider.getContext(),
                message.getSenderUserId(), "", "", false, "", "");
    }
}
