/*
 * Serializable record of one gift's catalogue, pricing, effect and receiver data, stored as public
 * fields with no logic of its own.
 */
package whh.gift.bean;

import java.io.Serializable;
import java.util.List;

public class GiftBean implements Serializable{

    public String gmtModify;
    public int serial;
    public int subCategory;
    public String price;
    public String receiverHeadImg;
    public String receiverScore;
    public int superCategory;
    public String receiverReward;
    public String appId;
    public int productId;
    public String previewUrl;
    public int effectSize;
    public String effect;
    public String id;
    public String gmtCreate;
    public String lang;
    public String title;
    public String operator;
    public int extendType;
    public int charm;
    public int effectDuration;
    public String receiverNickName;
    public String explain;
    public int version;
    public int status;
    public String url;
    public int minLevel;
    public String newEffect;
    public Object music;
    public int broadcast;

    /**
     * Per-item detail entries attached to this gift.
     */
    public List<PropDetailBean> details;
}
