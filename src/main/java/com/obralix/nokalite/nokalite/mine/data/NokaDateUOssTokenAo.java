/*
 * Request for LoginApi.getOssToken; unlike most request types here it does not extend BaseAo, so
 * it declares its own sign, timestamp, productId and appKey.
 */
package com.obralix.nokalite.nokalite.mine.data;

import java.io.Serializable;

public class NokaDateUOssTokenAo implements Serializable {

    public String sign;

    public String timestamp;

    public String fileName;

    public String privatelyStore;

    public String productId;

    public String appKey;
}
