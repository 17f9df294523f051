/*
 * Converts an OrientationMessage into the class registered for its msgType by parsing its content
 * string with Gson. An unregistered type yields null, which the dispatcher then drops instead of
 * delivering.
 */
package com.obralix.hayya.message.decode;

import com.obralix.hayya.message.protocol.OrientationMessage;
import com.google.gson.Gson;

public class OrientationCodec extends TypedCodec<OrientationMessage> {

    Gson gson = new Gson();
    @Override
    public Object convert(OrientationMessage orientationMessage) {
        return decodeOrientation((OrientationMessage) orientationMessage);
    }

    public Object decodeOrientation(OrientationMessage orientationMessage) {
        Class targetClass = classFor(orientationMessage.getMsgType());
        if (null != targetClass) {
            return gson.fromJson(orientationMessage.getContent(), targetClass);
        }
        return null;
    }
}
