/*
 * One sign-in result held as public string fields. BaseAuth.fillAuthInfo copies them out of a
 * Bundle using the keys below, and BaseAuth.isAuthed reads uid, expiredTime and updateTime to
 * judge whether the login is still valid.
 */
package com.dordeno.auth.api;

public class AuthInfo {

    public String accessToken;

    public String expiredTime;

    public String uid;

    public String mName;

    public String nickname;

    public String gender;

    public String avatar;

    public String updateTime;

    public String unionId;

    /**
     * Bundle keys for the fields above. Each field is filled from the key with the matching name,
     * except mName, which comes from NAME_KEY.
     */
    public static class UserInfoKeys {
        public static final String ACCESS_TOKEN_KEY = "accesstoken";
        public static final String UID_KEY = "uid";
        public static final String UNION_ID_KEY = "unionid";
        public static final String PHONE_NUMBER_KEY = "phoneNumber";
        public static final String NICKNAME_KEY = "nickname";
        public static final String AVATAR_KEY = "avatar";
        public static final String NAME_KEY = "name";
        public static final String GENDER_KEY = "gender";
        public static final String UPDATE_TIME_KEY = "updatetime";
        public static final String EXPIRED_TIME_KEY = "expiredtime";
        public static final String DESCRIPTION_KEY = "description";
        public static final String LOCATION_KEY = "location";
    }
}
