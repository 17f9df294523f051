/*
 * Mirrors R's entries in nested classes named after R's own, one int per resource, so module code
 * can refer to AppResources.id, .layout, .string, .drawable and .dimen instead of R.
 */
package io.agora.openlive;

/**
 * The call module's resource ids, as the module's code reads them; each is the R field of the same
 * name.
 */
public final class AppResources {

    /**
     * View ids. Each field copies the R.id value when this class is initialized, so it always
     * equals the R.id field of the same name.
     */
    public static final class id {
        public static final int bsb_smooth = R.id.bsb_smooth;
        public static final int bsb_whitening = R.id.bsb_whitening;
        /**
         * Numbered ids such as checkbox0 to checkbox4 are separate ints whose values need not be
         * consecutive, so code has to name each one rather than count up from checkbox0.
         */
        public static final int checkbox0 = R.id.checkbox0;
        public static final int checkbox1 = R.id.checkbox1;
        public static final int checkbox2 = R.id.checkbox2;
        public static final int checkbox3 = R.id.checkbox3;
        public static final int checkbox4 = R.id.checkbox4;
        /**
         * content and title are this module's own R.id entries, not the platform's android.R.id
         * ids.
         */
        public static final int content = R.id.content;
        public static final int fragmentLayout = R.id.fragmentLayout;
        public static final int img_background = R.id.img_background;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int iv_beauty_back = R.id.iv_beauty_back;
        public static final int iv_beauty_close = R.id.iv_beauty_close;
        public static final int iv_vip_pic = R.id.iv_vip_pic;
        public static final int ll = R.id.ll;
        public static final int ll_dialog = R.id.ll_dialog;
        /**
         * rl_beauty_main_ and v_beauty_main_..._select each run from 1 to 5 plus custom and none.
         * tv_beauty_main_ runs only from 1 to 5, so it has no id for custom or none.
         */
        public static final int rl_beauty_main_1 = R.id.rl_beauty_main_1;
        public static final int rl_beauty_main_2 = R.id.rl_beauty_main_2;
        public static final int rl_beauty_main_3 = R.id.rl_beauty_main_3;
        public static final int rl_beauty_main_4 = R.id.rl_beauty_main_4;
        public static final int rl_beauty_main_5 = R.id.rl_beauty_main_5;
        public static final int rl_beauty_main_custom = R.id.rl_beauty_main_custom;
        public static final int rl_beauty_main_none = R.id.rl_beauty_main_none;
        public static final int rl_beauty_tab = R.id.rl_beauty_tab;
        public static final int title = R.id.title;
        public static final int tv_beauty_main_1 = R.id.tv_beauty_main_1;
        public static final int tv_beauty_main_2 = R.id.tv_beauty_main_2;
        public static final int tv_beauty_main_3 = R.id.tv_beauty_main_3;
        public static final int tv_beauty_main_4 = R.id.tv_beauty_main_4;
        public static final int tv_beauty_main_5 = R.id.tv_beauty_main_5;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_ensure = R.id.tv_ensure;
        public static final int tv_smooth_value = R.id.tv_smooth_value;
        public static final int tv_submit = R.id.tv_submit;
        public static final int tv_whitening_value = R.id.tv_whitening_value;
        public static final int v_beauty_main_1_select = R.id.v_beauty_main_1_select;
        public static final int v_beauty_main_2_select = R.id.v_beauty_main_2_select;
        public static final int v_beauty_main_3_select = R.id.v_beauty_main_3_select;
        public static final int v_beauty_main_4_select = R.id.v_beauty_main_4_select;
        public static final int v_beauty_main_5_select = R.id.v_beauty_main_5_select;
        public static final int v_beauty_main_custom_select = R.id.v_beauty_main_custom_select;
        public static final int v_beauty_main_none_select = R.id.v_beauty_main_none_select;
        public static final int vp_beauty = R.id.vp_beauty;
    }

    /**
     * Layout ids, copied from R.layout in the same way.
     */
    public static final class layout {
        public static final int activity_live_room = R.layout.activity_live_room;
        public static final int dialog_likescore = R.layout.dialog_likescore;
        public static final int live_onetoone_camera_beauty_tab_custom = R.layout.live_onetoone_camera_beauty_tab_custom;
        public static final int live_onetoone_camera_beauty_tab_main = R.layout.live_onetoone_camera_beauty_tab_main;
        public static final int live_onetoone_pop_beauty = R.layout.live_onetoone_pop_beauty;
        public static final int live_vip_dialog = R.layout.live_vip_dialog;
    }

    /**
     * String resource ids, not text; calling getString on the Resources that holds them turns them
     * into text.
     */
    public static final class string {
        public static final int nokalite_not_answer = R.string.nokalite_not_answer;
        public static final int nokalite_rejected = R.string.nokalite_rejected;
        public static final int rc_do_you_like = R.string.rc_do_you_like;
        public static final int str_call_declined = R.string.str_call_declined;
        public static final int str_duration = R.string.str_duration;
        public static final int str_vip_bean_content = R.string.str_vip_bean_content;
        public static final int str_vip_buy_message = R.string.str_vip_buy_message;
        public static final int str_vip_buy_subscribe = R.string.str_vip_buy_subscribe;
        public static final int str_vip_buy_top_up = R.string.str_vip_buy_top_up;
    }

    /**
     * Drawable ids from R.drawable; dimen below likewise holds a single R.dimen id.
     */
    public static final class drawable {
        public static final int dateu_purchase_coins = R.drawable.dateu_purchase_coins;
        public static final int iv_dialog_vip_bean = R.drawable.iv_dialog_vip_bean;
    }

    public static final class dimen {
        public static final int live_stat_margin_bottom = R.dimen.live_stat_margin_bottom;
    }

    /**
     * Private, because the class only groups constants and is not meant to be instantiated.
     */
    private AppResources() {
    }
}
