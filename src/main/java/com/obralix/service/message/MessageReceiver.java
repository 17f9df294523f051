/*
 * Generic callback that hands each received result of type T to onReceive.
 */
package com.obralix.service.message;

public interface MessageReceiver<T> {
    void onReceive(T result);
}
