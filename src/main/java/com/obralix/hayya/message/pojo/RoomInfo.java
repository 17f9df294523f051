/*
 * Serializable record of a user in a room with all fields public and mutable: identity, profile,
 * gold, role and connection values, plus two derived checks.
 */
package com.obralix.hayya.message.pojo;

import java.io.Serializable;

public class RoomInfo implements Serializable {

    private static final int ROLE_NORMAL = 0;
    private static final int ROLE_TEST = 1;
    //普通管理员
    private static final int ROLE_ADMIN = 2;
    //主播
    private static final int ROLE_ANCHOR = 3;
    //机器人
    private static final int ROLE_ROBOT = 4;
    //运营人员/运营部
    private static final int ROLE_OPERATOR = 5;
    //运营团队负责人
    private static final int ROLE_FAMILY = 6;
    public boolean showLayer;


    public int streamType;

    public long gold;

    public int sex;//1:男 0:女

    public String resource;

    public String userId;

    public int uid;

    public String nickname;

    public String headImg;

    public String cname;

    public int age;

    public int likeNum;

    public int role;

    public String city;

    public String appId;

    public String token;


    /**
     * An unset sex is 0, so a freshly built RoomInfo reports isGirl true until sex is assigned.
     */
    public boolean isGirl() {
        return sex == 0;
    }

    /**
     * True only when role equals ROLE_ROBOT (4); the default role 0 is ROLE_NORMAL.
     */
    public boolean isRobot() {
        return role == ROLE_ROBOT;
    }
}
