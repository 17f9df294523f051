/*
 * Serializable entry for one payment channel: its name, an icon string and a selection flag that
 * starts false.
 */
package com.ixronia.pay.response;

import java.io.Serializable;

public class PayWayResponse implements Serializable {

    public String payChannel;

    public String icon;

    public boolean isSelect;
}
