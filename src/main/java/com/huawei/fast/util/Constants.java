/*
 * Shared constant values for the framework: app status codes, system-property and storage paths,
 * lowercase attribute and style keys, component action names, event names and page state codes. As
 * interface fields they are implicitly public, static and final, and the ones built from
 * System.getProperty and Environment are computed once when the interface is first initialized.
 * Style keys carry no hyphens and are lowercase, the form CSSParser.getTagStyle gives to property
 * names. Several constants hold the same string, so code comparing by value treats them as one
 * key.
 */
package com.huawei.fast.util;

import android.os.Environment;

/**
 * A class that implements this interface can use each constant without the Constants prefix.
 */
public interface Constants {

	public String APLLICATION_PLUGIN_TMP_FILE_NAME = "plugin_tmp.zip";

	/**
	 * Read by CSSParser.getFromAssets: 0 loads styles from the app's own assets, 2 from plugin
	 * files in storage, and any other value, such as 1, from plugins/<name>/ inside the assets.
	 */
	public int APP_STATUS_NORMAL = 0;
	public int APP_STATUS_STATIC_PLUGIN = 1;
	public int APP_STATUS_DYNAMIC_PLUGIN = 2;

	/**
	 * System.getProperty returns null for an unset property, so these three may be null; each is
	 * read once at initialization.
	 */
	public String LINE_SEPARATOR = System.getProperty("line.separator");

	public String FILE_SEAPRATOR = System.getProperty("file.separator");

	public String FILE_ENCODING = System.getProperty("file.encoding");

	public String ATTRIBUTE_ID = "id";
	/**
	 * ATTRIBUTE_PROGRESS_VALUE, ATTRIBUTE_SEEKBAR_VALUE and STYLE_INDICATOR_INDEX also hold
	 * "value", so all four name the same key and cannot be told apart by value.
	 */
	public String ATTRIBUTE_INPUT_VALUE = "value";

	// radio
	public String ATTRIBUTE_PROGRESS_VALUE = "value";

	// seekbar
	public String ATTRIBUTE_SEEKBAR_VALUE = "value";
	public String ATTRIBUTE_SEEKBAR_SECONDARY_VALUE = "secondaryvalue";
	public String ATTRIBUTE_SEEKBAR_LINK = "link";
	public String ATTRIBUTE_SEEKBAR_HLINK = "hlink";

	// toggle tab
	public String ATTRIBUTE_TAPITEM_INDEX = "index";

	// pageview
	public String ATTRIBUTE_PAGEVIEW_PAGES = "pages";

	// coverflow
	public String ATTRIBUTE_SRC = "src";
	public String ATTRIBUTE_COVERFLOW_SELECTED = "selected";
	public String ATTRIBUTE_COVERFLOW_ANIMVIEWID = "animviewid";
	public String ATTRIBUTE_COVERFLOW_SCALETO = "scaleto";
	public String STYLE_COVERFLOW_SPACING = "spacing";

	// progressbar
	public String STYLE_RICHPROGRESS_TOP_VALUE = "topvalue";
	public String STYLE_RICHPROGRESS_MIDDLE_VALUE = "middlevalue";

	// input
	public String ATTRIBUTE_INPUT_MAXLENGTH = "maxlength";
	/**
	 * Holds the same "status" string as STYLE_STATUS.
	 */
	public String ATTRIBUTE_INPUT_STATUS = "status";
	public String ATTRIBUTE_INPUT_TYPE = "type";
	/**
	 * Holds the same "placeholder" string as STYLE_PLACEHOLDER.
	 */
	public String ATTRIBUTE_PLACEHOLDER = "placeholder";
	public String ATTRIBUTE_INPUT_CURSOR_VISIBLE = "cursorvisible";

	public String ATTRIBUTE_RADIUS = "radius";
	public String ATTRIBUTE_RANGE = "range";

	// pagemenu
	public String ATTRIBUTE_PAGE_LEFT_MENU = "leftmenu";
	/**
	 * Menu keys come in matching left and right pairs: the menu itself, its width and its expand
	 * flag.
	 */
	public String ATTRIBUTE_PAGE_RIGHT_MENU = "rightmenu";

