/*
 * Holds one public, mutable int value.
 */
package com.obralix.nokalite.nokalite.event;

public class IntBean {
    public int value;

    public IntBean(int value) {
        this.value = value;
    }
}
