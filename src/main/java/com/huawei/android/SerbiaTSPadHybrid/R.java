package com.huawei.android.SerbiaTSPadHybrid;

public final class R {
    public static final class styleable {
        public static final int CustomTheme_slidingMenuWidth = 0;
        public static final int[] CustomTheme = {0x7f010000};
        public static final int Gallery_android_galleryItemBackground = 0;
        public static final int[] Gallery = {0x101004c};
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int[] SlidingMenu =
                {0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
                        0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e};
    }

    public static final class xml {
        public static final int config = 0x7f050000;
        public static final int mainpage_config = 0x7f050001;
        public static final int page_config = 0x7f050002;
        public static final int view_map = 0x7f050003;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
        public static final int account_loading_dialog = 0x7f070002;
        public static final int dialog_in_alpha_for_dt = 0x7f070003;
        public static final int dialog_in_translate_from_left_for_dt = 0x7f070004;
        public static final int dialog_in_translate_from_right_for_dt = 0x7f070005;
        public static final int dialog_out_alpha_for_dt = 0x7f070006;
        public static final int dialog_out_translate_from_left_for_dt = 0x7f070007;
        public static final int dialog_out_translate_from_right_for_dt = 0x7f070008;
        public static final int popwin_anim_down_style = 0x7f070009;
    }

    public static final class string {
        public static final int action_settings = 0x7f090000;
        public static final int app_name = 0x7f090001;
        public static final int hello_world = 0x7f090002;
    }

    public static final class menu {
        public static final int main = 0x7f0a0000;
    }

    public static final class layout {
        public static final int account_dialog_loading = 0x7f030000;
        public static final int activity_main = 0x7f030001;
        public static final int crop_image = 0x7f030002;
        public static final int default_fragment = 0x7f030003;
        public static final int fast_activity_main = 0x7f030004;
        public static final int ff_activity_main = 0x7f030005;
        public static final int frame_item = 0x7f030006;
        public static final int gallery = 0x7f030007;
        public static final int index = 0x7f030008;
        public static final int linear_item = 0x7f030009;
        public static final int list_footer_item = 0x7f03000a;
        public static final int list_footer_item1 = 0x7f03000b;
        public static final int list_header_item = 0x7f03000c;
        public static final int select_pic_view = 0x7f03000d;
        public static final int slidingmenumain = 0x7f03000e;
        public static final int tab_indicator = 0x7f03000f;
        public static final int tabview = 0x7f030010;
        public static final int test_cordova_view = 0x7f030011;
        public static final int text = 0x7f030012;
        public static final int text2 = 0x7f030013;
        public static final int toast_view = 0x7f030014;
    }

    public static final class id {
        public static final int account_dialog_layout = 0x7f080007;
        public static final int account_login_progressbar = 0x7f080008;
        public static final int account_tv_dialog = 0x7f080009;
        public static final int album = 0x7f080020;
        public static final int camera = 0x7f08001f;
        public static final int cancel = 0x7f080010;
        public static final int cropZoomView = 0x7f08000d;
        public static final int defaultFragment = 0x7f08000b;
        public static final int fast_gallery = 0x7f080013;
        public static final int fast_ll_main = 0x7f080011;
        public static final int ff_main = 0x7f080012;
        public static final int fullscreen = 0x7f080004;
        public static final int head_contentLayout = 0x7f080017;
        public static final int head_frameLayout = 0x7f080018;
        public static final int icon = 0x7f080023;
        public static final int left = 0x7f080002;
        public static final int listFooterLayout = 0x7f080016;
        public static final int listHeaderLayout = 0x7f08001c;
        public static final int listItemButton = 0x7f08002c;
        public static final int listItemImage = 0x7f08002a;
        public static final int listItemText = 0x7f080029;
        public static final int listItemText2 = 0x7f08002b;
        public static final int listLayout = 0x7f080015;
        public static final int listView1 = 0x7f080014;
        public static final int loading_imageview = 0x7f08001d;
        public static final int loding_text = 0x7f08001e;
        public static final int lvHeaderLastUpdatedTv = 0x7f08001b;
        public static final int lvHeaderProgressBar = 0x7f080019;
        public static final int lvHeaderTipsTv = 0x7f08001a;
        public static final int main = 0x7f08000a;
        public static final int margin = 0x7f080005;
        public static final int none = 0x7f080006;
        public static final int pic_cancel = 0x7f080021;
        public static final int pic_operation_controls = 0x7f08000e;
        public static final int right = 0x7f080003;
        public static final int root_view = 0x7f08000c;
        public static final int save = 0x7f08000f;
        public static final int selected_view = 0x7f080000;
        public static final int slidingmenumain = 0x7f080022;
        public static final int sll01 = 0x7f080026;
        public static final int tabhost = 0x7f080025;
        public static final int tag_row = 0x7f080001;
        public static final int title = 0x7f080024;
        public static final int toast_text = 0x7f08002d;
        public static final int tutorialView = 0x7f080028;
        public static final int v1 = 0x7f080027;
    }