	public String ATTRIBUTE_PAGE_MENU_LEFT_WIDTH = "leftwidth";
	public String ATTRIBUTE_PAGE_MENU_RIGHT_WIDTH = "rightwidth";

	public String ATTRIBUTE_PAGE_LEFT_EXPAND = "leftexpand";
	public String ATTRIBUTE_PAGE_RIGHT_EXPAND = "rightexpand";

	// image
	public String ATTRIBUTE_CACH = "cache";
	public String ATTRIBUTE_IMAGE_ASYNC_READ = "asyncread";

	// 缓存
	public String SDCard_CACHEPATH = "/FastCache";
	/**
	 * PLUGIN_PATH ends with '/', so a plugin name is appended directly, while STYLE_BASE_PATH has
	 * none and callers add '/' or File.separator; plugin "demo" and page "home" give
	 * plugins/demo/src/style/home.fss.
	 */
	public String SRC_PAGE_PATH = "src/page/";
	public String PLUGIN_PATH = "plugins/";
	public String IMG_BASE_PATH = "src/resource/img/";
	public String STYLE_BASE_PATH = "src/style";

	/**
	 * Evaluated once when the interface is initialized, so it keeps the external storage path
	 * found at that moment.
	 */
	public String SDCARD_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	// dialog
	public String DIALOG_KEYBACK = "keybackignore";

	public String STYLE_MODAL = "model";

	public String STYLE_COLOR_TRANSPARENT = "transparent";

	public String STYLE_TEXT_UNDERLINE = "underline";

	public String STYLE_ITEM_WIDTH = "itemwidth";

	public String STYLE_ITEM_HEIGHT = "itemheight";

	public String STYLE_ITEM_SPACE = "itemspace";

	public String STYLE_CIRLELIST = "circlelist";

	public String STYLE_LIST_DIVIDER = "divider";

	public String STYLE_LIST_DIVIDER_COLOR = "dividercolor";

	public String STYLE_STATUS = "status";

	public String STYLE_ICON = "icon";

	public String STYLE_ICON_WIDTH = "iconwidth";

	public String STYLE_ICON_HEIGHT = "iconheight";

	public String STYLE_ICON_MARGIN = "iconmargin";

	public String STYLE_ICON_PRESSED = "iconpressed";

	public String STYLE_HALF_ICON = "halficon";

	public String STYLE_FULL_ICON = "fullicon";

	// SlideBar
	public String STYLE_SLIDEBAR_ICON = "icon";
	/**
	 * The three icon keys here equal STYLE_ICON, STYLE_ICON_WIDTH and STYLE_ICON_HEIGHT.
	 */
	public String STYLE_SLIDEBAR_ICON_WIDTH = "iconwidth";
	public String STYLE_SLIDEBAR_ICON_HEIGHT = "iconheight";
	public String STYLE_SLIDEBAR_PROGRESS_HEIGHT = "progressheight";
	public String STYLE_SLIDEBAR_PROGRESS_BACKGROUND_IMAGE = "progressbackgroundimage";
	/**
	 * The left and right background keys hold the same strings as the STYLE_PROGRESS_LEFT_* and
	 * STYLE_PROGRESS_RIGHT_* keys.
	 */
	public String STYLE_SLIDEBAR_LEFT_BACKGROUND_COLOR = "leftbackgroundcolor";
	public String STYLE_SLIDEBAR_LEFT_BACKGROUND_IMAGE = "leftbackgroundimage";
	public String STYLE_SLIDEBAR_LEFT_BACKGROUND_REPEAT = "leftbackgroundrepeat";
	public String STYLE_SLIDEBAR_RIGHT_BACKGROUND_COLOR = "rightbackgroundcolor";
	public String STYLE_SLIDEBAR_RIGHT_BACKGROUND_IMAGE = "rightbackgroundimage";
	public String STYLE_SLIDEBAR_RIGHT_BACKGROUND_REPEAT = "rightbackgroundrepeat";

