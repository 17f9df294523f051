/*
 * Record of the gift push with getters only. Having no setters or constructor, its fields keep
 * Java defaults (null, and 0 for goodsNum) until something fills them by name from the push.
 */
package com.obralix.hayya.message.pojo;

import java.io.Serializable;

/**
 * Push 2003: a gift sent in the call, shown with its effect.
 */
public class SpecialEffectGift implements Serializable {

    private String senderUserId;
    private String senderNickName;
    private String senderHeadImage;
    private String receiverNickName;
    /** The gift's id, as the goods list gives it (GoodsReleaseResult.GoodsDto.id). */
    private String goodsId;
    private String goodsName;
    /**
     * The number of gifts sent; 0 when the push does not set it.
     */
    private int goodsNum;

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public String getSenderHeadImage() {
        return senderHeadImage;
    }

    public String getReceiverNickName() {
        return receiverNickName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }
}
