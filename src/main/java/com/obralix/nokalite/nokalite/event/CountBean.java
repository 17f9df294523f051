/*
 * Holds one public, mutable int count.
 */
package com.obralix.nokalite.nokalite.event;

public class CountBean {
    public int count;

    public CountBean(int count) {
        this.count = count;
    }
}
