/*
 * Holds one public int code; of builds a new instance each call.
 */
package com.obralix.nokalite.nokalite.event;

public class EventFactory {
    public int code;

    public EventFactory(int code) {
        this.code = code;
    }

    public static EventFactory of(int code) {
        return new EventFactory(code);
    }
}
