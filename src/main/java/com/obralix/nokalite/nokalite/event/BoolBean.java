/*
 * Holds one public, mutable boolean value.
 */
package com.obralix.nokalite.nokalite.event;

public class BoolBean {
    public boolean flag;

    public BoolBean(boolean flag) {
        this.flag = flag;
    }
}
