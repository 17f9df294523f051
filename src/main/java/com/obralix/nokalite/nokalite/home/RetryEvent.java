/*
 * Carries one int, type, which is set at construction but stays public and writable.
 */
package com.obralix.nokalite.nokalite.home;

/**
 * Event: the user asked the room lists to load again after a network failure.
 */
public class RetryEvent {
    public int type;

    public RetryEvent(int type) {
        this.type = type;
    }
}
