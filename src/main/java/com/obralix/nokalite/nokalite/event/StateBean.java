/*
 * Holds an int state, with named values 0 and 1.
 */
package com.obralix.nokalite.nokalite.event;

public class StateBean {
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;

    public int state;

    public StateBean(int state) {
        this.state = state;
    }
}
