/*
 * Request for lookAnchorPrivateData, naming viewer and anchor and identifying the private item by
 * URL, id and type.
 */
package com.obralix.nokalite.nokalite.purchase.data;

import com.obralix.nokalite.common.user.BaseAo;

public class SecretPicAO extends BaseAo {

    public String userId;
    public String anchorAppId;
    public String anchorUserId;
    public String secretUrl;
    public String secretId;

    public Integer privateDataType;

}
