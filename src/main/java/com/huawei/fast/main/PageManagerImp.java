/*
 * Builds page view trees from layout XML and switches the single visible page with optional
 * animations. Layout XML comes from assets, or from the plugin when appStatus is non-zero. Styles
 * come from CSS sheets, with @ references resolved against resource.rc arrays. A tag stack turns
 * start and end tags into parent/child views. Navigation keeps a history stack and a current
 * status per mode: forward switches push, backPageProxy pops. initContext must run before
 * getInstance, and startPageConfig must be filled, as by parseInitialPageConfig, before showIndex
 * or onHtmlPageFinished reads it.
 */
package com.huawei.fast.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.util.Xml;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import com.huawei.fast.bean.PageSwitchStatus;
import com.huawei.fast.bean.Screen;
import com.huawei.fast.bean.StartPageConfig;
import com.huawei.fast.bean.TransitionPair;
import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.factory.ViewFactory;
import com.huawei.fast.plugin.PluginManager;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.ContainerStyle;
import com.huawei.fast.style.ListStyle;
import com.huawei.fast.util.AppContext;
import com.huawei.fast.util.CSSParser;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.Modules;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.Stack;
import com.huawei.fast.util.StackImpl;
import com.huawei.fast.util.StringUtil;
import com.huawei.fast.view.BaseView;
import com.huawei.fast.view.ContainerView;
import com.huawei.fast.view.DialogView;
import com.huawei.fast.view.FastExpandListView;
import com.huawei.fast.view.FastGallery;
import com.huawei.fast.view.FastProgramView;
import com.huawei.fast.view.FastViewPager;
import com.huawei.fast.view.OTEInfiniteScrollList;
import com.huawei.fast.view.OTEListItem;
import com.huawei.fast.view.PageView;
import com.huawei.hellofast.R;
import com.huawei.util.IoUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * One shared instance is created lazily by getInstance; every method works through the static
 * context, which is cast to Activity or FastActivity, so it must be the hosting activity.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PageManagerImp implements PageManager {
    private String   TAG = "PageManagerImp";
    /**
     * removeSplashScreen dismisses this dialog only while it is showing and then drops the
     * reference, so repeated calls are harmless.
     */
    protected Dialog   splashDialog;
    protected CSSParser cssParser;
    /**
     * Set by initContext and shared by all code in this class for assets, preferences, system
     * services and the UI thread; the constructor already dereferences it.
     */
    protected static Context context;

    // 当前的页面状态 记录页面的切换，动画
    protected PageSwitchStatus               currentPageStatus;
    /**
     * Main-app history: switchFragment pushes the outgoing status on every forward move and
     * backPageProxy pops it to decide where to return.
     */
    protected Stack<PageSwitchStatus>        pageInvokeStack;
    /**
     * Plugin-mode counterparts of the current status and history, used instead of the main pair
     * whenever appStatus is not 0.
     */
    protected PageSwitchStatus               currentPluginPageStatus;
    protected Stack<PageSwitchStatus>        pluginPageInvokeStack;
    /**
     * Filled by parseInitialPageConfig and read by showIndex and onHtmlPageFinished for the start
     * page id.
     */
    protected StartPageConfig         startPageConfig;

    /**
     * Asset folder for pages that belong to no module; module pages are looked up under
     * src/<module>/page/ instead.
     */
    protected final String  PAGE_BASE_PATH = "src/page/";
    /**
     * Prefix added by getIMG_BASE_PATH to plain image names.
     */
    protected final String  IMG_BASE_PATH = "src/resource/img/";
    /**
     * Only the value 2 counts as loaded in isHtmlLoaded; onHtmlPageFinished sets 2 and clear
     * resets it to 0 in main-app mode.
     */
    protected int     htmlLoadStatus = 0;
    /**
     * 0 selects the main app: asset pages, pageInvokeStack and currentPageStatus; any other value
     * selects the plugin reader and the plugin stack and status.
     */
    protected int     appStatus = 0;
    protected String            pluginName = "";
    private static PageManagerImp instance;

    protected Resources res;

    /**
     * Entries from the bundled asset resource.rc; colors and images are objects with name and
     * value, fonts carry name plus color, size, align, style and weight. They are searched after
     * the dynamic arrays.
     */
    protected JSONArray imageStaticArray = new JSONArray();
    protected JSONArray colorStaticArray = new JSONArray();
    protected JSONArray fontStaticArray = new JSONArray();

    /**
     * Entries from resource.rc under customPath, searched first by getCustomValue so a custom
     * theme overrides bundled values of the same name.
     */
    protected JSONArray imageDynamicArray = new JSONArray();
    protected JSONArray colorDynamicArray = new JSONArray();
    protected JSONArray fontDynamicArray = new JSONArray();

    /**
     * Prefix for the custom resource.rc and its img folder; it is joined by plain concatenation,
     * so a directory value must end with a separator. Persisted in preferences under custompath.
     */
    protected String  customPath = "";

    /**
     * Needs initContext to have been called with an Activity; restores the saved custom path
     * (empty when none was saved) but does not load its styles, which happens in
     * onHtmlPageFinished or setCustomPath.
     */
    protected PageManagerImp() {
        res = ((Activity) context).getResources();
        pageInvokeStack = new StackImpl<PageSwitchStatus>();
        pluginPageInvokeStack = new StackImpl<PageSwitchStatus>();
        customPath = getData("custompath");
    }

    public boolean isHtmlLoaded() {
        return htmlLoadStatus == 2;
    }

    public void setHtmlLoadStatus(int htmlLoadStatus) {
        this.htmlLoadStatus = htmlLoadStatus;
    }

    public String getPAGE_BASE_PATH() {
        return PAGE_BASE_PATH;
    }

    public String getIMG_BASE_PATH(String url) {
        //@为自定义路径
        if (url.indexOf("@") == 0 || -1 != url.indexOf(IMG_BASE_PATH)) {
            return url;
        } else {
            return IMG_BASE_PATH + url;
        }
    }

    /**
     * Reloads the dynamic arrays from the new path before persisting it, so @ lookups made after
     * this call use the new theme's entries.
     */
    public void setCustomPath(String path) {
        this.customPath = path;
        this.setDynamicCustomStyle();
        setData("custompath", path);
    }

    public String getCustomPath() {
        return this.customPath;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public StartPageConfig getStartPageConfig() {
        return startPageConfig;
    }

    public void setStartPageConfig(StartPageConfig startPageConfig) {
        this.startPageConfig = startPageConfig;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Must run before the first getInstance, because the constructor reads resources and
     * preferences through this context.
     */
    public static void initContext(Context context) {
        PageManagerImp.context = context;
    }

    /**
     * Creates the instance on the first call and registers it with AppContext; later calls return
     * the same object.
     */
    public static PageManagerImp getInstance() {
        if (instance == null) {
            instance = new PageManagerImp();
            AppContext.SPageManager(instance);
        }
        return instance;
    }

    /**
     * Writes through commit into the private preferences file named setting, which is where
     * setCustomPath keeps the custom path across launches.
     */
    public void setData(String key, String value) {
        SharedPreferences settings = context.getSharedPreferences("setting", android.content.Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * Returns an empty string, never null, when the key has not been stored.
     */
    public String getData(String key) {
        String ret = "";
        SharedPreferences settings = context.getSharedPreferences("setting", android.content.Context.MODE_PRIVATE);
        if (settings != null) {
            if (settings.contains(key)) {
                ret = settings.getString(key, "");
            }
        }
        return ret;
    }

    /**
     * The fragment wraps a freshly built view; the view is not taken from or added to the page
     * cache here.
     */
    public PageFragment createPageFragment(String pageName) {
        PageFragment fragment = new PageFragment();
        PageView pView = createPageView(pageName, null);
        fragment.setPageView(pView);
        return fragment;
    }

    public PageView createPageView(String pageName, String page) {
        CSSParser cssParser = new CSSParser(pageName, context);
        cssParser.parseStyle();
        if (AppResolutionAdapter.getInstance().getScreen().getName() != null &&
            !AppResolutionAdapter.getInstance().getScreen().getName().equals("null")) {
            cssParser.parseScreenStyle(AppResolutionAdapter.getInstance().getScreen().getName());
        }


        InputStream in = null;
        try {
            // Plugin mode asks the plugin for the page stream by name; module lookup and the .page
            // suffix apply only in main-app mode.
            if (appStatus != 0) {
                in = PluginManager.getInstance().getPlugin().readPage(pageName);
            } else {
                String normalPath;
                // E.g. pageName home in module shop opens src/shop/page/home.page; with no module
                // it opens src/page/home.page.
                String moduleName = Modules.getModuleName(pageName);
                if (moduleName != null && !moduleName.equals("")) {
                    normalPath = "src/" + moduleName + File.separator + "page/" + pageName + ".page";
                } else {
                    normalPath = PAGE_BASE_PATH + pageName + ".page";
                }
                in = res.getAssets().open(normalPath);
            }
        } catch (IOException e) {
            // An I/O failure is only printed; the still-null stream is passed to the parser, which
            // then returns no view.
            e.printStackTrace();
        }
        BaseView resultView = parseLayoutXmlNew(in, cssParser, page);
        return (PageView) resultView;
    }

    public PageView createMenuPageView(String pageName) {
        CSSParser cssParser = new CSSParser(pageName, context);
        cssParser.parseStyle();
        InputStream in = null;
        String normalPath;
        String moduleName = Modules.getModuleName(pageName);
        if (moduleName != null && moduleName != "") {
            normalPath = "src/" + moduleName + File.separator + "page/" + pageName;
        } else {
            normalPath = PAGE_BASE_PATH + pageName;
        }
        try {
            in = res.getAssets().open(normalPath + ".xml");
        } catch (IOException e1) {
            try {
                in = res.getAssets().open(normalPath + ".page");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 根节点是baseview 分支节点是viewGroup
        BaseView resultView = parseLayoutXmlNew(in, cssParser, null);
        return (PageView) resultView;
    }

    /**
     * Builds a view tree with a stack: each known start tag creates a view, styles it, builds it
     * and pushes it; the matching end tag pops it, attaches it to the new top and renders it, so
     * children render before their parents. The root stays on the stack and is popped and returned
     * at end of document, unrendered by this method.
     */
    public BaseView parseLayoutXmlNew(InputStream in, CSSParser cssParser, String page) {
        // Id stamped on each created view; it starts from the caller's page argument and, when
        // that is null, is taken from the first page, dialog or floatwindow tag.
        String pageId = page;

        XmlPullParserFactory factory;
        BaseView resultView = null;
        Stack<BaseView> viewStack = new StackImpl<BaseView>();
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, "UTF-8");

            int event = parser.getEventType();
            // Remembers the header last attached under a collapsible so the following
            // collapsiblecontent can be paired with it.
            BaseView groupview = null;// 专用于构造expandlist
            // 只处理标签
            // 进行分支判断
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT: { //开始
                    Log.w("START_DOCUMENT", "START_DOCUMENT");
                    break;
                }
                case XmlPullParser.START_TAG: {  //开始标签
                    String tagName = parser.getName();

                    // Option tags add an item to the enclosing view from the parser's current
                    // attributes and push nothing; their end tag does not match the top view's tag
                    // name, so END_TAG leaves the stack alone.
                    if (parser.getName().equals("option")) {
                        Log.w("START_TAG", parser.getName());
                        viewStack.peek().addItem(parser);//特殊处理
                        break;
                    }

                    BaseView view;
                    BaseStyle style;
                    // The three structural tags become plain containers with the tag name set
                    // explicitly, because END_TAG matches by tag name and the collapsible pairing
                    // below checks these names.
                    if (parser.getName().equals("collapsibleheader")) {
                        Log.w("START_TAG", parser.getName());
                        view = new ContainerView(context);
                        view.setTagName("collapsibleheader");
                        view.setPageId(pageId);
                        style = new ContainerStyle();
                    } else if (parser.getName().equals("collapsiblecontent")) {
                        Log.w("START_TAG", parser.getName());
                        view = new ContainerView(context);
                        view.setTagName("collapsiblecontent");
                        view.setPageId(pageId);
                        style = new ContainerStyle();
                    } else if (parser.getName().equals("refreshableheader")) {
                        Log.w("START_TAG", parser.getName());
                        view = new ContainerView(context);
                        view.setTagName("refreshableheader");
                        view.setPageId(pageId);
                        style = new ContainerStyle();

                    } else if (parser.getName().equals("container")) { //容器
                        Log.w("START_TAG", tagName);
                        view = ViewFactory.getViewInstance(tagName, null);
                        // When the factory knows no view for the tag, the element is skipped
                        // without a push; its children then attach to the enclosing view and its
                        // own end tag matches nothing.
                        if (view == null)
                            break;
                        style = ViewFactory.getViewStyleInstance(tagName);
                        view.setPageId(pageId);
                    } else if (parser.getName().equals("tvguide")) { //程序单
                        Log.w("START_TAG", parser.getName());
                        view = new FastProgramView(context);
                        view.setPageId(pageId);
                        view.setTagName("tvguide");
                        style = new BaseStyle();
                    } else if (parser.getName().equals("coverflow") && parser.getAttributeValue(parser.getNamespace(), "type") != null && parser.getAttributeValue(parser.getNamespace(), "type").equals("coverflow")) { //coverflow
                        Log.w("START_TAG", parser.getName());
                        view = new FastGallery(context);
                        view.setPageId(pageId);
                        view.setTagName("coverflow");
                        style = new BaseStyle();
                        style.setAttribute("extend", "true");
                    } else if (parser.getName().equals("scrolllist") && parser.getAttributeValue(parser.getNamespace(), "alias") != null && parser.getAttributeValue(parser.getNamespace(), "alias").equals("ote-scrolllist")) { //程序单
                        view = new OTEInfiniteScrollList(context);
                        view.setPageId(pageId);
                        style = new ListStyle();
                    } else if (parser.getName().equals("list-item") && parser.getAttributeValue(parser.getNamespace(), "alias") != null && parser.getAttributeValue(parser.getNamespace(), "alias").equals("ote-list-item")) { //程序单
                        view = new OTEListItem(context);
                        view.setPageId(pageId);
                        style = new ContainerStyle();
                    } else {
                        Log.w("START_TAG", tagName);
                        // The optional name attribute lets the factory choose among variants of
                        // the same tag.
                        String viewName = parser.getAttributeValue(parser.getNamespace(), "name");
                        view = ViewFactory.getViewInstance(tagName, viewName);
                        if (view == null) // 没找到这个标签
                            break;
                        style = ViewFactory.getViewStyleInstance(tagName);
                        view.setPageId(pageId);
                        view.setTagName(tagName);
                    }

                    // Style must be attached before build, since build initialises the view from
                    // it.
                    setStyle(style, view, parser, cssParser);

                    // 虽然没有addChild，但是以后需要addChild
                    view.build(); //这里有大量的初始化view

                    // The id is read after build, so build itself sees the view without its id
                    // set.
                    viewStack.push(view);
                    view.setId(parser.getAttributeValue(parser.getNamespace(), "id"));
					if(parser.getName().equals("page") ||
					   parser.getName().equals("dialog") ||
					   parser.getName().equals("floatwindow"))
					{
						// Only the first such tag fixes the id, and nested pages keep it; the
						// tag's own view was stamped before this line and so carries the caller's
						// value.
						if (pageId == null) pageId = view.getId();
                    }

                    break;
                }
                case XmlPullParser.END_TAG: { //结束标签
                    String endTagName = parser.getName();
                    Log.w("END_TAG", endTagName);
                    // Template end tags return early, so whatever is on top of the stack is
                    // neither popped nor rendered for them.
                    if (parser.getName().equals("template")) {
                        break;
                    }

                    // A stack of one holds only the root, which is never popped here and is left
                    // for the end-of-document step.
                    if (viewStack.length() != 1) {//到栈不为空 如果栈空就已经到最后一个元素了
                        // An end tag closes the top view only when the names match; a mismatched
                        // end tag leaves the stack unchanged.
                        BaseView topView = viewStack.peek();
                        // 堆栈的顺序是后进先出 对于非整数的错误安排的标签 错误的标签是不会执行的
                        if (topView.getTagName().equals(endTagName)) {
                            // view出栈
                            BaseView currentView = viewStack.pop();
                            BaseView parent = viewStack.peek();
                            parent.addView(currentView);
                            currentView.setParentView(parent);
                            // Under a collapsible parent a header becomes a group and a content
                            // becomes that group's child; e.g. header A, content B, header C,
                            // content D yields groups A with B and C with D.
                            if (parent.getTagName().equals("collapsible")) { //特殊split
                                if (parser.getName().equals("collapsibleheader")) {
                                    ((FastExpandListView) parent).addGroupView(currentView);
                                    groupview = currentView;
                                }
                                if (parser.getName().equals("collapsiblecontent")) {
                                    ((FastExpandListView) parent).addItemView(groupview, currentView);
                                    groupview = null;
                                }
                            }
                            // Rendering happens after the parent link is set, so the view can use
                            // its parent while rendering.
                            currentView.renderView();
                        }
                    }

                    if (parser.getName().equals("page")) {
                        // Reset to an empty string rather than null, so the null check above does
                        // not let a later page tag in the same stream replace it.
                        pageId = "";
                    }
                    break;
                }
                default:
                    break;
                }

                // Text, comments and other events fall to the default case and are only stepped
                // over.
                event = parser.next();
            }
            // The loop ends normally only at end of document, so the bottom of the stack is the
            // root view.
            if (event == XmlPullParser.END_DOCUMENT) {
                Log.w("END_DOCUMENT", "pageFragments.add(fragment)");
                resultView = viewStack.pop();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(in);
        }
        return resultView;
    }

    /**
     * Dialogs are read from main-app assets only, using the same module path rule as pages; a
     * missing file returns null before parsing, and the root tag must produce a DialogView.
     */
    public DialogView createDialog(String dialogID) {
        CSSParser cssParser = new CSSParser(dialogID, context);
        cssParser.parseStyle();
        InputStream in = null;
        try {
            String dialogPath;
            String moduleName = Modules.getModuleName(dialogID);
            if (moduleName != null && !moduleName.equals("")) {
                dialogPath = "src/" + moduleName + File.separator + "page/" + dialogID + ".page";
            } else {
                dialogPath = PAGE_BASE_PATH + dialogID + ".page";
            }

            in = res.getAssets().open(dialogPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (in == null) {
            return null;
        }
        BaseView resultView = parseLayoutXmlNew(in, cssParser, null);
        DialogView dialogView = (DialogView) resultView;
        dialogView.setDialogID(dialogID);
        return dialogView;
    }

    private void processStyle(Map<String, String> mapStyle) {
        Iterator<Map.Entry<String, String>> it = mapStyle.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String value = (String) entry.getValue();
            if (value.indexOf("@") != -1 && value.indexOf("@string/") == -1) {
                String customValue = getCustomValue(entry.getKey(), value);
                mapStyle.put(entry.getKey(), customValue);
            }
        }
    }

    /**
     * Attribute names lose hyphens and are lowercased; names starting with on become events on the
     * view, e.g. on-Click becomes onclick, and all others become inline style, e.g. font-Size
     * becomes fontsize.
     */
    private void setStyle(BaseStyle style, BaseView view, XmlPullParser parser, CSSParser cssParser) {
        Map<String, String> styleMap = new HashMap<String, String>();
        int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String aName = parser.getAttributeName(i);
            String aValue = parser.getAttributeValue(i);
            if (aName.indexOf("on") == 0) {
                aName = aName.replaceAll("-", "");
                aName = aName.toLowerCase();
                BaseEvent event = view.getEvent();
                if (aName.equals("ondrag")) {
                    Log.i(TAG, "ondrag");
                }
                // When the view exposes no event holder, event attributes are dropped.
                if (event != null) {
                    event.addEvent(aName, aValue);
                }
            } else {
                aName = aName.replaceAll("-", "");
                aName = aName.toLowerCase();
                styleMap.put(aName, aValue);
            }
        }

        // 先得到所有的styleSheet，css cascade
        // 一个regular的 一个action的
        // 标签选择器的class选择器
        Map<String, String> classSelectorSheet = PageCacheManager.getInstance().getThemeCSSParser().getTagStyle(styleMap.get("class"));
        if (classSelectorSheet.size() != 0) {
            style.addStyleSheet(classSelectorSheet);
        }

        //id 选择器，其中包含静态和动态的
        Map<String, String> IDSelectorSheet = cssParser.getTagStyle(styleMap.get("id"));
        if (IDSelectorSheet.size() != 0) {
            processStyle(IDSelectorSheet);
            style.addStyleSheet(IDSelectorSheet);
        }

        //style中的
        style.addStyleSheet(styleMap);

        //@media里面的样式styleMap
        style.addStyleSheet(cssParser.getScreenTagStyle(styleMap.get("id")));

        // 关于伪类的处理 pseudoStyleSheet
        HashSet<String> actionSet = CSSParser.getAtcionSet();
        for (String action : actionSet) {
            String pseudoClass = styleMap.get("id") + ":" + action;
            Map<String, String> pseudoClassSelectorSheet;
            if (cssParser.containsKey(pseudoClass)) {
                pseudoClassSelectorSheet = cssParser.getTagStyle(pseudoClass);
                if (pseudoClassSelectorSheet.size() != 0) {
                    processStyle(pseudoClassSelectorSheet);
                    style.addActionStyleSheet(action, pseudoClassSelectorSheet);
                }
            } else {
                String classAction = "." + styleMap.get("class") + ":" + action;
                // class伪类也不存在时，不再检查@media样式表
                if (!PageCacheManager.getInstance().getThemeCSSParser().containsKey(classAction)) {
                    continue;
                }
                pseudoClassSelectorSheet = PageCacheManager.getInstance().getThemeCSSParser().getTagStyle(classAction);
                if (pseudoClassSelectorSheet.size() != 0) {
                    processStyle(pseudoClassSelectorSheet);
                    style.addActionStyleSheet(action, pseudoClassSelectorSheet);
                }
            }
            // 如果有相应的@media样式表
            if (cssParser.iskeyExistInScreenStyle(pseudoClass)) {
                pseudoClassSelectorSheet = cssParser.getScreenTagStyle(pseudoClass);
                if (pseudoClassSelectorSheet.size() != 0) {
                    processStyle(pseudoClassSelectorSheet);
                    style.addActionStyleSheet(action, pseudoClassSelectorSheet);
                }
            }
        }
        // 生成常规样式并设置到view中
        style.createNormalStyle();
        view.setStyle(style);
    }

    /**
     * Lines of the bundled resource.rc are joined without separators and parsed as one JSON object
     * whose image, color and font keys each hold an array.
     */
    public void setStaticCustomStyle() {
        StringBuffer result = new StringBuffer();
        BufferedReader br = null;
        try {
            String resPath = "src/resource/resource.rc";
            InputStream in = res.getAssets().open(resPath);
            InputStreamReader isr = new InputStreamReader(in);
            br = new BufferedReader(isr);

            String line = "";
            while ((line = br.readLine()) != null) {
                result = result.append(line);
            }
            br.close();
            isr.close();
            in.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            IoUtils.close(br);
        }
        try {
            JSONObject root = new JSONObject(result.toString());
            try {
                Iterator<?> rootIt = root.keys();
                while (rootIt.hasNext()) {
                    String objId = (String) rootIt.next();
                    // Every key must map to an array: a non-array value throws and ends the loop,
                    // keeping whatever was assigned before it.
                    JSONArray children = root.getJSONArray(objId);
                    if (objId.equals("image")) {
                        this.imageStaticArray = children;
                    } else if (objId.equals("color")) {
                        this.colorStaticArray = children;
                    } else if (objId.equals("font")) {
                        this.fontStaticArray = children;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as the static loader, but from the file at customPath plus resource.rc; if it
     * cannot be read or parsed, the previously loaded dynamic entries stay in place.
     */
    public void setDynamicCustomStyle() {
        StringBuffer result = new StringBuffer();
        BufferedReader br = null;
        try {
            String resPath = this.customPath + "resource.rc";
            InputStream in = new FileInputStream(resPath);
            InputStreamReader isr = new InputStreamReader(in);
            br = new BufferedReader(isr);

            String line = "";
            while ((line = br.readLine()) != null) {
                result = result.append(line);
            }
            br.close();
            isr.close();
            in.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            IoUtils.close(br);
        }
        try {
            JSONObject root = new JSONObject(result.toString());
            try {
                Iterator<?> rootIt = root.keys();
                while (rootIt.hasNext()) {
                    String objId = (String) rootIt.next();
                    JSONArray children = root.getJSONArray(objId);
                    if (objId.equals("image")) {
                        this.imageDynamicArray = children;
                    } else if (objId.equals("color")) {
                        this.colorDynamicArray = children;
                    } else if (objId.equals("font")) {
                        this.fontDynamicArray = children;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the @ name up first in the dynamic array of the property's category, then in the
     * static array, and returns the first match; unknown properties, unmatched names and malformed
     * entries return the input unchanged.
     */
    public String getCustomValue(String key, String value) {
        String customValue = value;
        if (key.equals("backgroundcolor") || key.equals("rightbackgroundcolor") || key.equals("leftbackgroundcolor") || key.equals("bottombackgroundcolor") || key.equals("middlebackgroundcolor") || key.equals("topbackgroundcolor") || key.equals("dividercolor") || key.equals("coverbackgroundcolor")) {
            // The name is everything after the first @; e.g. @primary gives primary.
            String colorName = value.substring(value.indexOf("@") + 1);

            try {
                // A bad entry is printed and skipped, so the search continues with the next one.
                for (int i = 0; i < this.colorDynamicArray.length(); i++) {
                    if (!this.colorDynamicArray.isNull(i)) {
                        try {
                            JSONObject children = this.colorDynamicArray.getJSONObject(i);
                            if (children.getString("name").equals(colorName)) {
                                customValue = children.getString("value");
                                return customValue;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                for (int i = 0; i < this.colorStaticArray.length(); i++) {
                    if (!this.colorStaticArray.isNull(i)) {
                        try {
                            JSONObject children = this.colorStaticArray.getJSONObject(i);
                            if (children.getString("name").equals(colorName)) {
                                customValue = children.getString("value");
                                return customValue;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (key.equals("src") || key.equals("icon") || key.equals("backgroundimage") || key.equals("borderimage") || key.equals("rightbackgroundimage") || key.equals("leftbackgroundimage") || key.equals("bottombackgroundimage") || key.equals("progressbackgroundimage") || key.equals("topbackgroundimage") || key.equals("middlebackgroundimage") || key.equals("iconselect") || key.equals("fullicon") || key.equals("halficon")) {
            String imageName = value.substring(value.indexOf("@") + 1);
            try {
                for (int i = 0; i < this.imageDynamicArray.length(); i++) {
                    if (!this.imageDynamicArray.isNull(i)) {
                        try {
                            JSONObject children = this.imageDynamicArray.getJSONObject(i);
                            if (children.getString("name").equals(imageName)) {
                                // Custom images become @ plus customPath plus img/ plus the file,
                                // which getIMG_BASE_PATH passes through untouched; e.g. customPath
                                // themes/dark/ and bg.png give @themes/dark/img/bg.png.
                                customValue = "@" + this.customPath + "img/" + children.getString("value");
                                return customValue;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                for (int i = 0; i < this.imageStaticArray.length(); i++) {
                    if (!this.imageStaticArray.isNull(i)) {
                        try {
                            JSONObject children = this.imageStaticArray.getJSONObject(i);
                            if (children.getString("name").equals(imageName)) {
                                // Bundled images return the bare file name, which getIMG_BASE_PATH
                                // later prefixes with the asset image folder.
                                customValue = children.getString("value");
                                return customValue;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (key.equals("fontcolor") || key.equals("fontsize") || key.equals("textalign") || key.equals("fontstyle") || key.equals("fontweight")) {
            // Each font property reads a different field of the matched font entry: fontcolor uses
            // color, fontsize uses size, textalign uses align, fontstyle uses style, fontweight
            // uses weight.
            String mapkey = "";
            if (key.equals("fontcolor")) {
                mapkey = "color";
            } else if (key.equals("fontsize")) {
                mapkey = "size";
            } else if (key.equals("textalign")) {
                mapkey = "align";
            } else if (key.equals("fontstyle")) {
                mapkey = "style";
            } else if (key.equals("fontweight")) {
                mapkey = "weight";
            } else {
                return customValue;
            }
            String fontName = "";
            // A name is taken only when @ is past position 0, between the @ and the last
            // underscore; e.g. font@title_size gives title. A value starting with @ keeps the name
            // empty.
            if (value.indexOf("@") > 0) {
                fontName = value.substring(value.indexOf("@") + 1, value.lastIndexOf("_"));
            }

            try {
                for (int i = 0; i < this.fontDynamicArray.length(); i++) {
                    if (!this.fontDynamicArray.isNull(i)) {
                        try {
                            JSONObject children = this.fontDynamicArray.getJSONObject(i);
                            if (children.getString("name").equals(fontName)) {
                                if (key.equals("fontsize")) {
                                    // Sizes get a px unit appended; e.g. an entry size of 24
                                    // yields 24px.
                                    customValue = children.getString(mapkey) + "px";
                                } else {
                                    customValue = children.getString(mapkey);
                                }

                                return customValue;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                for (int i = 0; i < this.fontStaticArray.length(); i++) {
                    if (!this.fontStaticArray.isNull(i)) {
                        try {
                            JSONObject children = this.fontStaticArray.getJSONObject(i);
                            if (children.getString("name").equals(fontName)) {
                                if (key.equals("fontsize")) {
                                    customValue = children.getString(mapkey) + "px";
                                } else {
                                    customValue = children.getString(mapkey);
                                }
                                return customValue;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return customValue;

    }
    /**
     * 这里完成了fragment的切换。
     */
    @SuppressLint("NewApi")
    protected void switchFragment(PageFragment to, TransitionPair transition, boolean isBack) {
        // Every switch replaces whatever is in the defaultFragment container and is added to the
        // fragment back stack.
        final android.app.FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (to != null) {
            // 先从原来的容器中移除
            ViewGroup parent = (ViewGroup) to.getPageView().getView().getParent();
            if (parent != null) {
                parent.removeView(to.getPageView().getView());
            }
            fragmentTransaction.replace(R.id.defaultFragment, to);
        }
        fragmentTransaction.addToBackStack(null);
        // State loss is allowed so a switch requested after the activity saved its state still
        // commits.
        fragmentTransaction.commitAllowingStateLoss();
        // Runs the transaction now, so the page view is attached before the caller continues with
        // slide menus and onPageShow.
        fragmentManager.executePendingTransactions();
    }

    /**
     * 切换到指定页面的fragment，并记录页面状态。
     */
    public void switchFragment(String pageId, TransitionPair transition, AnimationSet animationSet, boolean isBack) {
        // Reuses the cached page view when present; a newly built one also gets its script loaded,
        // and only that root view is wrapped in the fragment.
        PageFragment to = new PageFragment();

        PageView toPage = PageCacheManager.getInstance().getPage(pageId);
        if (toPage == null) {
            toPage = createPageView(pageId, null);
            toPage.loadJs();
        }

        to.setPageView(toPage); // 这里只生成了根节点view

        // The animation is attached and started on the root view before the fragment transaction;
        // an empty set gives no visible effect.
        if (animationSet != null) {
            toPage.getView().setAnimation(animationSet);
            toPage.getView().startAnimation(animationSet);
        }
        // 设置了动画并且切换了fragment
        switchFragment(to, transition, isBack);
        toPage.initSlideMenu(true);
        // Back moves do not push, so the entry just popped by backPageProxy is not re-added.
        if (!isBack) { //保存到backstack
            if (appStatus == 0) {
                pageInvokeStack.push(currentPageStatus);
            } else {
                pluginPageInvokeStack.push(currentPluginPageStatus);
            }
        }
        // The status is replaced only after onPageShow, so during that callback getTopPageId still
        // reports the previous page.
        toPage.onPageShow();
        if (appStatus == 0) {
            currentPageStatus = new PageSwitchStatus();
            currentPageStatus.setPageId(pageId);
            // The stored transition is what backPageProxy hands back when leaving this page.
            currentPageStatus.setInTransitionType(transition);
        } else {
            currentPluginPageStatus = new PageSwitchStatus();
            currentPluginPageStatus.setPageId(pageId);
            currentPluginPageStatus.setInTransitionType(transition);
        }
    }

    /**
     * Checks only src/page/<name>.xml in the main-app assets; module folders and .page files are
     * not considered, and any I/O error means false.
     */
    public boolean isPageResourceExist(String name) {
        boolean isPageExist = false;
        try {
            InputStream in = ((FastActivity) context).getResources().getAssets().open(PAGE_BASE_PATH + name + ".xml");
            in.close();
            isPageExist = true;
        } catch (IOException e) {
        }
        return isPageExist;
    }

    //获得config.xml和appconfig.xml里面配置的内容，放入到startPageConfig结构中。
    protected void parseInitialPageConfig() {
        // The user's private config.xml, written by setUserIndexConfig, is read first for the
        // start page; the asset appconfig.xml then supplies every other setting, plus the start
        // page when the private file was not read to the end.
        String mainPage = "";
        // Only tags inside a fast element count; set by its start tag and cleared by its end tag,
        // in both files.
        boolean fastTag = false;
        startPageConfig = new StartPageConfig();
        XmlPullParser parser = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            factory.setNamespaceAware(true);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        boolean isPrivateConfigExist = false;
        FileInputStream inStream = null;

        // 从用户私有的config.xml获取开始页
        try {
            inStream = context.openFileInput("config.xml");
            parser.setInput(inStream, "UTF-8");

            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_TAG: {
                    String tagName = parser.getName();
                    if (tagName.equals("fast")) {
                        fastTag = true;
                    }
                    if (tagName.equals("startpage") && fastTag) {
                        // The first attribute is taken whatever its name; e.g. startpage
                        // src=home.xml gives home.xml, trimmed below.
                        mainPage = parser.getAttributeValue(0);
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    if (parser.getName().equals("fast")) {
                        fastTag = false;
                    }
                    break;
                }
                default:
                    break;
                }

                event = parser.next();

            }
            // Reached only when the whole private file parsed; a parse error leaves it false, so
            // appconfig's start page is used instead.
            isPrivateConfigExist = true;
        } catch (FileNotFoundException e1) {
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(inStream);
        }
        // 读取appconfig.xml中的配置
        InputStream appConfigStream = null;
        try {
            // The same parser instance is re-pointed at the asset file.
            appConfigStream = ((FastActivity) context).getResources().getAssets().open("appconfig.xml");
            parser.setInput(appConfigStream, "UTF-8");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            int event = parser.getEventType();
            // One table collects every module entry and is assigned to the config each time a
            // module tag is seen.
            Hashtable<String, String> modules = new Hashtable<String, String>();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_TAG: {
                    String tagName = parser.getName();
                    if (tagName.equals("fast")) {
                        fastTag = true;
                    }
                    if (tagName.equals("startpage") && fastTag) {
                        // A fully read private config wins even when it named no start page,
                        // leaving the start page empty.
                        if (!isPrivateConfigExist) {
                            mainPage = parser.getAttributeValue(0);
                        }
                    }
                    if (tagName.equals("appname") && fastTag) {
                        startPageConfig.setAppName(parser.getAttributeValue(0));
                    }
                    if (tagName.equals("language") && fastTag) {
                        startPageConfig.setLanguage(parser.getAttributeValue(0));
                    }
                    if (tagName.equals("touchsounds") && fastTag) {
                        // Only the exact text true enables touch sounds; any other value disables
                        // them.
                        if(parser.getAttributeValue(0).equals("true")) {
                            startPageConfig.setTouchSounds(true);
                        } else if(parser.getAttributeValue(0).equals("false")) {
                            startPageConfig.setTouchSounds(false);
                        } else {
                            startPageConfig.setTouchSounds(false);//默认值
                        }
                    }
                    if (tagName.equals("devices") && fastTag) {
                        int attrCount = parser.getAttributeCount();
                        for (int i = 0; i < attrCount; i++) {
                            String attrName = parser.getAttributeName(i);
                            if (!StringUtil.isNull(attrName)) {
                                // Only backgroundColor is read from devices, and the loop stops at
                                // the first one.
                                if (attrName.equals("backgroundColor")) {
                                    startPageConfig.setActivityBackgroundColor(parser.getAttributeValue(i));
                                    break;
                                }
                            }
                        }
                    }
                    if (tagName.equals("screens") && fastTag) {
                        int attrCount = parser.getAttributeCount();
                        for (int i = 0; i < attrCount; i++) {
                            String attrName = parser.getAttributeName(i);
                            if (!StringUtil.isNull(attrName)) {
                                if (attrName.equals("resolution")) {
                                	// The screens element sets global screen properties; each
                                	// nested screen tag below adds one entry to its list.
                                	startPageConfig.getScreens().setResolution(parser.getAttributeValue(i));
                                }
                                else if (attrName.equals("dpi")) {
                                	startPageConfig.getScreens().setDpi(parser.getAttributeValue(i));
                                }
                                else if (attrName.equals("orientation")) {
                                	startPageConfig.getScreens().setOrient(parser.getAttributeValue(i));
                                }
                                else if (attrName.equals("width")) {
                                	startPageConfig.getScreens().setWidth(parser.getAttributeValue(i));
                                }
                                else if (attrName.equals("height")) {
                                	startPageConfig.getScreens().setHeight(parser.getAttributeValue(i));
                                }
                            }
                        }
                    }
                    if (tagName.equals("statusbar") && fastTag) {
                        // Each statusbar tag replaces the previous table with one holding only the
                        // recognised attributes it carries.
                        Hashtable<String, String> status = new Hashtable<String, String>();
                        int attrCount = parser.getAttributeCount();
                        for (int i = 0; i < attrCount; i++) {
                            String attrName = parser.getAttributeName(i);
                            if (!StringUtil.isNull(attrName)) {
                                if (attrName.equals("type")) {
                                    status.put("type", parser.getAttributeValue(i));
                                }
                                else if (attrName.equals("visibility")) {
                                    status.put("visibility", parser.getAttributeValue(i));
                                }
                                else if (attrName.equals("fontColor")) {
                                    status.put("fontColor", parser.getAttributeValue(i));
                                }
                                else if (attrName.equals("backgroundColor")) {
                                    status.put("backgroundColor", parser.getAttributeValue(i));
                                }
                            }
                        }
                        startPageConfig.setStatus(status);
                    }
                    if (tagName.equals("screen") && fastTag) {
                        int attrCount = parser.getAttributeCount();
                        Screen screen = new Screen();
                        for (int i = 0; i < attrCount; i++) {
                            String attrName = parser.getAttributeName(i);
                            if (!StringUtil.isNull(attrName)) {
                                if (attrName.equals("deviceName")) {
                                	screen.setName(parser.getAttributeValue(i));
                                }
                                else if (attrName.equals("resolution")) {
                                	screen.setResolution(parser.getAttributeValue(i));
                                }
                                else if (attrName.equals("dpi")) {
                                	screen.setDpi(parser.getAttributeValue(i));
                                }
                                else if (attrName.equals("range")) {
                                	screen.setRange(parser.getAttributeValue(i));
                                }
                                else if (attrName.equals("width")) {
                                	screen.setWidth(parser.getAttributeValue(i));
                                }
                                else if (attrName.equals("height")) {
                                	screen.setHeight(parser.getAttributeValue(i));
                                }
                            }
                        }
                        startPageConfig.getScreens().getScreenList().add(screen);
                    }

                    // Log settings are handled the same way for every start tag; parseLogInfo
                    // itself ignores tags other than log.
                    parseLogInfo(fastTag, parser, tagName);

                    if (tagName.equals("module") && fastTag) {
                        int attrCount = parser.getAttributeCount();
                        String key = "";
                        String value = "";
                        boolean bPage = false;
                        for (int i = 0; i < attrCount; i++) {
                            String attrName = parser.getAttributeName(i);
                            if (!StringUtil.isNull(attrName)) {
                                if (attrName.equals("name")) {
                                    key = parser.getAttributeValue(i);
                                }
                                if (attrName.equals("pages")) {
                                    value = parser.getAttributeValue(i);
                                    bPage = true;
                                }
                            }
                        }
                        // A module is recorded only when it has a pages attribute; without a name
                        // its key is the empty string.
                        if (bPage)
                            modules.put(key, value);
                        startPageConfig.modules = modules;
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    if (parser.getName().equals("fast")) {
                        fastTag = false;
                    }
                    break;
                }
                default:
                    break;
                }

                event = parser.next();

            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
		catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(appConfigStream);
        }

        // Everything from the first dot on is dropped; e.g. home.xml gives home and a.b.c gives a.
        int dotIndex = mainPage.indexOf(".");
        if (dotIndex != -1) {
            mainPage = mainPage.substring(0, dotIndex);
        }
        startPageConfig.setStartPage(mainPage);
        // The config is published to AppContext and its language applied only after both files
        // were read.
        AppContext.SStartConfig(startPageConfig);
        LanguageManager.getInstance().setLanguage(startPageConfig.getLanguage());
    }

    /**
     * Each log tag replaces AppContext.logInfoTable with a new table of just the recognised
     * attributes.
     */
    private void parseLogInfo(boolean fastTag, XmlPullParser parser, String tagName) {
        if (tagName.equals("log") && fastTag) {
            Hashtable<String, String> logInfo = new Hashtable<String, String>();
            int attrCount = parser.getAttributeCount();
            for (int i = 0; i < attrCount; i++) {
                String attrName = parser.getAttributeName(i);
                if (!StringUtil.isNull(attrName)) {
                    if (attrName.equals("logswitch")) {
                        logInfo.put("logswitch", parser.getAttributeValue(i));
                    } else if (attrName.equals("level")) {
                        logInfo.put("level", parser.getAttributeValue(i));
                    } else if (attrName.equals("path")) {
                        logInfo.put("path", parser.getAttributeValue(i));
                    } else if (attrName.equals("size")) {
                        logInfo.put("size", parser.getAttributeValue(i));
                    } else if (attrName.equals("storage")) {
                        logInfo.put("storage", parser.getAttributeValue(i));
                    }
                }
            }
            AppContext.logInfoTable = logInfo;
        }
    }

    public void showIndex() {
        // The empty set means no animation, and isBack false makes this forward move push the
        // current status.
        AnimationSet animationSet = new AnimationSet(true);
        TransitionPair pair = new TransitionPair();
        pair.setTransitionIn(android.R.animator.fade_in);
        pair.setTransitionOut(android.R.animator.fade_out);
        switchFragment(startPageConfig.getStartPage(), pair, animationSet, false);
        Logcat.d("showIndex finished", String.valueOf(System.currentTimeMillis()));


    }

    /**
     * Custom styles are loaded before showIndex so @ values in the first page resolve; then the
     * boot callback is posted and the cached start page is told it is shown.
     */
    @Override
    public void onHtmlPageFinished() {
        Logcat.d(TAG,"onHtmlPageFinished");
        htmlLoadStatus = 2;
        setStaticCustomStyle();
        setDynamicCustomStyle();
        showIndex();

        PageCacheManager pCache = PageCacheManager.getInstance();
        loadApplicationJs();
        // 通知第一个页面。。默认第一个页面首先被load完
        pCache.getPage(startPageConfig.getStartPage()).onPageShow();
        // 如果startPage配置写错 或者其他原因 这里可能无法触发。
    }

    /**
     * A null or empty target is rejected with a log line; open slide menus are closed and the
     * switch itself is handed to runOnUiThread.
     */
    public void switchPage(String from, String to, String[] transition) {
        if (StringUtil.isNull(to)) {
            Log.e(TAG, "target page can not be null");
            return;
        }

        final String fFrom = from;
        final String fTo = to;
        final String[] fTransitionStr = transition;

        closeBadOpendSlideMenu();
        ((FastActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switchPageProxy(fFrom, fTo, fTransitionStr);
            }
        });
    }

    public void switchPageProxy(String from, String to, String[] fTransitionStr) {
        // 拦截企图打开重复页面
        if (to.equals(currentPageStatus.getPageId())) {
        	Logcat.d("TTT", "page equal current page, not to switch");
            return;
        }

        // Fade in and out is stored as the transition that the back move will reuse.
        TransitionPair transition = new TransitionPair();
        transition.setTransitionIn(android.R.animator.fade_in);
        transition.setTransitionOut(android.R.animator.fade_out);

        AnimationSet animationSet = new AnimationSet(true);
        String duration = "300";
        String dely = "0";
        // The single-pass loop lets a null transition skip parsing via break. The array is type,
        // duration in ms and delay in ms; empty entries keep 300 and 0. E.g. slidefromright,
        // empty, 100 slides in from the screen width over 300 ms after 100 ms.
        do {
            if(fTransitionStr == null)
                break;

            //对于效果和持续时间以及开始时间的字符串进行处理，看是否使用默认值
            if(!StringUtil.isNull(fTransitionStr[1])) {
                duration = (String) fTransitionStr[1];
            }
            if(!StringUtil.isNull(fTransitionStr[2])) {
                dely = (String) fTransitionStr[2];
            }

            int width = EmConvertor.getScreenWidth();
            // An unrecognised type adds nothing, which triggers the CSS fallback below.
            if(fTransitionStr[0].equals("slidefromright")) {
                //window脚本传递过来的动画参数类型如果是说滑出左侧或是右侧，则对动画效果进行针对性的处理
                TranslateAnimation animation = new TranslateAnimation(width, 0, 0, 0);
                animation.setDuration(Integer.parseInt(duration));
                animation.setStartOffset(Integer.parseInt(dely));
                animationSet.addAnimation(animation);
                animationSet.setFillAfter(true);
            } else if(fTransitionStr[0].equals("slidefromleft")) {
                //window脚本传递过来的动画参数类型如果是说滑出左侧或是右侧，则对动画效果进行针对性的处理
                TranslateAnimation animation = new TranslateAnimation(-width,
                    0, 0, 0);
                animation.setDuration(Integer.parseInt(duration));
                animation.setStartOffset(Integer.parseInt(dely));
                animation.setFillAfter(true);
                animationSet.addAnimation(animation);
            } else if(fTransitionStr[0].equals("fadein")) {
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(Integer.parseInt(duration));
                animation.setStartOffset(Integer.parseInt(dely));
                animationSet.addAnimation(animation);
            }
        }while(false);

        //如果通过window脚本传递的动画效果为空，就使用页面xml文件中配置的动画效果
        if(animationSet.getAnimations().isEmpty()) {
            animationSet = getAnimationStyle(to, false);
        }

        //准备隐藏当前页面
        if (StringUtil.isNull(from)) {

            //如果是应用模式，则取主应用的值
            if (appStatus == 0) {
                if (currentPageStatus != null) {
                    from = currentPageStatus.getPageId();
                }
            } else {
                if (currentPluginPageStatus != null) {
                    from = currentPluginPageStatus.getPageId();
                }
            }
        }

        PageView fromPage = PageCacheManager.getInstance().getPage(from);

        PageCacheManager.getInstance().getPage(to);

        if (fromPage != null) {
            hideInputKeyboard(fromPage);//隐藏软键盘
        }

        // The hide callback goes to the main-app current page, looked up again, rather than to
        // fromPage.
        if (fromPage != null) {
            Logcat.d(TAG, "jz111 switch page currentPageStatus.getPageId()=" + currentPageStatus.getPageId());
            if(PageCacheManager.getInstance().getPage(currentPageStatus.getPageId()) != null)
            {
                PageCacheManager.getInstance().getPage(currentPageStatus.getPageId()).onPageHide();
            }
        }

        switchFragment(to, transition, animationSet, false);
    }

    /**
     * Reports the page of whichever mode appStatus selects; it changes only after switchFragment
     * finishes its onPageShow call.
     */
    public String getTopPageId() {
        return appStatus == 0 ?
            currentPageStatus.getPageId() : currentPluginPageStatus.getPageId();
    }

    /**
     * The current main page is hidden on the calling thread; the history pop and fragment switch
     * are handed to runOnUiThread.
     */
    public void backPage(String[] transition) {

        if (PageCacheManager.getInstance().getPage(currentPageStatus.getPageId()) != null &&
            PageCacheManager.getInstance().getPage(currentPageStatus.getPageId()).getView() != null) {
            hideInputKeyboard(PageCacheManager.getInstance().getPage(currentPageStatus.getPageId()));//隐藏软键盘
            PageCacheManager.getInstance().getPage(currentPageStatus.getPageId()).onPageHide();
        }

        final String[] fTransitionStr = transition;
        ((FastActivity) context).runOnUiThread(new Runnable() {
             @Override
             public void run() {
                backPageProxy(fTransitionStr);
             }
        });
    }

     public void backPage(String from, String[] transition) {

        Logcat.d(TAG, "backpage, from=" + from + ", currentPage=" + currentPageStatus.getPageId());

        // The request is ignored unless from is empty or names the current main page, so a stale
        // back call from another page does nothing.
        if(StringUtil.isNull(from) || from.equals(currentPageStatus.getPageId())) {
            backPage(transition);
        }

     }

    /**
     * Animation parsing matches switchPageProxy; the page popped from the active mode's history
     * becomes the target, and nothing happens when the pop gives null.
     */
    public void backPageProxy(String[] fTransitionStr) {
        AnimationSet animationSet = new AnimationSet(true);
        String duration = "300";
        String dely = "0";
        do {
            if(fTransitionStr == null)
                break;

            //对于效果和持续时间以及开始时间的字符串进行处理，看是否使用默认值
            if(!StringUtil.isNull(fTransitionStr[1])) {
                duration = (String) fTransitionStr[1];
            }
            if(!StringUtil.isNull(fTransitionStr[2])) {
                dely = (String) fTransitionStr[2];
            }

            int width = EmConvertor.getScreenWidth();
            if(fTransitionStr[0].equals("slidefromright")) {
                //window脚本传递过来的动画参数类型如果是说滑出左侧或是右侧，则对动画效果进行针对性的处理
                TranslateAnimation animation = new TranslateAnimation(width, 0, 0, 0);
                animation.setDuration(Integer.parseInt(duration));
                animation.setStartOffset(Integer.parseInt(dely));
                animationSet.addAnimation(animation);
                animationSet.setFillAfter(true);
            } else if(fTransitionStr[0].equals("slidefromleft")) {
                //window脚本传递过来的动画参数类型如果是说滑出左侧或是右侧，则对动画效果进行针对性的处理
                TranslateAnimation animation = new TranslateAnimation(-width,
                    0, 0, 0);
                animation.setDuration(Integer.parseInt(duration));
                animation.setStartOffset(Integer.parseInt(dely));
                animation.setFillAfter(true);
                animationSet.addAnimation(animation);
            }
            else if(fTransitionStr[0].equals("fadein")) {
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(Integer.parseInt(duration));
                animation.setStartOffset(Integer.parseInt(dely));
                animationSet.addAnimation(animation);
            }
        }while(false);

        PageSwitchStatus pageStatus = null;
        if (appStatus == 0) {
            pageStatus = pageInvokeStack.pop();
        } else {
            pageStatus = pluginPageInvokeStack.pop();
        }
        if (pageStatus != null) {
            // The script is notified before the switch; the fallback animation comes from the
            // target page's back* CSS.
            backPageCb(pageStatus.getPageId());
            if(animationSet.getAnimations().isEmpty()) {
                animationSet = getAnimationStyle(pageStatus.getPageId(), true);
            }
            if (appStatus == 0) {
                // The outgoing page's stored in-transition is passed along with isBack true, so
                // nothing is pushed.
                switchFragment(pageStatus.getPageId(), currentPageStatus.getInTransitionType(),
                    animationSet, true);
            } else {
                switchFragment(pageStatus.getPageId(), currentPluginPageStatus.getInTransitionType(),
                    animationSet, true);
            }
        }
    }


    public void backPageCb(String pageId) {
        // Builds a script object literal with the id in double quotes; e.g. home yields
        // Hybrid.PageController.backPageCb({pageId:"home"}).
        String options = "{pageId:\"" + pageId + "\"}";
        ((FastActivity) context).getWebView().loadUrl("javascript:Hybrid.PageController.backPageCb(" + options + ");");
    }

    /**
     * Destroys the cached page and drops it from the cache; an uncached id does nothing.
     */
    public void destroyPage(String pageId) {
        Logcat.d("PageManager", "destroyPage:" + pageId);
        if (PageCacheManager.getInstance().getPage(pageId) != null) {
            PageCacheManager.getInstance().getPage(pageId).destroyPage();
            PageCacheManager.getInstance().removePage(pageId);
        }
    }

    public void destroyAllPage(String pageId) {
        Logcat.d("PageManager", "destroyAllPage, pageId=" + pageId);

        // An empty id clears the whole cache; otherwise every page's script is cleared and all
        // pages except pageId are destroyed.
        if (StringUtil.isNull(pageId)) {
            PageCacheManager.getInstance().clear();
        } else {
            //清除所有页面的js
            PageCacheManager.getInstance().clearAllPageJs(pageId);

            //销毁除了pageId以外的所有页面
            PageCacheManager.getInstance().clearOtherpages(pageId);
        }
    }


    /**
     * Closing slide menus is handed to the UI thread, but the subpage is shown on the calling
     * thread; the cached view must be a FastViewPager.
     */
    public void navigate(String pageId, String multiPageViewId, String subPageId) {
        try {
            ((FastActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeBadOpendSlideMenu();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

        FastViewPager mpView = (FastViewPager) PageCacheManager.getInstance().getView(pageId, multiPageViewId);
        mpView.show(subPageId);

    }

    /**
     * Resets only the state of the active mode; main-app mode also clears the load status and the
     * start page configuration.
     */
    public void clear() {
        if (appStatus == 0) {
            htmlLoadStatus = 0;
            pageInvokeStack.clear();
            currentPageStatus = null;
            startPageConfig.clear();
        } else {
            pluginPageInvokeStack.clear();
            currentPluginPageStatus = null;
        }
    }

    public void removeSplashScreen() {
        if (splashDialog != null && splashDialog.isShowing()) {
            splashDialog.dismiss();
            splashDialog = null;
        }
    }

    /**
     * Posted to the engine view's queue, so the boot callback runs after work already queued
     * there.
     */
    public void loadApplicationJs() {
        ((FastActivity) context).getAppView().getEngine().getView().post(new Runnable() {
            @Override
            public void run() {
                ((FastActivity) context).getWebView().loadUrl("javascript:Hybrid.AppController.bootCb();");
                Logcat.d("loadApplicationJs()", "javascript:Hybrid.AppController.bootCb();");
            }
        });
    }

    /**
     * Takes the cached dialog or builds one; a dialog that cannot be built is skipped quietly.
     * Order: build, render, load script, notify, then show.
     */
    class OpenDialogRunnable implements Runnable {
        private String dialogId;

        public OpenDialogRunnable(String dialogId) {
            this.dialogId = dialogId;
        }

        @Override
        public void run() {
            DialogView dialogView = PageCacheManager.getInstance().getDialog(dialogId);
            if (dialogView == null) {
                dialogView = createDialog(dialogId);
            }
            if (dialogView == null) {
                return;
            }
            dialogView.build();
            dialogView.renderView();
            dialogView.loadJs();
            dialogView.onDialogShow();
            dialogView.show();
        }
    }

    /**
     * Dialog lookup and construction run inside the posted runnable on the UI thread.
     */
    public void popupDialog(String dialogID, String pageID) {
        ((FastActivity) context).runOnUiThread(new OpenDialogRunnable(dialogID));
    }

    /**
     * Hides, closes and destroys the dialog, then removes it from the cache by id so the next
     * popup builds it again; a null dialog does nothing.
     */
    class CloseDialogRunnable implements Runnable {
        private DialogView dialog;

        public CloseDialogRunnable(DialogView dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            if (dialog != null) {
                dialog.onDialogHide(false);
                dialog.close();
                dialog.onDialogDestroy();
                PageCacheManager.getInstance().removeDialog(dialog.getId());
            }
        }
    }

    /**
     * The cached dialog is looked up on the calling thread; only the close work runs on the UI
     * thread.
     */
    public void closeDialog(String dialogID) {
        DialogView dialogView = PageCacheManager.getInstance().getDialog(dialogID);
        ((FastActivity) context).runOnUiThread(new CloseDialogRunnable(dialogView));
    }

    /**
     * Replaces the private config.xml that parseInitialPageConfig reads first on the next start;
     * errors are printed, not thrown.
     */
    public void setUserIndexConfig(StartPageConfig config) {
        Logcat.d("PageManager", "setUserIndexConfig");
    	FileOutputStream fout = null;
		try {
			fout = context.openFileOutput("config.xml", Context.MODE_PRIVATE);
	    	String message = buildUserIndexConfig(config);
			byte[] bytes = message.getBytes();
			fout.write(bytes);
	    	fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Produces a fast element holding one startpage element whose only attribute is src, matching
     * the first-attribute read in parseInitialPageConfig.
     */
    public String buildUserIndexConfig(StartPageConfig config) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "fast");
            serializer.startTag("", "startpage");
            serializer.attribute("", "src", config.getStartPage());
            serializer.endTag("", "startpage");
            serializer.endTag("", "fast");
            serializer.endDocument();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return writer.toString();
    }

    public void addApplicationPlugin() {
    }

    /**
     * Hides the soft keyboard using the window token of the page's root view, and only while the
     * input method manager reports itself active.
     */
    public void hideInputKeyboard(final BaseView view){

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getView().getApplicationWindowToken(), 0);
        }
    }

    /**
     * showContent on both side menus returns the screen to the content view; the work is handed to
     * runOnUiThread.
     */
    public void closeBadOpendSlideMenu(){
        ((FastActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SlidingMenu mSlidingMenu = ((FastActivity) context).getLeftSlideMenu();
                mSlidingMenu.showContent();

                mSlidingMenu = ((FastActivity) context).getRightSlideMenu();
                mSlidingMenu.showContent();
            }
        });
    }

    /**
     * Lists the asset folder and compares whole file names exactly; a listing error gives false.
     */
    public boolean isAssetFileExist(String fullFileName, String path) {
        boolean isExist = false;
        try {
            String[] files = res.getAssets().list(path);
            for (String fileName : files) {
                if (fileName.equals(fullFileName)) {
                    isExist = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isExist;
    }

    /**
     * Empty ids are ignored; the page is reused or built with its script, added to the activity's
     * float layer and notified, without touching the navigation history.
     */
    public void popupFloatWindow(String pageId) {

        if (!StringUtil.isNull(pageId)) {
            final String fPageId = pageId;
            ((FastActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PageView floatWindowPage = PageCacheManager.getInstance().getPage(fPageId);
                    if(floatWindowPage == null){
                        floatWindowPage = createPageView(fPageId, null);
                        floatWindowPage.loadJs();
                    }

                    ((FastActivity) context).addFloatWindow(floatWindowPage.getView());
                    floatWindowPage.onPageShow();
                }
            });
        }
    }

    /**
     * Removes the view from the float layer, sends the hide callback and drops the page from the
     * cache, so the next popup rebuilds it.
     */
    public void closeFloatWindow(String pageId) {

        if (!StringUtil.isNull(pageId)) {
            final String fPageId = pageId;
            ((FastActivity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    PageView floatWindowPage = PageCacheManager.getInstance().getPage(fPageId);
                    if(floatWindowPage != null) {
                        ((FastActivity) context).removeFloatWindow(floatWindowPage.getView());
                        floatWindowPage.onPageHide();
                        PageCacheManager.getInstance().removePage(fPageId);
                    }
                }

            });
        }
    }

    /**
     * Reads animation keys from the CSS rule named by the page id; isBack picks the back* keys,
     * otherwise the switch* keys.
     */
    public AnimationSet getAnimationStyle(String pageId, boolean isBack) {
        AnimationSet animationSet = new AnimationSet(true);
        CSSParser cssParser = new CSSParser(pageId, PageManagerImp.getContext());
        cssParser.parseStyle();
        Map<String, String> IDSelectorSheet = cssParser.getTagStyle(pageId);
        String animate = "";
        String duration = "";
        // Delay defaults to 0 but duration to empty, so without a duration the animation keeps its
        // own defaults for both.
        String dely = "0";
        String animateStyle, durationStyle, delyStyle;
        if(isBack) {
            animateStyle = IDSelectorSheet.get("backanimate");
            durationStyle = IDSelectorSheet.get("backduration");
            delyStyle = IDSelectorSheet.get("backdelay");
        }
        else {
            animateStyle = IDSelectorSheet.get("switchanimate");
            durationStyle = IDSelectorSheet.get("switchduration");
            delyStyle = IDSelectorSheet.get("switchdelay");
        }
        if(!StringUtil.isNull(animateStyle)) {
            animate = (String) animateStyle;
        }
        if(!StringUtil.isNull(durationStyle)) {
            duration = (String) durationStyle;
        }
        if(!StringUtil.isNull(delyStyle)) {
            dely = (String) delyStyle;
        }

        int width = EmConvertor.getScreenWidth();
        // E.g. switchanimate fadein with switchduration 500 gives an alpha fade from 0 to 1 over
        // 500 ms; a missing or unknown animate returns an empty set.
        if(animate.equals("slidefromright")) {
            //window脚本传递过来的动画参数类型如果是说滑出左侧或是右侧，则对动画效果进行针对性的处理
            TranslateAnimation animation = new TranslateAnimation(width, 0, 0, 0);
            if(!duration.equals("") && !dely.equals("")) {
                animation.setDuration(Integer.parseInt(duration));
                animation.setStartOffset(Integer.parseInt(dely));
            }
            animationSet.addAnimation(animation);
            animationSet.setFillAfter(true);
        } else if(animate.equals("slidefromleft")) {
            //window脚本传递过来的动画参数类型如果是说滑出左侧或是右侧，则对动画效果进行针对性的处理
            TranslateAnimation animation = new TranslateAnimation(-width, 0, 0,
                0);
            if(!duration.equals("") && !dely.equals("")) {
                animation.setDuration(Integer.parseInt(duration));
                animation.setStartOffset(Integer.parseInt(dely));
            }
            animation.setFillAfter(true);
            animationSet.addAnimation(animation);
        }
        else if(animate.equals("fadein")) {
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            if(!duration.equals("") && !dely.equals("")) {
                animation.setDuration(Integer.parseInt(duration));
                animation.setStartOffset(Integer.parseInt(dely));
            }
            animationSet.addAnimation(animation);
        }

        return animationSet;
    }


}
