/*
 * Integer codes that pick a sign-in provider. BaseAuth.AuthFactory.create maps only PHONE, GOOGLE
 * and FACEBOOK to a provider and throws RuntimeException for any other code.
 * AuthServiceImpl.getSnsName names the same three codes.
 */
package com.dordeno.auth.api;

public class AuthType {

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    /**
     * Code 3 selects AccountKitAuth in the factory, and getSnsName returns "phone" for it.
     */
    public static final int PHONE = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_10 = 10;


    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_20 = 20;

    /**
     * Code 25 selects GoogleAuth in the factory, and getSnsName returns "google" for it.
     */
    public static final int GOOGLE = 25;
    public static final int TYPE_26 = 26;
    public static final int TYPE_27 = 27;
    /**
     * Code 28 selects FacebookAuth in the factory, and getSnsName returns "facebook" for it.
     */
    public static final int FACEBOOK = 28;
    public static final int TYPE_29 = 29;
    public static final int TYPE_30 = 30;
    public static final int TYPE_31 = 31;
    public static final int TYPE_32 = 32;
    public static final int TYPE_33 = 33;
    public static final int TYPE_34 = 34;
    public static final int TYPE_35 = 35;
    public static final int TYPE_36 = 36;
    public static final int TYPE_37 = 37;
    public static final int TYPE_38 = 38;
    public static final int TYPE_39 = 39;
    public static final int TYPE_40 = 40;
    public static final int TYPE_41 = 41;
    public static final int TYPE_42 = 42;
    public static final int TYPE_43 = 43;
    public static final int TYPE_44 = 44;
    public static final int TYPE_45 = 45;
}
