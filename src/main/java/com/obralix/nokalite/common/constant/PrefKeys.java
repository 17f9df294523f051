/*
 * String keys for saved settings. The values themselves are what gets stored, so changing one
 * leaves anything saved under the old string unread.
 */
package com.obralix.nokalite.common.constant;

/**
 * Keys of the app's settings in SpUtils.
 */
public class PrefKeys {

    /** The user has tapped through to rate the app on the store. */
    public static final String hadClickGoGpKey = "had_click_go_gp";
    /** Data of the last rating prompt. */
    public static final String hadOpenGoGpDataKey = "had_open_go_gp_data";
    /** A free call is available. */
    public static final String hadOneFreeChatKey = "had_one_free_chat";
    public static final String hadOpenMainActivityFirstKey = "had_open_main_activity_first";
    public static final String homeGuideKey = "home_guide";
    /** The official account's welcome has been shown. */
    public static final String message999Key = "message_999";
    public static final String SP_KEY_VIP_ICON_CLICKED = "vip_icon_clicked";
    public static final String KEY_FIRST_SYSTEM_MESSAGE = "first_system_message";
}
