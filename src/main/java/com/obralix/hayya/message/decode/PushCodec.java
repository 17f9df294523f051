/*
 * Converts a PushMessage by parsing its content with Gson into the class registered for its
 * msgType. It returns null, so nothing is dispatched, when the type is unregistered.
 */
package com.obralix.hayya.message.decode;

import com.obralix.hayya.message.pojo.PushMessage;
import com.google.gson.Gson;

public class PushCodec extends TypedCodec<PushMessage> {
    Gson gson=new Gson();
    @Override
    public Object convert(PushMessage pushMessage) {
        return decodePush(pushMessage);
    }

    public Object decodePush(PushMessage pushMessage) {
        Class targetClass = classFor(pushMessage.getMsgType());
        if (null != targetClass) {
            return gson.fromJson(pushMessage.getContent(), targetClass);
        }
        return null;
    }
}
