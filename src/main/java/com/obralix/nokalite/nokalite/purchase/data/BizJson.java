/*
 * Device details with os preset to Android; CreateOrderAo's bizJson comment points here.
 */
package com.obralix.nokalite.nokalite.purchase.data;

import java.io.Serializable;

public class BizJson implements Serializable {
    public String os = "Android";

    public String aaid;

    public String android_id;

    public String ip;
}
