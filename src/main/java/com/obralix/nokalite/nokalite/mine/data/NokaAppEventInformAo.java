/*
 * Request body for LoginApi.informAppEvent, giving a user id, an event and free-form extra text.
 */
package com.obralix.nokalite.nokalite.mine.data;

import com.obralix.nokalite.common.user.BaseAo;

public class NokaAppEventInformAo extends BaseAo {
    public String userId;
    public String event;

    public String extra;
}
