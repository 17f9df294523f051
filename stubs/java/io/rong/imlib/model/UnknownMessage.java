/*
 * Stand-in for RongCloud IMLib (not served): a received message of a type that is not registered.
 */
package io.rong.imlib.model;

public class UnknownMessage extends MessageContent {

    @Override
    public byte[] encode() {
        return new byte[0];
    }
}