	/**
	 * These three hold the same strings as the STYLE_RICHPROGRESS_BOTTOM_* keys.
	 */
	public String STYLE_SLIDEBAR_BOTTOM_BACKGROUND_COLOR = "bottombackgroundcolor";
	public String STYLE_SLIDEBAR_BOTTOM_BACKGROUND_IMAGE = "bottombackgroundimage";
	public String STYLE_SLIDEBAR_BOTTOM_BACKGROUND_REPEAT = "bottombackgroundrepeat";

	// DIALOG
	public String STYLE_DIALOGE_OPEN_ANIMATE = "openanimate";
	/**
	 * Because getTagStyle strips hyphens, a declaration such as "open-animate-delay: 200;" reaches
	 * the style map under this key, openanimatedelay.
	 */
	public String STYLE_DIALOGE_OPEN_ANIMATE_DELAY = "openanimatedelay";
	public String STYLE_DIALOGE_OPEN_ANIMATE_DURATION = "openanimateduration";
	public String STYLE_DIALOGE_CLOSE_ANIMATE = "closeanimate";
	public String STYLE_DIALOGE_CLOSE_ANIMATE_DELAY = "closeanimatedelay";
	public String STYLE_DIALOGE_CLOSE_ANIMATE_DURATION = "closeanimateduration";

	// cover flow
	public String STYLE_COVER_TOP = "covertop";
	public String STYLE_COVER_LEFT = "coverleft";
	public String STYLE_COVER_BOTTOM = "coverbottom";
	public String STYLE_COVER_RIGHT = "coverright";
	public String STYLE_COVER_BACKGROUND_COLOR = "coverbackgroundcolor";
	public String STYLE_COVER_OPACITY = "coveropacity";

	// image
	public String STYLE_DEFAULT_IMAGE = "defaultimage";

	public String STYLE_BACKGROUND_IMAGE = "backgroundimage";

	public String STYLE_SCALE = "scale";

	public String STYLE_URL = "url";

	// text style
	public String STYLE_TEXT = "text";

	public String STYLE_TEXT_START_COLOR = "startcolor";

	public String STYLE_TEXT_FADEOUT_COLOR = "fadeoutcolor";

	public String STYLE_TEXT_ALIGN = "textalign";

	public String STYLE_VERTIAL_TEXT_ALIGN = "verticaltextalign";

	public String STYLE_TEXT_TRUNCATE = "truncate";

	public String STYLE_TAPLIMIT = "taplimit";

	public String STYLE_INDICATOR_COUNT = "total";

	/**
	 * Same string as the other "value" keys listed with ATTRIBUTE_INPUT_VALUE.
	 */
	public String STYLE_INDICATOR_INDEX = "value";

	/**
	 * A declaration "background-color: #fff;" is stored by CSSParser.getTagStyle under
	 * "backgroundcolor" and so matches this key; the same holds for each hyphen-free style key
	 * here.
	 */
	public String STYLE_BACKGROUND_COLOR = "backgroundcolor";

	public String STYLE_BACKGROUND_REPEAT = "backgroundrepeat";

	public String STYLE_BORDER_IMAGE = "borderimage";

	// 字体大小
	public String STYLE_FONTSIZE = "fontsize";
	public String STYLE_FONTCOLOR = "fontcolor";
	public String STYLE_FONTSTYLE = "fontstyle";
	public String STYLE_FONTWEIGHT = "fontweight";
	public String STYLE_FONTFAMILY = "fontfamily";

	public String STYLE_TEXT_LETTERSPACING = "letterspacing";

	public String STYLE_LEFT = "left";
	public String STYLE_TOP = "top";
	public String STYLE_RIGHT = "right";
	public String STYLE_BOTTOM = "bottom";
	public String STYLE_WIDTH = "width";
	public String STYLE_HEIGHT = "height";

	public String STYLE_MAX_WIDTH = "maxwidth";
	public String STYLE_MIN_WIDTH = "minwidth";
	public String STYLE_MAX_HEIGHT = "maxheight";
	public String STYLE_MIN_HEIGHT = "minheight";

