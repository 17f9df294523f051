/*
 * Request parameters for the gift catalogue query, sent inside a BusinessAo. GiftServiceImpl fills
 * only userId and goodsSecondCategory; every other field is left null.
 */
package whh.gift.bean;

import com.obralix.nokalite.common.user.BaseAo;

public class GiftAo extends BaseAo{

    public String userId;

    public String age;

    /** 礼物二级类目*/
    public Integer goodsSecondCategory;

    public Integer identification;

    public Integer genderFlag;

    public String lang;

    public String receiverAppId;

    public String receiverNickName;

    public String receiverUserId;

    public String goodsId;

    public String goodsNum;

    public String sendGiftSerialNum;

    public String senderNickName;

    public String roomId;

    public Integer sendType;

    //商品版本
    public Integer goodsVersion;

    //播放时长
    public Integer effectDuration;

}
