/*
 * Serializable member profile with two checks: whether the identification code marks a normal
 * user, and whether the member is a given user.
 */
package whh.gift.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class MemberBean implements Serializable {

    public int identification;
    public String gmtModified;
    public String avatarUrl;
    public int productId;
    public String appId;
    public int gender;
    public String userName;
    public String userId;
    public String age;
    public int uid;
    public String gmtCreate;
    public String starResource;

    /**
     * Codes 0 and 1 count as normal; any other value, such as 2, does not.
     */
    public boolean isNormal() {
        return identification == 1
                || identification == 0;
    }


    /**
     * TextUtils.equals tolerates nulls, so two null ids count as the same user.
     */
    public boolean isSelf(String owerId){
        return TextUtils.equals(userId, owerId);
    }

    @Override
    public String toString() {
        // Lists every field except starResource.
        return "MemberBean{" +
                "gmtModified='" + gmtModified + '\'' +
                ", identification=" + identification +
                ", productId=" + productId +
                ", appId='" + appId + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", gender='" + gender + '\'' +
                ", userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", age=" + age +
                ", uid=" + uid +
                ", gmtCreate='" + gmtCreate + '\'' +
                '}';
    }
}
