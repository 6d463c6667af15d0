package com.team.android.scan;

public final class R {

    public static final class anim {
        public static final int popupwin_nearperson_exit = 0x7f050015;
        public static final int popupwin_nearperson_show = 0x7f050016;
        public static final int shouquan_dialog_enter = 0x7f05001d;
        public static final int shouquan_dialog_exit = 0x7f05001e;
    }

    public static final class color {
        public static final int edittext_line_color = 0x7f0e0036;
        public static final int line_color = 0x7f0e004f;
        public static final int scan_bg = 0x7f0e0084;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0a0019;
        public static final int activity_vertical_margin = 0x7f0a004c;
    }

    public static final class drawable {
        public static final int arrow = 0x7f02004f;
        public static final int base_bgpic = 0x7f020056;
        public static final int flashlight = 0x7f020074;
        public static final int head = 0x7f020075;
        public static final int ic_my_returns_arrow = 0x7f0200b9;
        public static final int ic_orderform_arrow_fanhui = 0x7f0200c2;
        public static final int ic_seller_seeps = 0x7f0200d0;
        public static final int kai = 0x7f0200df;
        public static final int rescan_shape_button = 0x7f020121;
        public static final int scan2code_icon_back_nor = 0x7f020122;
        public static final int scan2code_icon_back_sel = 0x7f020123;
        public static final int scan2code_icon_light_nor = 0x7f020124;
        public static final int scan2code_icon_light_sel = 0x7f020125;
        public static final int scan2code_icon_xiangce = 0x7f020126;
        public static final int scan2code_icon_xiangce_sel = 0x7f020127;
        public static final int scanning_line = 0x7f020128;
        public static final int shouquan_bg_loading_dialog_shape = 0x7f02012c;
        public static final int shouquan_icon_error = 0x7f02012d;
        public static final int shouquan_icon_ok = 0x7f02012e;
        public static final int shouquan_iloading_progress = 0x7f02012f;
        public static final int shouquan_loading_dialog_progressbar = 0x7f020130;
        public static final int shouquan_qrcode_g_gallery = 0x7f020131;
        public static final int shouquan_qrcode_ic_back = 0x7f020132;
        public static final int shouquan_qrcode_s_flashgun = 0x7f020133;
        public static final int yundan_scanline = 0x7f02013e;
    }

    public static final class id {
        public static final int et_code_key = 0x7f0f00be;
        public static final int btn_create_code = 0x7f0f00bf;
        public static final int btn_create_code_and_img = 0x7f0f00c0;
        public static final int iv_2_code = 0x7f0f00c1;
        public static final int iv_bar_code = 0x7f0f00c2;
        public static final int scan_hint = 0x7f0f0148;
        public static final int iv_light = 0x7f0f0149;
        public static final int qrcode_ic_back = 0x7f0f014a;
        public static final int qrcode_g_gallery = 0x7f0f014b;
        public static final int service_register_rescan = 0x7f0f014c;
        public static final int left_mask = 0x7f0f014d;
        public static final int right_mask = 0x7f0f014e;
        public static final int capture_crop_view = 0x7f0f014f;
        public static final int scan_image = 0x7f0f0151;
        public static final int capture_scan_line = 0x7f0f0150;
        public static final int bottom_mask = 0x7f0f0147;

        /** Handler messages * */
        public static final int decode = 0x7f0f0004;
        public static final int decode_failed = 0x7f0f0006;
        public static final int decode_succeeded = 0x7f0f0007;
        public static final int quit = 0x7f0f000e;
        public static final int restart_preview = 0x7f0f000f;
        public static final int return_scan_result = 0x7f0f0010;
        public static final int decode_error = 0x7f0f0005;
        public static final int common_title_TV_center = 0x7f0f0153;

        public static final int tv_scan_result = 0x7f0f0146; // 识别结果显示View
        public static final int capture_preview = 0x7f0f0144;
        public static final int capture_container = 0x7f0f0143;
        public static final int top_mask = 0x7f0f0145;
        public static final int authorize_return = 0x7f0f0152; // 返回按钮
        public static final int iv_scan_result = 0x7f0f0154;
        public static final int action_settings = 0x7f0f0222;

    }

    public static final class layout {
        public static final int activity_create_code = 0x7f04001e;
        public static final int activity_main = 0x7f040024;
        public static final int activity_scan_code = 0x7f04003d;
        public static final int activity_scan_result = 0x7f04003e;
    }

    public static final class menu {

        /** 进入常规扫描 */
        public static final int menu_jump_to = 0x7f100002;
        /** 进入扫毛扫描 */
        public static final int menu_sao_mao = 0x7f100004;

    }
    
    public static final class mipmap {
        public static final int ic_launcher = 0x7f030003;
    }
    
    public static final class raw {
        public static final int beep = 0x7f070000;
    }

    public static final class string {
        public static final int action_settings = 0x7f08002a;
        public static final int app_name = 0x7f08003a;
        public static final int hello_world = 0x7f080099;
        
        public static final int scan_allcode_hint = 0x7f080129;
        public static final int scan_allcode_title = 0x7f08012a;
        public static final int scan_barcode_hint = 0x7f08012b;
        public static final int scan_barcode_title = 0x7f08012c;
        public static final int scan_qrcode_hint = 0x7f08012e;
        public static final int scan_qrcode_title = 0x7f08012f;

        
        public static final int title_activity_jump_to = 0x7f080140;
        public static final int title_activity_sao_mao = 0x7f080141;
    }

    public static final class style {
        public static final int AppTheme = 0x7f0b008e;

        public static final int dialog_show_style = 0x7f0b01a1;
        public static final int lineStyle = 0x7f0b01a3;

        public static final int my_style = 0x7f0b01a6;
        public static final int popwin_nearpenson_anim_style = 0x7f0b01aa;
    }
}
