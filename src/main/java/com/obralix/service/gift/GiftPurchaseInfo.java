/*
 * Plain data holder for a gift purchase: the sender's app and user ids, the receiver's ids and
 * nickname, the product and the cname.
 */
package com.obralix.service.gift;

public class GiftPurchaseInfo {

    public String appId;
    public String receiverAppId;
    public String receiverUserId;
    public String receiverNickName;
    public String productId;
    public String userId;
    public String cname;
}
