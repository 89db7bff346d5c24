package com.yy;

public final class R {
    public static final class anim {
        public static final int activity_no_anim = 2130968579;
        public static final int activity_slide_in_right = 2130968582;
        public static final int activity_slide_out_right = 2130968583;
        public static final int in_from_right = 2130968585;
    }
    public static final class attr {
        public static final int roundHeight = 2130771969;
        public static final int roundWidth = 2130771968;
    }
    public static final class color {
        public static final int black = 2131099649;
        public static final int cf_actionbar_left_btn_color = 2131099653;
        public static final int cf_actionbar_right_btn_color = 2131099654;
        public static final int cf_actionbar_title_text_color = 2131099652;
        public static final int dialog_btn_text_color = 2131099662;
        public static final int gray = 2131099650;
        public static final int new_msg_num_text_color = 2131099663;
        public static final int notification_dialog_title_color = 2131099661;
        public static final int personal_letter_tab_text_color_default = 2131099659;
        public static final int personal_letter_tab_text_color_focused = 2131099660;
        public static final int pull_listview_header_bg = 2131099657;
        public static final int pull_listview_text_color = 2131099658;
        public static final int tab_text_color_default = 2131099655;
        public static final int tab_text_color_focused = 2131099656;
        public static final int tab_text_color_selector = 2131099735;
        public static final int transparent = 2131099651;
        public static final int white = 2131099648;
    }
    public static final class dimen {
        public static final int action_bar_height = 2131165184;
        public static final int dialog_icon_width = 2131165190;
        public static final int footer_height = 2131165187;
        public static final int footer_padding = 2131165188;
        public static final int header_height = 2131165186;
        public static final int icon_num_text_size = 2131165185;
        public static final int insert_picture_dialog_tv_size = 2131165194;
        public static final int regist_age_picker_selector_title_high = 2131165193;
        public static final int tab_layout_default_height = 2131165189;
        public static final int tab_un_read_margin = 2131165192;
        public static final int toast_y_offset = 2131165191;
    }
    public static final class drawable {
        public static final int cf_actionbar_title_bg = 2130837549;
        public static final int common_dialog_left_btn_selector = 2130837552;
        public static final int common_dialog_right_btn_selector = 2130837553;
        public static final int custom_loading_icon = 2130837554;
        public static final int dialog_bg = 2130837564;
        public static final int dialog_button_left_default = 2130837565;
        public static final int dialog_button_left_foucsed = 2130837566;
        public static final int dialog_button_left_selector = 2130837567;
        public static final int dialog_button_right_default = 2130837569;
        public static final int dialog_button_right_foucsed = 2130837570;
        public static final int dialog_button_right_selector = 2130837571;
        public static final int dialog_delete = 2130837574;
        public static final int ic_launcher = 2130837596;
        public static final int icon_num_bg = 2130837598;
        public static final int loading_dialog_bg = 2130837628;
        public static final int no_shallow_nor = 2130837718;
        public static final int no_shallow_pre = 2130837719;
        public static final int ok_dark_nor = 2130837723;
        public static final int ok_dark_pre = 2130837724;
        public static final int pull_refresh_arrow_down = 2130837759;
        public static final int pull_refresh_arrow_up = 2130837760;
        public static final int refresh_tips_img = 2130837792;
        public static final int regist_age_picker_bg = 2130837795;
        public static final int regist_age_picker_btn_ok_bg_selector = 2130837796;
        public static final int regist_age_picker_btn_ok_default = 2130837797;
        public static final int regist_age_picker_btn_ok_focus = 2130837798;
        public static final int regist_age_picker_selector_title_line = 2130837799;
        public static final int tab_1_selector = 2130837881;
        public static final int tab_2_selector = 2130837882;
        public static final int tab_3_selector = 2130837883;
        public static final int tab_4_selector = 2130837884;
        public static final int tab_5_selector = 2130837885;
        public static final int tab_bg = 2130837886;
        public static final int tab_icon_1_default = 2130837887;
        public static final int tab_icon_1_focused = 2130837888;
        public static final int tab_icon_2_default = 2130837889;
        public static final int tab_icon_2_focused = 2130837890;
        public static final int tab_icon_3_default = 2130837891;
        public static final int tab_icon_3_focused = 2130837892;
        public static final int tab_icon_4_default = 2130837893;
        public static final int tab_icon_4_foucsed = 2130837894;
        public static final int tab_icon_5_default = 2130837895;
        public static final int tab_icon_5_foucsed = 2130837896;
        public static final int tab_icon_middle_default = 2130837897;
        public static final int tab_icon_middle_focused = 2130837898;
        public static final int tab_icon_middle_selector = 2130837899;
        public static final int tab_msg_num_bg = 2130837900;
        public static final int tab_msg_num_big_bg = 2130837901;
        public static final int toast_bg = 2130837905;
        public static final int upload_picture_dialog_btn_down_selector = 2130837925;
        public static final int upload_picture_dialog_btn_up_selector = 2130837926;
        public static final int uploadpicture_dialog_btn_down_default = 2130837927;
        public static final int uploadpicture_dialog_btn_down_icon = 2130837928;
        public static final int uploadpicture_dialog_btn_down_press = 2130837929;
        public static final int uploadpicture_dialog_btn_up_default = 2130837930;
        public static final int uploadpicture_dialog_btn_up_icon = 2130837931;
        public static final int uploadpicture_dialog_btn_up_press = 2130837932;
        public static final int youyuan_alertdialog_button_close = 2130837987;
        public static final int youyuan_alertdialog_button_right = 2130837988;
        public static final int youyuan_alertdialog_button_right_hover = 2130837989;
        public static final int youyuan_selector_alertdialog_button_mid = 2130837990;
        public static final int yy_list_selector_background = 2130837995;
        public static final int yy_list_selector_background_pressed = 2130837996;
    }
    public static final class id {
        public static final int bg_layout = 2131231044;
        public static final int btn_left = 2131230755;
        public static final int btn_right = 2131230757;
        public static final int button_layout = 2131231249;
        public static final int checkbox_item = 2131231572;
        public static final int delete_img = 2131231048;
        public static final int dialog_desc = 2131231248;
        public static final int dialog_message = 2131231247;
        public static final int dialog_msg_icon = 2131231246;
        public static final int dialog_msg_scroll = 2131231245;
        public static final int dialog_title = 2131231243;
        public static final int dialog_title_divider = 2131231244;
        public static final int footer_arrow = 2131231315;
        public static final int footer_hint_text = 2131231314;
        public static final int footer_progressbar = 2131231313;
        public static final int header_arrow = 2131231321;
        public static final int header_content = 2131231316;
        public static final int header_hint_text = 2131231318;
        public static final int header_hint_time = 2131231319;
        public static final int header_progressbar = 2131231320;
        public static final int header_text_layout = 2131231317;
        public static final int loading_dialog_complete = 2131231046;
        public static final int loading_dialog_progressBar = 2131231045;
        public static final int loading_message = 2131231047;
        public static final int local_picture = 2131230960;
        public static final int notif_relayout = 2131231242;
        public static final int radiobutton_item = 2131231573;
        public static final int tab_content_pager = 2131231542;
        public static final int tab_index = 2131230720;
        public static final int tab_middle_button = 2131231549;
        public static final int tab_mode_obj = 2131230721;
        public static final int tab_rb = 2131231541;
        public static final int tab_rb_layout_0 = 2131231544;
        public static final int tab_rb_layout_1 = 2131231545;
        public static final int tab_rb_layout_2 = 2131231546;
        public static final int tab_rb_layout_3 = 2131231547;
        public static final int tab_rb_layout_4 = 2131231548;
        public static final int tabs_rg = 2131231543;
        public static final int take_picture = 2131230959;
        public static final int textview_item = 2131231571;
        public static final int title_name = 2131230756;
        public static final int webview = 2131231555;
        public static final int youyuan_dialog_button_left = 2131231568;
        public static final int youyuan_dialog_button_middle = 2131231569;
        public static final int youyuan_dialog_button_right = 2131231570;
        public static final int youyuan_dialog_imageview_close_icon = 2131231561;
        public static final int youyuan_dialog_imageview_title_icon = 2131231560;
        public static final int youyuan_dialog_linearlayout_bottom = 2131231567;
        public static final int youyuan_dialog_linearlayout_middle = 2131231564;
        public static final int youyuan_dialog_linearlayout_top = 2131231559;
        public static final int youyuan_dialog_listview_middle = 2131231566;
        public static final int youyuan_dialog_textview_middle = 2131231565;
        public static final int youyuan_dialog_textview_title = 2131231562;
        public static final int youyuan_dialog_view_divider = 2131231563;
        public static final int yy_toast_id = 2131230722;
    }
    public static final class layout {
        public static final int action_bar_title = 2130903043;
        public static final int dialog_button = 2130903068;
        public static final int insert_picture_dialog_layout = 2130903083;
        public static final int loading_dialog_layout = 2130903093;
        public static final int notification_dialog_layout = 2130903134;
        public static final int pull_refresh_footer = 2130903148;
        public static final int pull_refresh_header = 2130903149;
        public static final int tab_item_layout = 2130903186;
        public static final int tab_layout = 2130903187;
        public static final int web_view_layout = 2130903194;
        public static final int youyuan_dialog_alert = 2130903196;
        public static final int youyuan_dialog_alert_select_dialog_item = 2130903197;
        public static final int youyuan_dialog_alert_select_dialog_multichoice = 2130903198;
        public static final int youyuan_dialog_alert_select_dialog_singlechoice = 2130903199;
    }
    public static final class string {
        public static final int app_name = 2131296256;
        public static final int footer_hint_load_failed = 2131296283;
        public static final int footer_hint_load_normal = 2131296281;
        public static final int footer_hint_load_ready = 2131296282;
        public static final int header_hint_refresh_loading = 2131296279;
        public static final int header_hint_refresh_normal = 2131296277;
        public static final int header_hint_refresh_ready = 2131296278;
        public static final int header_hint_refresh_time = 2131296280;
        public static final int loading_text = 2131296284;
        public static final int str_application_error = 2131296271;
        public static final int str_cant_insert_album = 2131296275;
        public static final int str_dont_have_camera_app = 2131296274;
        public static final int str_friday = 2131296269;
        public static final int str_hotel_kilometer = 2131296273;
        public static final int str_hotel_meter = 2131296272;
        public static final int str_hoursago = 2131296261;
        public static final int str_loading_default_hint = 2131296276;
        public static final int str_local_picture = 2131296259;
        public static final int str_minsago = 2131296262;
        public static final int str_minsago_str = 2131296260;
        public static final int str_monday = 2131296265;
        public static final int str_saturday = 2131296270;
        public static final int str_secondago = 2131296263;
        public static final int str_sunday = 2131296264;
        public static final int str_take_picture = 2131296258;
        public static final int str_thursday = 2131296268;
        public static final int str_tuesday = 2131296266;
        public static final int str_upload_photos = 2131296257;
        public static final int str_wednesday = 2131296267;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
        public static final int alert_dialog = 2131361796;
        public static final int tab_rb_item = 2131361794;
        public static final int YouYuanTheme_Dialog = 2131361795;
    }
    public static final class styleable {
        public static final int[] RoundAngleImageView = { 0x7f010000, 0x7f010001 };
        public static final int RoundAngleImageView_roundHeight = 1;
        public static final int RoundAngleImageView_roundWidth = 0;
    }
}
