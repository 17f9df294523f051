/*
 * Shared preference file name and the key under which the user's diamond count is stored in that
 * file.
 */
package whh.gift.preference;

public class GiftPrefKeys{

    /**
     * 礼物sp文件
     */
    public static final String PREF_FILE_GIFT = "SP_FILE_GIFT";

    /**
     * 用户钻石数
     */
    public static final String PREF_KEY_BEAN_NUM = "SP_FILE_GIFT_KEY_BEANNUM";

}
