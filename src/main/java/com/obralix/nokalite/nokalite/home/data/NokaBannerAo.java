/*
 * Request fields for the banner list; HomeApi.getBanners wraps them in a BusinessAo. The boxed
 * Integer fields can stay null.
 */
package com.obralix.nokalite.nokalite.home.data;

import com.obralix.nokalite.common.user.BaseAo;

public class NokaBannerAo extends BaseAo {

    public String version;
    public String userId;
    public Integer modelCode;
    public Integer appType;
    public String lang;
    public String device;
}
