package com.vivo.ic.crashsdk;

public final class R {
    public final static class drawable {
        public final static int vivo_crash_btn_cancel_bg = 2131165539;
        public final static int vivo_crash_btn_cancel_bg_vos = 2131165540;
        public final static int vivo_crash_btn_text_bg = 2131165541;
        public final static int vivo_crash_dialog_bg_fos = 2131165542;
        public final static int vivo_crash_dialog_bg_vos = 2131165543;
        public final static int vivo_crash_dialog_cancel_bg = 2131165544;
        public final static int vivo_crash_dialog_cancel_bg_pressed = 2131165545;
        public final static int vivo_crash_dialog_cancel_bg_pressed_vos = 2131165546;
        public final static int vivo_crash_dialog_cancel_bg_vos = 2131165547;
        public final static int vivo_crash_list_center_background = 2131165548;
        public final static int vivo_crash_list_center_background_vos = 2131165549;
    }

    public final static class xml {
        public final static int vivo_crash_file_paths = 2131755016;
    }

    public final static class id {
        public final static int cancel = 2131230854;
        public final static int clear = 2131230885;
        public final static int line = 2131231091;
        public final static int msg = 2131231152;
        public final static int reInstallLayout = 2131231217;
        public final static int sub_title = 2131231329;
        public final static int title = 2131231369;
        public final static int title_content = 2131231371;
        public final static int update = 2131231450;
        public final static int updateLayout = 2131231451;
        public final static int vivo_crash_update_recommend = 2131231464;
    }

    public final static class style {
        public final static int vivo_crash_FOS_Theme = 2131624680;
        public final static int vivo_crash_VOS2_Theme = 2131624681;
        public final static int vivo_crash_dialog = 2131624682;
        public final static int vivo_crash_dialog_sytle = 2131624683;
        public final static int vivo_crash_other_os_Theme = 2131624684;
        public final static int vivo_crash_vivo_pad_Theme = 2131624685;
    }

    public final static class color {
        public final static int vivo_crash_black = 2131034377;
        public final static int vivo_crash_blue = 2131034378;
        public final static int vivo_crash_btn_bg_color_pressed_vos = 2131034379;
        public final static int vivo_crash_btn_bg_color_vos = 2131034380;
        public final static int vivo_crash_btn_text_color_vos = 2131034381;
        public final static int vivo_crash_clear_blue = 2131034382;
        public final static int vivo_crash_clear_blue_pressed = 2131034383;
        public final static int vivo_crash_dialog_background_vos = 2131034384;
        public final static int vivo_crash_dialog_content_text_color_vos = 2131034385;
        public final static int vivo_crash_gray = 2131034386;
        public final static int vivo_crash_gray_list = 2131034387;
        public final static int vivo_crash_line = 2131034388;
        public final static int vivo_crash_line_color_vos = 2131034389;
        public final static int vivo_crash_sub_title_text_color_vos = 2131034390;
        public final static int vivo_crash_title_text_color_vos = 2131034391;
        public final static int vivo_crash_white = 2131034392;
    }

    public final static class attr {
        public final static int vivo_crash_btn_background = 2130904051;
        public final static int vivo_crash_btn_background_color = 2130904052;
        public final static int vivo_crash_btn_cancel_background = 2130904053;
        public final static int vivo_crash_btn_margin_top_to_subtitle = 2130904054;
        public final static int vivo_crash_btn_padding_top_and_bottom = 2130904055;
        public final static int vivo_crash_btn_text_color = 2130904056;
        public final static int vivo_crash_btn_text_size = 2130904057;
        public final static int vivo_crash_dialog_background = 2130904058;
        public final static int vivo_crash_dialog_content_margin = 2130904059;
        public final static int vivo_crash_dialog_content_text_color = 2130904060;
        public final static int vivo_crash_dialog_content_text_size = 2130904061;
        public final static int vivo_crash_line_color = 2130904062;
        public final static int vivo_crash_sub_title_background_color = 2130904063;
        public final static int vivo_crash_sub_title_margin_top = 2130904064;
        public final static int vivo_crash_sub_title_text_color = 2130904065;
        public final static int vivo_crash_sub_title_text_size = 2130904066;
        public final static int vivo_crash_title_background_color = 2130904067;
        public final static int vivo_crash_title_margin_left = 2130904068;
        public final static int vivo_crash_title_margin_top = 2130904069;
        public final static int vivo_crash_title_text_color = 2130904070;
        public final static int vivo_crash_title_text_size = 2130904071;
    }

    public final static class dimen {
        public final static int vivo_crash_dialog_clear_tip_title_height = 2131100266;
        public final static int vivo_crash_dialog_list_height = 2131100267;
        public final static int vivo_crash_dialog_list_title_height = 2131100268;
        public final static int vivo_crash_dialog_text_size_common = 2131100269;
        public final static int vivo_crash_dialog_text_size_tip = 2131100270;
        public final static int vivo_crash_dialog_text_size_title = 2131100271;
        public final static int vivo_crash_dp_10 = 2131100272;
        public final static int vivo_crash_dp_11 = 2131100273;
        public final static int vivo_crash_dp_114 = 2131100274;
        public final static int vivo_crash_dp_12 = 2131100275;
        public final static int vivo_crash_dp_14 = 2131100276;
        public final static int vivo_crash_dp_16 = 2131100277;
        public final static int vivo_crash_dp_17 = 2131100278;
        public final static int vivo_crash_dp_18 = 2131100279;
        public final static int vivo_crash_dp_20 = 2131100280;
        public final static int vivo_crash_dp_328 = 2131100281;
        public final static int vivo_crash_dp_4 = 2131100282;
        public final static int vivo_crash_dp_5 = 2131100283;
        public final static int vivo_crash_dp_52 = 2131100284;
        public final static int vivo_crash_dp_54 = 2131100285;
        public final static int vivo_crash_dp_64 = 2131100286;
        public final static int vivo_crash_dp_7 = 2131100287;
        public final static int vivo_crash_dp_8 = 2131100288;
        public final static int vivo_crash_dp_9 = 2131100289;
    }

    public final static class string {
        public final static int vivo_crash_cancel = 2131558702;
        public final static int vivo_crash_check_update = 2131558703;
        public final static int vivo_crash_clear = 2131558704;
        public final static int vivo_crash_clear_data = 2131558705;
        public final static int vivo_crash_clear_done = 2131558706;
        public final static int vivo_crash_clear_error = 2131558707;
        public final static int vivo_crash_loading = 2131558708;
        public final static int vivo_crash_no_update = 2131558709;
        public final static int vivo_crash_recommend = 2131558710;
        public final static int vivo_crash_reinstall = 2131558711;
        public final static int vivo_crash_risk_warning = 2131558712;
        public final static int vivo_crash_try_to_save = 2131558713;
        public final static int vivo_crash_useless = 2131558714;
    }

    public final static class layout {
        public final static int vivo_crash_clear_tip_dialog = 2131427511;
        public final static int vivo_crash_main_dialog = 2131427512;
        public final static int vivo_crash_otherphone_clear_dialog = 2131427513;
        public final static int vivo_crash_vos_clear_dialog = 2131427514;
    }
}
