/*
 * Request body with public fields set directly; extra holds the event's details as one JSON
 * string.
 */
package io.rong.imkit.bean;

import com.obralix.nokalite.common.user.BaseAo;

/**
 * Tells the server of something the user did; extra is a JSON object.
 */
public class AppEventInformAo extends BaseAo {

    public String userId;
    public String event;
    public String extra;
}
