package com.obralix.nokalite.nokalite;

/**
 * The app module's resources, by the names its code reads: each field is the R field of the same
 * name.
 */
public final class AppResources {

    public static final class IdRes {
        public static final int bannerViewPager = R.id.bannerViewPager;
        public static final int circleIndicator = R.id.circleIndicator;
        public static final int constraintLayout = R.id.constraintLayout;
        public static final int dialog_button_end = R.id.dialog_button_end;
        public static final int dialog_button_start = R.id.dialog_button_start;
        public static final int dialog_des = R.id.dialog_des;
        public static final int dialog_logo = R.id.dialog_logo;
        public static final int dialog_title = R.id.dialog_title;
        public static final int et_aboutme = R.id.et_aboutme;
        public static final int et_nickname = R.id.et_nickname;
        public static final int fl_content = R.id.fl_content;
        public static final int guide_view = R.id.guide_view;
        public static final int img_background = R.id.img_background;
        public static final int iv_add = R.id.iv_add;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int iv_avatar_anchor = R.id.iv_avatar_anchor;
        public static final int iv_avatar_mine = R.id.iv_avatar_mine;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_bg = R.id.iv_bg;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_lock = R.id.iv_lock;
        public static final int iv_play = R.id.iv_play;
        public static final int iv_room_thumb = R.id.iv_room_thumb;
        public static final int ll_codes = R.id.ll_codes;
        public static final int ll_dialog = R.id.ll_dialog;
        public static final int parent = R.id.parent;
        public static final int pb_loading = R.id.pb_loading;
        public static final int recyclerView = R.id.recyclerView;
        public static final int rl_root = R.id.rl_root;
        public static final int rv_pop_purchase = R.id.rv_pop_purchase;
        public static final int secretImageView = R.id.secretImageView;
        public static final int tips_img = R.id.tips_img;
        public static final int tips_text = R.id.tips_text;
        public static final int tv_age = R.id.tv_age;
        public static final int tv_amount = R.id.tv_amount;
        public static final int tv_amount_fake = R.id.tv_amount_fake;
        public static final int tv_balance = R.id.tv_balance;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_center = R.id.tv_center;
        public static final int tv_code0 = R.id.tv_code0;
        public static final int tv_code1 = R.id.tv_code1;
        public static final int tv_code2 = R.id.tv_code2;
        public static final int tv_code3 = R.id.tv_code3;
        public static final int tv_code4 = R.id.tv_code4;
        public static final int tv_code5 = R.id.tv_code5;
        public static final int tv_confirm = R.id.tv_confirm;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_diamonds = R.id.tv_diamonds;
        public static final int tv_ensure = R.id.tv_ensure;
        public static final int tv_hot = R.id.tv_hot;
        public static final int tv_limit = R.id.tv_limit;
        public static final int tv_limit_about_me = R.id.tv_limit_about_me;
        public static final int tv_mustupdate = R.id.tv_mustupdate;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_no_more = R.id.tv_no_more;
        public static final int tv_number = R.id.tv_number;
        public static final int tv_online = R.id.tv_online;
        public static final int tv_online_dot = R.id.tv_online_dot;
        public static final int tv_price = R.id.tv_price;
        public static final int tv_room_title = R.id.tv_room_title;
        public static final int tv_save = R.id.tv_save;
        public static final int tv_skip = R.id.tv_skip;
        public static final int tv_skip_bg = R.id.tv_skip_bg;
        public static final int tv_tip = R.id.tv_tip;
        public static final int tv_tip_99 = R.id.tv_tip_99;
        public static final int tv_unlock = R.id.tv_unlock;
        public static final int tv_update_small = R.id.tv_update_small;
        public static final int v_cursor0 = R.id.v_cursor0;
        public static final int v_cursor1 = R.id.v_cursor1;
        public static final int v_cursor2 = R.id.v_cursor2;
        public static final int v_cursor3 = R.id.v_cursor3;
        public static final int v_cursor4 = R.id.v_cursor4;
        public static final int v_cursor5 = R.id.v_cursor5;
        public static final int v_edit_codeNum = R.id.v_edit_codeNum;
    }

