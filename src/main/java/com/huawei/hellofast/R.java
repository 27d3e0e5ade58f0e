package com.huawei.hellofast;

public final class R {

    public static final class attr {
        public static final int behindOffset = 2130771972;
        public static final int behindScrollScale = 2130771974;
        public static final int behindWidth = 2130771973;
        public static final int fadeDegree = 2130771980;
        public static final int fadeEnabled = 2130771979;
        public static final int mode = 2130771969;
        public static final int selectorDrawable = 2130771982;
        public static final int selectorEnabled = 2130771981;
        public static final int shadowDrawable = 2130771977;
        public static final int shadowWidth = 2130771978;
        public static final int slidingMenuWidth = 2130771968;
        public static final int touchModeAbove = 2130771975;
        public static final int touchModeBehind = 2130771976;
        public static final int viewAbove = 2130771970;
        public static final int viewBehind = 2130771971;
    }

    public static final class animator {
        public static final int dialog_in_alpha_for_dt = 2130968576;
        public static final int dialog_in_translate_from_left_for_dt = 2130968577;
        public static final int dialog_in_translate_from_right_for_dt = 2130968578;
        public static final int dialog_out_alpha_for_dt = 2130968579;
        public static final int dialog_out_translate_from_left_for_dt = 2130968580;
        public static final int dialog_out_translate_from_right_for_dt = 2130968581;
        public static final int fragment_slide_left_enter = 2130968582;
        public static final int fragment_slide_left_exit = 2130968583;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
        public static final int slidingmenu_offset = 2131099650;
    }

    public static final class drawable {
        public static final int a1 = 2130837504;
        public static final int a2 = 2130837505;
        public static final int account_loading_background = 2130837506;
        public static final int account_loading_dialog_background = 2130837507;
        public static final int bar_bg = 2130837508;
        public static final int bg_crop_filter = 2130837509;
        public static final int bg_crop_filter_total = 2130837510;
        public static final int bth_cancel = 2130837511;
        public static final int bth_cancel_selected = 2130837512;
        public static final int bth_cancel_selector = 2130837513;
        public static final int bth_selpic_normal = 2130837514;
        public static final int bth_selpic_selected = 2130837515;
        public static final int bth_selpic_selector = 2130837516;
        public static final int ic_launcher = 2130837517;
        public static final int icon_loading = 2130837518;
        public static final int launcher = 2130837519;
        public static final int loading = 2130837520;
        public static final int popup_hide_down = 2130837521;
        public static final int popup_show_down = 2130837522;
        public static final int sample1 = 2130837523;
        public static final int sample2 = 2130837524;
        public static final int sample3 = 2130837525;
        public static final int tag_normal = 2130837527;
        public static final int tag_selected = 2130837528;
        public static final int circle_panel_cover = 2130837529;
    }

    public static final class id {
        public static final int account_dialog_layout = 2131230727;
        public static final int account_login_progressbar = 2131230728;
        public static final int account_tv_dialog = 2131230729;
        public static final int album = 2131230752;
        public static final int camera = 2131230751;
        public static final int cancel = 2131230736;
        public static final int cropZoomView = 2131230733;
        public static final int defaultFragment = 2131230731;
        public static final int fast_gallery = 2131230739;
        public static final int fast_ll_main = 2131230737;
        public static final int ff_main = 2131230738;
        public static final int fullscreen = 2131230724;
        public static final int head_contentLayout = 2131230743;
        public static final int head_frameLayout = 2131230744;
        public static final int icon = 2131230755;
        public static final int left = 2131230722;
        public static final int listFooterLayout = 2131230742;
        public static final int listHeaderLayout = 2131230748;
        public static final int listItemButton = 2131230764;
        public static final int listItemImage = 2131230762;
        public static final int listItemText = 2131230761;
        public static final int listItemText2 = 2131230763;
        public static final int listLayout = 2131230741;
        public static final int listView1 = 2131230740;
        public static final int loading_imageview = 2131230749;
        public static final int loding_text = 2131230750;
        public static final int lvHeaderLastUpdatedTv = 2131230747;
        public static final int lvHeaderProgressBar = 2131230745;
        public static final int lvHeaderTipsTv = 2131230746;
        public static final int main = 2131230730;
        public static final int margin = 2131230725;
        public static final int none = 2131230726;
        public static final int pic_cancel = 2131230753;
        public static final int pic_operation_controls = 2131230734;
        public static final int right = 2131230723;
        public static final int root_view = 2131230732;
        public static final int save = 2131230735;
        public static final int selected_view = 2131230720;
        public static final int slidingmenumain = 2131230754;
        public static final int sll01 = 2131230758;
        public static final int tabhost = 2131230757;
        public static final int tag_row = 2131230721;
        public static final int title = 2131230756;
        public static final int v1 = 2131230759;
    }

    public static final class layout {
        public static final int account_dialog_loading = 2130903040;
        public static final int activity_main = 2130903041;
        public static final int crop_image = 2130903042;
        public static final int default_fragment = 2130903043;
        public static final int fast_activity_main = 2130903044;
        public static final int ff_activity_main = 2130903045;
        public static final int frame_item = 2130903046;
        public static final int gallery = 2130903047;
        public static final int index = 2130903048;
        public static final int linear_item = 2130903049;
        public static final int list_footer_item = 2130903050;
        public static final int list_footer_item1 = 2130903051;
        public static final int list_header_item = 2130903052;
        public static final int select_pic_view = 2130903053;
        public static final int slidingmenumain = 2130903054;
        public static final int tab_indicator = 2130903055;
        public static final int tabview = 2130903056;
        public static final int text = 2130903058;
        public static final int text2 = 2130903059;
    }

    public static final class menu {
        public static final int main = 2131361792;
    }

    public static final class string {
        public static final int action_settings = 2131296256;
        public static final int app_name = 2131296257;
        public static final int hello_world = 2131296258;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
        public static final int account_loading_dialog = 2131165186;
        public static final int dialog_in_alpha_for_dt = 2131165187;
        public static final int dialog_in_translate_from_left_for_dt = 2131165188;
        public static final int dialog_in_translate_from_right_for_dt = 2131165189;
        public static final int dialog_out_alpha_for_dt = 2131165190;
        public static final int dialog_out_translate_from_left_for_dt = 2131165191;
        public static final int dialog_out_translate_from_right_for_dt = 2131165192;
        public static final int popwin_anim_down_style = 2131165193;
    }

    public static final class xml {
        public static final int config = 2131034112;
        public static final int mainpage_config = 2131034113;
        public static final int page_config = 2131034114;
        public static final int view_map = 2131034115;
    }

    public static final class styleable {
        public static final int[] CustomTheme = {2130771968};
        public static final int CustomTheme_slidingMenuWidth = 0;
        public static final int[] Gallery = {16842828};
        public static final int Gallery_android_galleryItemBackground = 0;
        public static final int[] SlidingMenu = {2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982};
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_selectorDrawable = 13;
    }
}