	// input style
	public String STYLE_INPUT_HINT_COLOR = "placeholdercolor";
	public String STYLE_INPUT_RETURN_TYPE = "returntype";
	public String STYLE_PLACEHOLDER = "placeholder";

	// slide list
	public String STYLE_SCROLLABLE = "scrollable";
	/**
	 * STYLE_SCROLLCONTAINER_SCROLLBAR holds the same "scrollbar" string.
	 */
	public String STYLE_SCROLLLIST_SCROLLBAR = "scrollbar";
	public String STYLE_SCROLLCONTAINER_SCROLLBAR = "scrollbar";

	public String STYLE_LAYOUT = "layout";
	public String STYLE_NEWLINE = "newline";
	public String STYLE_INLINE = "inline";

	// rich progress
	public String STYLE_RICHPROGRESS_TOP_IMAGE = "topbackgroundimage";
	public String STYLE_RICHPROGRESS_TOP_COLOR = "topbackgroundcolor";
	public String STYLE_RICHPROGRESS_MIDDLE_IMAGE = "middlebackgroundimage";
	public String STYLE_RICHPROGRESS_MIDDLE_COLOR = "middlebackgroundcolor";

	public String STYLE_RICHPROGRESS_BOTTOM_IMAGE = "bottombackgroundimage";
	public String STYLE_RICHPROGRESS_BOTTOM_COLOR = "bottombackgroundcolor";

	public String STYLE_PROGRESS_LEFT_BACKGROUND_IMAGE = "leftbackgroundimage";
	public String STYLE_PROGRESS_LEFT_BACKGROUND_COLOR = "leftbackgroundcolor";
	public String STYLE_PROGRESS_LEFT_BACKGROUND_REPEAT = "leftbackgroundrepeat";
	public String STYLE_PROGRESS_RIGHT_BACKGROUND_IMAGE = "rightbackgroundimage";
	public String STYLE_PROGRESS_RIGHT_BACKGROUND_COLOR = "rightbackgroundcolor";
	public String STYLE_PROGRESS_RIGHT_BACKGROUND_REPEAT = "rightbackgroundrepeat";

	public String STYLE_RICHPROGRESS_TOP_IMAGE_REPEAT = "topbackgroundrepeat";
	public String STYLE_RICHPROGRESS_MIDDLE_IMAGE_REPEAT = "middlebackgroundrepeat";

	public String STYLE_RICHPROGRESS_BOTTOM_IMAGE_REPEAT = "bottombackgroundrepeat";

	public String STYLE_OPACITY = "opacity";

	public String STYLE_BORDER_COLOR = "bordercolor";

	public String STYLE_BORDER_RADIUS = "borderradius";

	public String STYLE_BORDER_WIDTH = "borderwidth";

	public String STYLE_BORDER_BOTTOM = "borderbottom";

	public String STYLE_BORDER_TOP = "bordertop";

	public String STYLE_BORDER_RIGHT = "borderright";

	public String STYLE_BORDER_LEFT = "borderleft";

	public String STYLE_RELACEALL = "replaceall";

	public String STYLE_GROUP = "group";

	public String STYLE_MARGIN_LEFT = "marginleft";

	public String STYLE_MARGIN_RIGHT = "marginright";

	public String STYLE_MARGIN_BOTTOM = "marginbottom";

	public String STYLE_MARGIN_TOP = "margintop";

	public String STYLE_ICON_TEXT_MARGIN = "icontextmargin";

	public String STYLE_ZOOMOUT_SIZE = "zoomoutsize";

	public String STYLE_ZOOMOUT = "zoomout";

	/**
	 * STYLE_VISIABLE below holds the same "visibility" string.
	 */
	public String STYLE_VISIBILITY = "visibility";

	/**
	 * 风格visibility
	 */
	public String STYLE_VISIABLE = "visibility";