    public static final class LayoutRes {
        public static final int activity_edit_bio = R.layout.activity_edit_bio;
        public static final int activity_edit_name = R.layout.activity_edit_name;
        public static final int activity_purchase = R.layout.activity_purchase;
        public static final int dateu_permission_dialog = R.layout.dateu_permission_dialog;
        public static final int dateu_vip_package_item = R.layout.dateu_vip_package_item;
        public static final int dialog_update = R.layout.dialog_update;
        public static final int edittext_verification_code = R.layout.edittext_verification_code;
        public static final int item_anchored_menu = R.layout.item_anchored_menu;
        public static final int freecall_dialog = R.layout.freecall_dialog;
        public static final int home_dialog = R.layout.home_dialog;
        public static final int home_purchase_item = R.layout.home_purchase_item;
        public static final int item_anchor_image = R.layout.item_anchor_image;
        public static final int item_secret_pic = R.layout.item_secret_pic;
        public static final int item_secret_pic_pager = R.layout.item_secret_pic_pager;
        public static final int layout_refresh_footer = R.layout.layout_refresh_footer;
        public static final int layout_report_popwindow = R.layout.layout_report_popwindow;
        public static final int layout_room_list_fake_item = R.layout.layout_room_list_fake_item;
        public static final int layout_room_list_item = R.layout.layout_room_list_item;
        public static final int live_diamonds_dialog = R.layout.live_diamonds_dialog;
        public static final int live_onetoone_vip_banner = R.layout.live_onetoone_vip_banner;
        public static final int live_vip_dialog_new = R.layout.live_vip_dialog_new;
        public static final int match_dialog = R.layout.match_dialog;
        public static final int popview_purchase = R.layout.popview_purchase;
        public static final int vipbanner_item = R.layout.vipbanner_item;
    }

    public static final class StringRes {
        public static final int live_onetoone_has_been_report = R.string.live_onetoone_has_been_report;
        public static final int str_home_hightlight_view_tips = R.string.str_home_hightlight_view_tips;
        public static final int str_network_error = R.string.str_network_error;
        public static final int str_no_new = R.string.str_no_new;
        public static final int str_save = R.string.str_save;
        public static final int str_tips_des = R.string.str_tips_des;
    }

    public static final class DrawableRes {
        public static final int live_dateu_online_dot = R.drawable.live_dateu_online_dot;
        public static final int live_dateu_online_dot_busy = R.drawable.live_dateu_online_dot_busy;
        public static final int live_dateu_online_dot_off = R.drawable.live_dateu_online_dot_off;
        public static final int live_onetoone_gray_radius = R.drawable.live_onetoone_gray_radius;
        public static final int live_onetoone_male_bg = R.drawable.live_onetoone_male_bg;
        public static final int live_onetoone_shape_sex_age_bg = R.drawable.live_onetoone_shape_sex_age_bg;
        public static final int live_onetoone_white_radius = R.drawable.live_onetoone_white_radius;
        public static final int metu_pic_place_holder = R.drawable.metu_pic_place_holder;
    }

    public static final class StyleableResources {
        public static final int[] ArcGradientView = R.styleable.ArcGradientView;
        public static final int ArcGradientView_p_arc_endColor = R.styleable.ArcGradientView_p_arc_endColor;
        public static final int ArcGradientView_p_arc_startColor = R.styleable.ArcGradientView_p_arc_startColor;
        public static final int[] Banner = R.styleable.Banner;
        public static final int Banner_banner_layout = R.styleable.Banner_banner_layout;
        public static final int Banner_delay_time = R.styleable.Banner_delay_time;
        public static final int Banner_image_scale_type = R.styleable.Banner_image_scale_type;
        public static final int Banner_indicator_drawable_selected = R.styleable.Banner_indicator_drawable_selected;
        public static final int Banner_indicator_drawable_unselected = R.styleable.Banner_indicator_drawable_unselected;
        public static final int Banner_indicator_height = R.styleable.Banner_indicator_height;
        public static final int Banner_indicator_margin = R.styleable.Banner_indicator_margin;
        public static final int Banner_indicator_width = R.styleable.Banner_indicator_width;
        public static final int Banner_is_auto_play = R.styleable.Banner_is_auto_play;
        public static final int Banner_scroll_time = R.styleable.Banner_scroll_time;
    }
}
