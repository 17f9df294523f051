/*
 * Serializable event payload: KEY holds the event kind and map carries string extras. The static
 * fields list the key values in use, each a distinct numeric string, with their meanings given in
 * the comments beside them.
 */
package com.obralix.service.data;

import java.io.Serializable;
import java.util.HashMap;

public class EventBusBaseData implements Serializable {
    public String KEY;
    public HashMap<String, String> map;
    public static String LINKEVENT ="1"; //连麦结束
    public static String IMNUMCHANGE ="2"; //IM人数更新
    public static String RobotLinkInsertMessage="3"; //机器人连麦成功
    public static String RejectedForLianM="4"; //拒绝连麦邀请
    public static String AccountBalanceInsufficient="5"; //余额不足
    public static String ExitChannelMessage="6"; //自己退出
    public static String AccountBalanceChanged="7"; //余额变化
    public static String StartLiveActivity="8"; //开启房间
    public static String SpecialEffectGift="9"; //开启特效
    public static String userInfoChange="10";

    public static String closeVipActivity="11"; //关闭vip礼遇试用页面

}
