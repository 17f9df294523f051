/*
 * Parameters for the send gift order call, identifying the gift, the quantity, the receiver and
 * the sender.
 */
package whh.gift.bean;

import com.obralix.nokalite.common.user.BaseAo;

public class SendGiftAo extends BaseAo {

    public String goodsId;
    public String goodsNum;
    public String receiverAppId;
    public String receiverNickName;
    public String receiverUserId;
    public String userId;
    public String cname;
}
