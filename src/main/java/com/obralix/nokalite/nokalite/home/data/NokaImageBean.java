/*
 * One recommended anchor entry from recommendAngle, filled from the JSON into public fields.
 */
package com.obralix.nokalite.nokalite.home.data;

import java.io.Serializable;

public class NokaImageBean implements Serializable {

    public String image;
    public String angleAppId;
    public String angleUserId;
    public String nickName;        //昵称Nickname
}
