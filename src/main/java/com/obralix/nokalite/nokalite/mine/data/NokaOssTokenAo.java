/*
 * Request for LoginApi.fetchOssToken, naming a config id, a file name and a country code.
 */
package com.obralix.nokalite.nokalite.mine.data;

import com.obralix.nokalite.common.user.BaseAo;

public class NokaOssTokenAo extends BaseAo {
    public String configId;
    public String fileName;
    public String countryCode;
}
