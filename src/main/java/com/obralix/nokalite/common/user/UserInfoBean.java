/*
 * User profile as parsed from the server. isVip, isAnchor and isFamily derive flags from vipStatus
 * and role, and getAge computes whole years from the yyyy-MM-dd birthday.
 */
package com.obralix.nokalite.common.user;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Calendar;

/**
 * The profile of a user as the server sends it.
 */
public class UserInfoBean implements Serializable {

    /** Role codes, as the socket's RoomInfo names them. */
    public static final String ROLE_ANCHOR = "3";
    public static final String ROLE_FAMILY = "6";

    public long id;
    public String userId;
    public String appId;
    public String nickname;
    public String headImg;
    /** 1 male, 0 female. */
    public int sex;
    /** yyyy-MM-dd */
    public String birthday;
    public String extendInfo;
    public long gold;
    public String role;
    /** 1 while the VIP subscription runs. */
    public int vipStatus;
    public String privatePhotoUrl;
    public String privateVideoUrl;
    /** The channel the user came from. */
    public String source;
    /** 0 on the login that made the account. */
    public int isRegister;

    public boolean isVip() {
        return vipStatus == 1;
    }

    public boolean isAnchor() {
        // The constant is the receiver of equals, so a null role gives false instead of throwing.
        return ROLE_ANCHOR.equals(role);
    }

    public boolean isFamily() {
        return ROLE_FAMILY.equals(role);
    }

    /**
     * Whole years since the birthday, "0" when it is not known.
     */
    public String getAge() {
        // The substrings below need at least 10 characters; anything shorter counts as unknown.
        if (TextUtils.isEmpty(birthday) || birthday.length() < 10) {
            return "0";
        }
        try {
            // Assumes yyyy-MM-dd: the year at 0 to 4, the month at 5 to 7, the day at 8 to 10; a
            // non-digit there throws and gives "0".
            int year = Integer.parseInt(birthday.substring(0, 4));
            int month = Integer.parseInt(birthday.substring(5, 7));
            int day = Integer.parseInt(birthday.substring(8, 10));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - year;
            // Calendar.MONTH counts from 0, hence the +1 to compare with the 1-based month in the
            // birthday.
            int nowMonth = now.get(Calendar.MONTH) + 1;
            // If the birthday has not yet come this year, one is subtracted: a year difference of
            // 30, the same month, today day 10 and birth day 15 gives 29.
            if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
                age--;
            }
            // A birthday in the future would give a negative age, so it is raised to 0.
            return String.valueOf(Math.max(age, 0));
        } catch (NumberFormatException e) {
            return "0";
        }
    }
}
