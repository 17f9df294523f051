/*
 * Base for decoders that turn received socket data into objects and pass each result to the shared
 * dispatcher.
 */
package com.obralix.hayya.message.decode;

import com.obralix.hayya.message.dispatch.BaseDispatcher;
import com.ixdenex.live.up.socket.core.pojo.OriginalData;

public abstract class DecoderBase<T extends OriginalData> {
    protected BaseDispatcher dispatcher;

    public DecoderBase(BaseDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    protected abstract void decode(T data);
}