    public static final class drawable {
        public static final int a1 = 0x7f020000;
        public static final int a2 = 0x7f020001;
        public static final int account_loading_background = 0x7f020002;
        public static final int account_loading_dialog_background = 0x7f020003;
        public static final int bar_bg = 0x7f020004;
        public static final int bg_crop_filter = 0x7f020005;
        public static final int bg_crop_filter_total = 0x7f020006;
        public static final int bth_cancel = 0x7f020007;
        public static final int bth_cancel_selected = 0x7f020008;
        public static final int bth_cancel_selector = 0x7f020009;
        public static final int bth_selpic_normal = 0x7f02000a;
        public static final int bth_selpic_selected = 0x7f02000b;
        public static final int bth_selpic_selector = 0x7f02000c;
        public static final int ic_launcher = 0x7f02000d;
        public static final int icon_loading = 0x7f02000e;
        public static final int launcher = 0x7f02000f;
        public static final int loading = 0x7f020010;
        public static final int popup_hide_down = 0x7f020011;
        public static final int popup_show_down = 0x7f020012;
        public static final int sample1 = 0x7f020013;
        public static final int sample2 = 0x7f020014;
        public static final int sample3 = 0x7f020015;
        public static final int splash = 0x7f020016;
        public static final int tag_normal = 0x7f020017;
        public static final int tag_selected = 0x7f020018;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060000;
        public static final int activity_vertical_margin = 0x7f060001;
        public static final int slidingmenu_offset = 0x7f060002;
    }

    public static final class attr {
        public static final int slidingMenuWidth = 0x7f010000;
        public static final int mode = 0x7f010001;
        public static final int viewAbove = 0x7f010002;
        public static final int viewBehind = 0x7f010003;
        public static final int behindOffset = 0x7f010004;
        public static final int behindWidth = 0x7f010005;

        public static final int behindScrollScale = 0x7f010006;
        public static final int touchModeAbove = 0x7f010007;
        public static final int touchModeBehind = 0x7f010008;
        public static final int shadowDrawable = 0x7f010009;
        public static final int shadowWidth = 0x7f01000a;
        public static final int fadeEnabled = 0x7f01000b;
        public static final int fadeDegree = 0x7f01000c;
        public static final int selectorEnabled = 0x7f01000d;
        public static final int selectorDrawable = 0x7f01000e;
    }

    public static final class animator {
        public static final int dialog_in_alpha_for_dt = 0x7f040000;
        public static final int dialog_in_translate_from_left_for_dt = 0x7f040001;
        public static final int dialog_in_translate_from_right_for_dt = 0x7f040002;
        public static final int dialog_out_alpha_for_dt = 0x7f040003;
        public static final int dialog_out_translate_from_left_for_dt = 0x7f040004;
        public static final int dialog_out_translate_from_right_for_dt = 0x7f040005;
        public static final int fragment_slide_left_enter = 0x7f040006;
        public static final int fragment_slide_left_exit = 0x7f040007;

    }

}
