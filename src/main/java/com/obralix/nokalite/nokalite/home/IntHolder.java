/*
 * A mutable int box; callers read and write its public value field directly.
 */
package com.obralix.nokalite.nokalite.home;

public class IntHolder {

    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
