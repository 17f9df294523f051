/*
 * Serializable room or anchor entry, read from the room-list and best-match responses. Gson fills
 * the public fields by matching JSON names.
 */
package com.obralix.nokalite.nokalite.home.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NokaRoomBean implements Serializable {

    public String uid;
    /**
     * When reading, Gson accepts either nickName or nickname in the JSON, so both spellings land
     * in this field. When writing, it uses nickName.
     */
    @SerializedName(value="nickName", alternate ={"nickname"} )
    public String nickName;
    public String token;
    public String appId;
    public String headImg;   //头像
    public String imgUrl;    //图片地址
    public String covers;

    public String secretUrl;
    public String videoUrl;   //观看地址
    public String callUrl;   //拨打地址

    public String description;

    public String cover;
    public String userName;
    public String hasVideo;
    public int gender;
        public int age;
        public String regionName;
    public int status;

    public boolean needGo;
    public  String index;

    public int hotFlag;
    public String afterMsg;
    /**
     * Filled from onlineNumber or numbers. Being an Integer, it stays null when neither key is
     * present.
     */
    @SerializedName(value="onlineNumber", alternate ={"numbers"} )
    public Integer onlineNumber;  // 在线人数
    public Integer roomMembers; // 房间成员数
    public int streamType;
    public String  userId;
    public int identification;
    public String  vsId;
}
