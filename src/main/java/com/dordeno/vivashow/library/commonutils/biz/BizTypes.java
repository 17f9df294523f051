/*
 * Defines integer codes for business types and the string keys under which they are passed, and
 * maps each type code to a short name with a switch. Codes 0 to 10 have names; any other code gets
 * the default name.
 */
package com.dordeno.vivashow.library.commonutils.biz;

public class BizTypes {

    /**
     * Custom codes 1001 and 1002 have no case in getBizTypeName, so both come back as "unknow".
     */
    public static final int CUSTOM_TYPE_1001   = 1001;
    public static final int CUSTOM_TYPE_1002   = 1002;

    /**
     * Key strings for editor type and template ids; nothing in this class reads them.
     */
    public static final String EDITOR_TYPE_KEY         = "editor_type";
    public static final String EDITOR_TEMPLATE_IDS_KEY = "editor_template_ids";

    /**
     * Key for a bizType value; the TYPE_ codes below are the values placed under it.
     */
    public static final String BIZ_TYPE_KEY              = "bizType";
    public static final int    TYPE_NOTIFICATIONS        = 0;
    public static final int    TYPE_POST                 = 1;
    public static final int    TYPE_DRAFT                = 2;
    public static final int    TYPE_FEEDBACK             = 3;
    /**
     * TYPE_EDITOR_VIDEO_PHOTO, declared further down, also has the value 4.
     */
    public static final int    TYPE_SETTINGS             = 4;
    public static final int    TYPE_STATUS_SAVER         = 5;
    public static final int    TYPE_CAPTURE              = 6;
    public static final int    TYPE_LYRICS_VIDEO         = 7;
    public static final int    TYPE_CLIP                 = 8;
    public static final int    TYPE_GALLERY              = 9;
    public static final int    H5_TEMP_TYPE              = 10;

    //将类型号转换为名称
    public static final String getBizTypeName(int biztype){
        // The default stays when no case matches, so -1 or 11 returns "unknow".
        String name = "unknow";
        // Each case compares against one of the eleven codes 0 to 10. For example, 7 sets
        // "lyricsVideo" and 10 sets "h5temp".
        switch (biztype){
            case BizTypes.TYPE_NOTIFICATIONS:
                name = "notifications";
                break;
            case BizTypes.TYPE_POST:
                name = "post";
                break;
            case BizTypes.TYPE_DRAFT:
                name = "draft";
                break;
            case BizTypes.TYPE_FEEDBACK:
                name = "feedback";
                break;
            case BizTypes.TYPE_SETTINGS:
                name = "settings";
                break;
            case BizTypes.TYPE_STATUS_SAVER:
                name = "statusSaver";
                break;
            case BizTypes.TYPE_CAPTURE:
                name = "capture";
                break;
            case BizTypes.TYPE_LYRICS_VIDEO:
                name = "lyricsVideo";
                break;
            case BizTypes.TYPE_CLIP:
                name = "clip";
                break;
            case BizTypes.TYPE_GALLERY:
                name = "gallery";
                break;
            case BizTypes.H5_TEMP_TYPE:
                name = "h5temp";
                break;
            default:
                break;
        }
        return name;
    }

    // TYPE_VIDEO_PHOTO 视频加图片
    public static final int TYPE_EDITOR_VIDEO_PHOTO = 4;


}
