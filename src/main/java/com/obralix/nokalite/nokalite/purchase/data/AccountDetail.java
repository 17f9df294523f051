/*
 * Account snapshot from getUserAccountDetail with the gold balance, levels, VIP state, follow and
 * fan counts, and timestamps. gmtCreate and gmtModify are typed Object, so their runtime type
 * depends on the deserializer.
 */
package com.obralix.nokalite.nokalite.purchase.data;

import java.io.Serializable;

public class AccountDetail implements Serializable {

    public int id;

    public String userId;

    public String appId;

    public long gold;

    public int vigor;

    public int richLevel;

    public int starLevel;

    public int anchorLevel;

    public int vipLevel;

    public int vipStatus;

    public String vipExpire;

    public int follows;

    public int fans;

    /**
     * 兑换精力值
     */
    public int cashOutVigor;

    public int score;

    public int productId;

    public int hitSongCount;

    /**
     * 坐骑等级
     */
    public int rideLevel;


    public Object gmtCreate;

    public Object gmtModify;
}