	/**
	 * Of these action names, "select", "press", "disable", "check", "uncheck", "checkpress",
	 * "uncheckpress", "unselect", "off", "onPress" and "offPress" are in CSSParser's action set,
	 * while "on" and "normal" are not; SELECT_ACTION, RADIO_SELECT_ACTION and
	 * TOGGLE_TAB_SELECT_ACTION share one value.
	 */
	public String SELECT_ACTION = "select";

	public String BUTTON_PRESS_ACTION = "press";

	/**
	 * The BUTTON_, CHECKBOX_, RADIO_ and TOGGLE_BUTTON_ disable names all hold "disable".
	 */
	public String BUTTON_DISABLE_ACTION = "disable";

	public String CHECKBOX_DISABLE_ACTION = "disable";

	public String CHECKBOX_CHECKPRESS_ACTION = "checkpress";
	public String CHECKBOX_CHECK_ACTION = "check";
	public String CHECKBOX_UNCHECKPRESS_ACTION = "uncheckpress";
	public String CHECKBOX_UNCHECK_ACTION = "uncheck";

	public String RADIO_SELECT_ACTION = "select";

	public String RADIO_UNSELECT_ACTION = "unselect";

	public String RADIO_DISABLE_ACTION = "disable";

	/**
	 * Event names are lowercase and differ from each other and from the action names, including
	 * the mixed-case "onPress".
	 */
	public String EVENT_ONCLICK = "onclick";

	public String EVENT_ONDRAG = "ondrag";

	public String EVENT_ONSWIPE = "onswipe";

	public String EVENT_ONTAP = "ontap";

	/**
	 * toggle button 开状态下的action
	 */
	public String TOGGLE_BUTTON_ONPRESS_ACTION = "onPress";
	/**
	 * toggle button 开状态
	 */
	public String TOGGLE_BUTTON_ON_ACTION = "on";
	/**
	 * toggle button 关状态下的action
	 */
	public String TOGGLE_BUTTON_OFFPRESS_ACTION = "offPress";
	/**
	 * toggle button 关状态
	 */
	public String TOGGLE_BUTTON_OFF_ACTION = "off";

	/**
	 * 多选tab选中状态下的样式
	 */
	public String TOGGLE_TAB_SELECT_ACTION = "select";
	/**
	 * 软键盘事件
	 */
	public String EVENT_ON_RETURN = "onreturn";

	/**
	 * 加载url事件
	 */
	public String EVENT_ON_URL_LODING = "onloadstart";

	/**
	 * 普通状态
	 */
	public String ALL_NORMAL_ACTION = "normal";

	/**
	 * toggle button disable
	 */
	public String TOGGLE_BUTTON_DISABLE_ACTION = "disable";

	/**
	 * 语言改变事件
	 */
	public String LANGUAGE_CHANGE = "language_change";

	/**
	 * PAGE_SHOWING and HTML_LOADING are both 1 and PAGE_HIDING and HTML_LOADED both 2, so an int
	 * state can only be told apart by the group of codes it is compared against.
	 */
	public int PAGE_HIDING = 2;

	public int PAGE_SHOWING = 1;

	// ========状态定义

	/**
	 * html页面未加载
	 */
	public int HTML_UNLOADE = 0;
	/**
	 * html页面加载中
	 */
	public int HTML_LOADING = 1;
	/**
	 * html页面加载完毕
	 */
	public int HTML_LOADED = 2;

	/**
	 * activity onpause事件
	 */
	public String ACTIVITY_ONPAUSE = "activity_onpause";

	/**
	 * activit onResume事件
	 */
	public String ACTIVITY_ONRESUME = "activity_onResume";

	/**
	 * EMPTY PLACEHOLDER
	 */
	public String EMPTY_PLACEHOLDER_ON_FOCUS = "emptyplaceholderonfocus";

	/**
	 * Lowercase like the other style keys, so it matches a key produced by getTagStyle.
	 */
	public String STYLE_OVERFLOW = "overflow";

	public String EVENT_EXITABLE = "exitable";

	public String PAGE_TAP_START = "pagetapstart";

	public String PAGE_TAP_END = "pagetapend";

}
