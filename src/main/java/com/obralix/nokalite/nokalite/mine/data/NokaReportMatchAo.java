/*
 * Request for LoginApi.reportMatch; hasVideo and index are sent as strings.
 */
package com.obralix.nokalite.nokalite.mine.data;

import com.obralix.nokalite.common.user.BaseAo;

public class NokaReportMatchAo extends BaseAo {

    public String hasVideo;
    public String userId;

    public String index;
}
