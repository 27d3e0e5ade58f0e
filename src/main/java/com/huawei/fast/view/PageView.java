/*
 * Builds a page container from style attributes and links its lifecycle to a JavaScript page
 * controller running in the activity's web view. setModel copies JSON attributes into the style,
 * calls build, then initSlideMenu. build creates a FrameLayout or LinearLayout on first use and
 * reapplies background, visibility, events, caching and the touch listener on every call.
 * initSlideMenuProxy attaches left and right menu pages to the activity's SlidingMenu instances
 * and keeps their open state in the style's leftexpand and rightexpand attributes. The JavaScript
 * callbacks are posted to the web engine's view, with isJsLoaded, showStatus and isFirstShow
 * keeping each callback from being sent more than intended.
 */
package com.huawei.fast.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.event.OnSizeChangedListener;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.PageStyle;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PageView extends BaseView {

    /**
     * build creates at most one of lPage and fPage: fPage when layout is absolute, lPage for any
     * other value. Every method that uses the container checks lPage first and falls back to
     * fPage.
     */
    protected LinearLayout lPage;
    protected FrameLayout fPage;
    protected boolean isExitable = false;
    // 1：已显示，2：已隐藏
    protected int showStatus = 2;
    protected String MultiPageId;

    public String getMultiPageId() {
        return MultiPageId;
    }

    public void setMultiPageId(String multiPageId) {
        MultiPageId = multiPageId;
    }

    /**
     * An Enabled flag records that initSlideMenuProxy has already attached that menu, so later
     * calls only restore its open state. An Expend flag tracks whether the menu is open and is
     * updated by the SlidingMenu open and close listeners.
     */
    protected boolean isLeftSlideEnabled = false;
    protected boolean isLeftSlideExpend = false;
    protected boolean isRightSlideEnabled = false;
    protected boolean isRightSlideExpend = false;
    protected SlidingMenu leftSlide = null;
    protected SlidingMenu rightSlide = null;
    protected PageView leftMenu;
    protected PageView rightMenu;
    /**
     * Inner listener classes use this reference to reach the page, because this inside them refers
     * to the listener.
     */
    protected PageView self = this;
    /**
     * Sent to the JavaScript controller by loadJs and onPageShow and set through
     * setTemplatePageId.
     */
    private String templatePageId = "";

    protected EventTrigger eventTrigger;
    /**
     * Both receivers share one class. onPageShow registers receiveBroadCastStart for pagetapstart
     * and receiveBroadCastEnd for pagetapend, and onReceive tells them apart by the intent action.
     */
    private ReceiveBroadCast receiveBroadCastStart = new ReceiveBroadCast();
    private ReceiveBroadCast receiveBroadCastEnd = new ReceiveBroadCast();

    public boolean isExitable() {
        return isExitable;
    }

    public boolean isLeftSlideEnabled() {
        return isLeftSlideEnabled;
    }

    public boolean isRightSlideEnabled() {
        return isRightSlideEnabled;
    }

    /**
     * Only sets up the context, tag and event holders. No Android view exists until build runs, so
     * getView returns null before then.
     */
    public PageView(Context context) {
        this.context = context;
        tagName = "page";
        event = new BaseEvent();
        eventTrigger = new EventTrigger();
    }

    @Override
    public PageStyle getStyle() {
        return (PageStyle) this.style;
    }

    @Override
    public void setStyle(BaseStyle style) {
        this.style = (PageStyle) style;
    }

    @Override
    public View getView() {
        if (lPage != null) {
            return lPage;
        } else {
            return fPage;
        }
    }

    /**
     * Children tagged pageview are added as ignored views on both activity slide menus, so the
     * SlidingMenu library does not treat swipes on them as menu gestures. The child is then
     * appended to whichever container build created.
     */
    @Override
    public void addView(BaseView view) {
        if(view.getTagName().equals("pageview")){
            ((FastActivity)context).getLeftSlideMenu().addIgnoredView(view.getView());
            ((FastActivity)context).getRightSlideMenu().addIgnoredView(view.getView());
        }
        if (lPage != null) {
            lPage.addView(view.getView());
        } else {
            fPage.addView(view.getView());
        }
    }
    
    @SuppressLint("NewApi")
    @Override
    public void build() {
        // The layout is read before the first-build check because orientation is reapplied from it
        // on every call.
        String layout = style.getAttribute("layout");
        // The container, the page and view ids and the size-changed listener are created only on
        // the first build. Later builds, such as the one run by each setModel, reuse that
        // container.
        if (!isInstantiate) {
            if (layout.equals("absolute")) {
                fPage = new FrameLayout(context);
                FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                fPage.setLayoutParams(fParams);
            } else {
                lPage = new LinearLayout(context);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
                lPage.setLayoutParams(lParams);
            }
            
            // pageId and viewId both take the style's id attribute. setModel later looks up this
            // page's JSON object under viewId.
            pageId = viewId = style.getAttribute("id");
            PageViewOnSizeChangedListener listener = new PageViewOnSizeChangedListener();

            ((FastActivity) context).main.setSizeChangedListener(listener);
        }
                
        if (layout != "" && lPage != null) {
            // Only vertical and horizontal change the orientation. Any other value leaves the
            // LinearLayout's current orientation in place.
            if (layout.equals("vertical")) {
                lPage.setOrientation(LinearLayout.VERTICAL);
            } else if (layout.equals("horizontal")) {
                lPage.setOrientation(LinearLayout.HORIZONTAL);
            }
        }
        
        // Only the two background attributes are passed to the BaseView background helpers.
        Map<String,String> styleMap = new HashMap<String,String>();
        styleMap.put("backgroundimage", style.getAttribute("backgroundimage"));
        styleMap.put("backgroundcolor", style.getAttribute("backgroundcolor"));
        
        if(lPage != null){
            setBackgroundDrawable(lPage, styleMap);
            setBackgroundColor(lPage, styleMap);
        }else{
            setBackgroundDrawable(fPage, styleMap);
            setBackgroundColor(fPage, styleMap);
        }
        
        // 设置可视化。默认可视化
        String visibility = style.getAttribute("visibility");
        // A missing visibility attribute leaves visibility unchanged. The exact string false hides
        // the view with GONE, which also removes it from layout, and any other value shows it.
        if (!StringUtil.isNull(visibility)) {
            if (visibility.equals("false")) {
                getView().setVisibility(View.GONE);
            } else {
                getView().setVisibility(View.VISIBLE);
            }
        }

        parseEvent();

        if (viewId != "") {
            // Registers the page in the same PageCacheManager cache that initSlideMenuProxy
            // searches with getPage before it creates a menu page.
            PageCacheManager.getInstance().cachePage(this);
        }
        
        // Each build installs a new touch listener, replacing the one from any earlier build.
        PageViewOnTouchListener touch = new PageViewOnTouchListener();
        if (lPage != null)
        {
            lPage.setOnTouchListener(touch);
        }
        else
        {
            fPage.setOnTouchListener(touch);
        }
        // Marks the container as created so that later builds skip the creation branch.
        isInstantiate = true;
    }

    /**
     * Hides the soft keyboard on down, up and move. Every branch returns true, so the container
     * consumes each touch event that reaches it.
     */
    class PageViewOnTouchListener implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View view,MotionEvent motionEvent)
        {
            switch ( motionEvent.getAction() )
            {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    Logcat.d("onTouch()", "hideInputKeyboard");
                    PageManagerImp.getInstance().hideInputKeyboard( self );
                    return true;
                    
                default:
                    return true;
            }
        }
    }

    /**
     * Runs initSlideMenuProxy on the UI thread because it changes the activity's SlidingMenu
     * views.
     */
    public void initSlideMenu( final boolean isSwitchPage ) {
        final boolean fIsSwitchPage = isSwitchPage;
        ((FastActivity)context).runOnUiThread( new Runnable(){

            @Override
            public void run() {
                initSlideMenuProxy(fIsSwitchPage);
            }
            
        });
    }
    
    /**
     * The SlidingMenu objects come from the activity, not from the page. A true isSwitchPage
     * therefore forces a full reattachment of listeners and menu views even when the menus are
     * already enabled.
     */
    public void initSlideMenuProxy( boolean isSwitchPage ){
        Logcat.d("jiazhe", "initSlideMenuProxy:" + viewId);
        // 1. 左侧滑处理
        String leftMenuStr = style.getAttribute("leftmenu");
        if ( !StringUtil.isNull(leftMenuStr)) {
            String leftExpandedStr = style.getAttribute("leftexpand");
            Logcat.d("initSlideMenu", "isLeftSlideEnabled:" + isLeftSlideEnabled + " leftExpandedStr:" + leftExpandedStr);
            // When the left menu is already attached and no page switch is under way, only its
            // open state is restored. A true leftexpand opens the menu; otherwise a menu still
            // flagged open is closed.
            if ( isLeftSlideEnabled && !isSwitchPage ) {
                if ("true".equals(leftExpandedStr)) {
                    leftSlide.showMenu();
                } else if ( isLeftSlideExpend ) {
                    leftSlide.showContent();
                }
            } else {
                leftSlide = ((FastActivity)context).getLeftSlideMenu();
                leftSlide.setSlidingEnabled(true);

                // The open and close listeners keep isLeftSlideExpend and the leftexpand attribute
                // in step, so the restore branch reproduces the same state. They also forward show
                // and hide to the menu page.
                leftSlide.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
                    @Override
                    public void onOpened() {
                        Logcat.d("jiazhe", "LeftSlideMenu onOpened:" + viewId + ", showStatus=" + showStatus);
                        isLeftSlideExpend = true;
                        style.setAttribute("leftexpand","true");
                        leftMenu.onMenuShow();
                    }
                });
                
                leftSlide.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                    @Override
                    public void onClosed() {
                        Logcat.d("jiazhe", "LeftSlideMenu onClosed:" + viewId);
                        isLeftSlideExpend = false;
                        style.setAttribute("leftexpand","false");
                        leftMenu.onMenuHide();
                    }
                });

                // The menu name is cut at the first dot, so menu.html gives menu. A dot at index 0
                // is not cut, and the whole string is used.
                int dotIndex = leftMenuStr.indexOf('.');
                String leftMenuName = leftMenuStr;
                if (dotIndex > 0) {
                    leftMenuName = leftMenuStr.substring(0, dotIndex);
                }
                
                leftMenu = PageCacheManager.getInstance().getPage(leftMenuName);
                // The menu page is loaded only when it is not already cached. A cached page is
                // reused, and in both cases it is attached with setMenu.
                if ( leftMenu == null ) {
                    // A newly created menu page has its JavaScript page created and receives a
                    // show callback straight away.
                    leftMenu = PageManagerImp.getInstance().createMenuPageView( leftMenuName );
                    leftMenu.loadJs();
                    leftMenu.onMenuShow();
                }
                leftSlide.setMenu(leftMenu.getView());

                String leftWidthStr = style.getAttribute("leftwidth");
                if (!StringUtil.isNull(leftWidthStr)) {
                    // The behind offset is em2px of 20em minus em2px of leftwidth. With leftwidth
                    // 15em the offset is em2px("20em") minus em2px("15em"), so a larger leftwidth
                    // gives a smaller offset.
                    leftSlide.setBehindOffset(EmConvertor.em2px("20em")- 
                                    EmConvertor.em2px(String.valueOf(leftWidthStr)));
                }

                // Only the flag is set here. Unlike the right side, the left menu is not opened on
                // first attachment.
                if ("true".equals(leftExpandedStr)) {
                    isLeftSlideExpend = true;
                }
                
                // Marks the left menu as attached, so the next call without isSwitchPage takes the
                // restore branch.
                isLeftSlideEnabled = true;
                
            }
        } else {
            ((FastActivity)context).getLeftSlideMenu().setSlidingEnabled(false);
            isLeftSlideEnabled = false;
        }

        // 2. 右侧滑处理
        String rightMenuStr = style.getAttribute("rightmenu");
        if (!StringUtil.isNull(rightMenuStr)) {
            // The right side mirrors the left with three differences. In the restore branch a true
            // rightexpand also sends onMenuShow, and a menu still flagged open is toggled rather
            // than closed with showContent.
            if (isRightSlideEnabled && !isSwitchPage) {
                String rightExpandedStr = style.getAttribute("rightexpand");
                Logcat.d("initSlideMenu", "isRightSlideExpend:" + isRightSlideExpend + " rightExpandedStr:" + rightExpandedStr);
                if ("true".equals(rightExpandedStr)) {
                    rightSlide.showMenu();
                    rightMenu.onMenuShow();
                } else if (isRightSlideExpend) {
                    rightSlide.toggle();
                }
            } else {
                rightSlide = ((FastActivity)context).getRightSlideMenu();
                rightSlide.setSlidingEnabled(true);

                // These right listeners only track state. Unlike the left listeners, they send no
                // show or hide callback to the menu page.
                rightSlide.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
                    @Override
                    public void onOpened() {
                        isRightSlideExpend = true;
                        style.setAttribute("rightexpand","true");
                    }
                });
                rightSlide.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                    @Override
                    public void onClosed() {
                        isRightSlideExpend = false;
                        style.setAttribute("rightexpand","false");
                    }
                });

                int dotIndex = rightMenuStr.indexOf('.');
                String rightMenuName = rightMenuStr;
                if (dotIndex > 0) {
                    rightMenuName = rightMenuStr.substring(0, dotIndex);
                }
                
                rightMenu = PageCacheManager.getInstance().getPage(rightMenuName);
                if ( rightMenu == null ) {
                    rightMenu = PageManagerImp.getInstance().createMenuPageView( rightMenuName );
                }
                // Unlike the left side, cached right menu pages also get loadJs and onMenuShow
                // here, and loadJs does nothing once isJsLoaded is set. Nothing is attached if no
                // page was obtained.
                if (rightMenu != null) {
                    rightMenu.loadJs();
                    rightMenu.onMenuShow();
                    rightSlide.setMenu(rightMenu.getView());
                }

                String rightWidthStr = style.getAttribute("rightwidth");
                if (!StringUtil.isNull(rightWidthStr)) {
                    rightSlide.setBehindOffset(EmConvertor.em2px("20em")
                            - EmConvertor.em2px(String.valueOf(rightWidthStr)));
                }

                // On first attachment a true rightexpand opens the right menu at once and sets the
                // flag.
                String rightExpandedStr = style.getAttribute("rightexpand");
                if ("true".equals(rightExpandedStr)) {
                    rightSlide.showMenu();
                    isRightSlideExpend = true;
                }

                isRightSlideEnabled = true;
            }
        }
        else
        {
            ((FastActivity)context).getRightSlideMenu().setSlidingEnabled(false);
            isRightSlideEnabled = false;
        }
        
        isSlideInit = true;
    }

    /**
     * isFirstShow is sent to JavaScript as 1 for the first show callback and as 0 afterwards.
     * onPageShow and onMenuShow both clear it.
     */
    protected int FIRSTSHOW_FALSE = 0;
    protected int FIRSTSHOW_TRUE = 1;
    protected int isFirstShow = FIRSTSHOW_TRUE;
    
    protected boolean isSlideInit = false;
    /**
     * Makes loadJs send createPageCb once, until destroyPage clears the flag.
     */
    protected boolean isJsLoaded;

    public void setJsLoaded(boolean isJsLoaded) {
		this.isJsLoaded = isJsLoaded;
	}

    /**
     * Does nothing until PageManagerImp reports the HTML loaded, and isJsLoaded stays false so a
     * later call can still succeed. isJsLoaded is set right away while the script runs later on
     * the engine view, so a second call before then queues nothing.
     */
    public void loadJs() {
        Logcat.d("before loadJs", pageId);
        if (!isJsLoaded && PageManagerImp.getInstance().isHtmlLoaded()) {
            Logcat.d("loadJs", pageId);
            // For pageId home and templatePageId tpl this builds
            // {pageId:"home",templatePageId:"tpl"}.
            final String options = "{pageId:\"" + pageId + "\"" + ",templatePageId:\"" + templatePageId + "\"}";
            ((FastActivity) context).getAppView().getEngine().getView().post(new Runnable() {
                @Override public void run() {
                    ((FastActivity) context).getWebView().loadUrl("javascript:Hybrid.PageController.createPageCb(" + options + ");");
                    Logcat.d("loadJs()", "javascript:Hybrid.PageController.createPageCb(" + options + ");");

                }
            });
            isJsLoaded = true;
        }
    }
    
    /**
     * Sends destroyPageCb without checking showStatus or HTML state. It clears isJsLoaded so that
     * a later loadJs creates the page again on the JavaScript side.
     */
    public void destroyPage() {
        Logcat.d("destroyPage", pageId);
        final String options = "{pageId:\"" + pageId + "\"}";
        ((FastActivity) context).getAppView().getEngine().getView().post(new Runnable() {
            @Override public void run() {
                ((FastActivity) context).getWebView().loadUrl("javascript:Hybrid.PageController.destroyPageCb(" + options + ");");
                Logcat.d("loadJs()", "javascript:Hybrid.PageController.destroyPageCb(" + options + ");");
    
            }
        });
        isJsLoaded = false;
    }
    
    /**
     * Has no showStatus check. isFirstShow is read when the options string is built but is cleared
     * only when the posted runnable runs.
     */
    public void onMenuShow() {
        Logcat.d("PageView", "onMenuShow()" + pageId);
        final String options = "{pageId:\"" + pageId + "\",isFirstShow:" + isFirstShow +"}";
        ((FastActivity) context).getAppView().getEngine().getView().post(new Runnable() {
            @Override public void run() {
                ((FastActivity) context).getWebView().loadUrl("javascript:Hybrid.PageController.showPageCb(" + options + ");");
                isFirstShow = FIRSTSHOW_FALSE;
                Logcat.d("onPageShow()", "Hybrid.PageController.showPageCb(" + options + ")");
            }
        });
    }
    
    public void onMenuHide() {
        Logcat.d("PageView", "onMenuHide()" + pageId);
        final String options = "{pageId:\"" + pageId + "\"}";
        ((FastActivity) context).getAppView().getEngine().getView().post(new Runnable() {
            @Override public void run() {
                ((FastActivity) context).getWebView().loadUrl("javascript:Hybrid.PageController.hidePageCb(" + options + ");");
                Logcat.d("onPageShow()", "Hybrid.PageController.showPageCb(" + options + ")");
            }
        });
    }
    
    /**
     * Acts only after the HTML has loaded and only while the page is marked hidden, so repeated
     * calls send one showPageCb. showStatus and isFirstShow change immediately, before the posted
     * work runs.
     */
    public void onPageShow() {
        Logcat.d("PageView", "onPageShow()" + pageId);
        Logcat.d("before triger onPageShow()", pageId);
        Logcat.d("onPageShow() isHtmlLoaded(", String.valueOf(PageManagerImp.getInstance().isHtmlLoaded()));
        if (PageManagerImp.getInstance().isHtmlLoaded()) {
            Logcat.d("triger onPageShow()", pageId);
            if (showStatus == 2) {
                showStatus = 1;
                // On the first show of page home with template tpl this gives
                // {pageId:"home",templatePageId:"tpl",isFirstShow:1}.
                final String options = "{pageId:\"" + pageId + "\"" + ",templatePageId:\"" + templatePageId + "\",isFirstShow:" + isFirstShow +"}";
                ((FastActivity) context).getAppView().getEngine().getView().post(new Runnable() {
                    @Override public void run() {

                        ((FastActivity) context).getWebView().loadUrl("javascript:Hybrid.PageController.showPageCb(" + options + ");");
                        Logcat.d("onPageShow()", "Hybrid.PageController.showPageCb(" + options + ")");
                        IntentFilter filterStart = new IntentFilter();
                        IntentFilter filterEnd = new IntentFilter();
                        filterStart.addAction("pagetapstart");
                        filterEnd.addAction("pagetapend");
                        
                        // Tap receivers are registered only when the page declares an ontouchstart
                        // or ontouchend event. onPageHide checks the same conditions before
                        // unregistering.
                        if (getEvent().getEvent("ontouchstart") != null) {
                            ((FastActivity)context).registerReceiver(receiveBroadCastStart, filterStart);
                        }
                        if (getEvent().getEvent("ontouchend") != null) {
                            ((FastActivity)context).registerReceiver(receiveBroadCastEnd, filterEnd);
                        }
         
                    }
                });
               
                showStatus = 1;
                isFirstShow = FIRSTSHOW_FALSE;
                
            }
        }
    }

    /**
     * Acts only while the page is marked shown, the counterpart of onPageShow's check. Unlike
     * onPageShow, it does not wait for the HTML to load.
     */
    public void onPageHide() {
        Logcat.d("PageView", "onPageHide()" + pageId);
        final String options = "{pageId:\"" + pageId + "\"}";
        if (showStatus == 1) {
            showStatus = 2;
            ((FastActivity) context).getAppView().getEngine().getView().post(new Runnable() {
                @Override public void run() {
                    ((FastActivity) context).getWebView().loadUrl("javascript:Hybrid.PageController.hidePageCb(" + options + ");");
                    Logcat.d("onPageHide()", "javascript:Hybrid.PageController.hidePageCb(" + options + ");");
                    showStatus = 2;
                    if (getEvent().getEvent("ontouchstart") != null) {
                        ((FastActivity)context).unregisterReceiver(receiveBroadCastStart);
                    }
                    if (getEvent().getEvent("ontouchend") != null) {
                        ((FastActivity)context).unregisterReceiver(receiveBroadCastEnd);
                    }

                }
            });
        }
    }

    /**
     * Closes whichever of the right and left menus is flagged open, right first.
     */
    private void toggleSlideMenu() {
        Logcat.d("PageView", "toggleSlideMenu: isRightSlideExpend=" + String.valueOf(isRightSlideExpend));
        if (isRightSlideExpend) {
            rightSlide.showContent();
        }

        Logcat.d("PageView", "toggleSlideMenu: isLeftSlideExpend=" + String.valueOf(isLeftSlideExpend));
        if (isLeftSlideExpend) {
            leftSlide.showContent();
        }
    }

    /**
     * Only the back key reaches the event trigger; other keys are ignored.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            eventTrigger.onTriggerEvent(context, this, 8, null);
        }
    }

    @Override
    public BaseEvent getEvent() {
        return this.event;
    }

    /**
     * Reads this page's attributes from the top-level JSON object stored under viewId. It then
     * rebuilds, regenerates the normal style and reinitialises the slide menus without forcing a
     * switch. On a JSONException the stack trace is printed and none of these steps run.
     */
    @Override
    public void setModel(String jsonData) {
        try {
            JSONObject pageObj = new JSONObject(jsonData);
            JSONObject valueObj = pageObj.getJSONObject(viewId);

            Iterator<String> contentIt = valueObj.keys();
            while (contentIt.hasNext()) {
                String key = contentIt.next();
                // Every key except children becomes a style attribute. Hyphens are removed and the
                // key is lowercased, so background-color becomes backgroundcolor.
                if (!key.equals("children")) {
                    String value = valueObj.getString(key);

                    // 去掉“-”并转换为小写
                    key = key.replaceAll("-", "").toLowerCase();

                    style.setAttribute(key.trim(), value.trim());
                }
            }
            this.build();

            // 生成普通样式表
            this.style.createNormalStyle();

            // 处理侧边栏
            initSlideMenu(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }

    public void setModelProxy(String jsonData)
    {
        
    }
    public void showLeftSlide() {
        ((FastActivity) context).getLeftSlideMenu().showMenu();
    }

    /**
     * Only the exact string true sets isExitable. Nothing here resets it, so a later non-true
     * value leaves an earlier true in place.
     */
    public void parseEvent() {
        String exitEvent = style.getAttribute("exitable");
        if (!StringUtil.isNull(exitEvent)) {
            if (exitEvent.equals("true"))
                isExitable = true;
        }
    }

    /**
     * Unlike the other callbacks, this calls loadUrl directly instead of posting, so it runs on
     * the caller's thread.
     */
    private void rightMenuOpenCb()
    {
        final String options = "{pageId:\"" + pageId + "\"}";
        ((FastActivity) context).getWebView().loadUrl("javascript:Hybrid.PageController.rightMenuOpenCb(" + options + ");");
        Logcat.d("onPageHide()", "javascript:Hybrid.PageController.rightMenuOpenCb(" + options + ");");
    }
    
    @Override
    public EventTrigger getEventTrigger() {
        return eventTrigger;
    }

    public void setTemplatePageId(String pageId) {
        this.templatePageId = pageId;
    }

    /**
     * Status 0 becomes a hide parameter and 1 becomes a show parameter, both passed to the same
     * trigger call. Any other status fires nothing.
     */
    class PageViewOnSizeChangedListener implements OnSizeChangedListener {
        @Override
        public void onLayoutSizechanged(int status) {
            Map<String, String> param = new HashMap<String, String>();
            if (status == 0) {
                param.put("status", "hide");
                self.getEventTrigger().onTriggerEvent(context, self, 19, param);
            } else if (status == 1) {
                param.put("status", "show");
                self.getEventTrigger().onTriggerEvent(context, self, 19, param);
            }
        }
    }

    /**
     * Any action other than pagetapstart is treated as tap end. The receivers are registered only
     * with the two filters that onPageShow builds.
     */
    class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logcat.d("page", ">>>>>>>>>>>>>>>>>  onReceive ");
            if (intent.getAction().equals("pagetapstart")) {
                eventTrigger.onTriggerEvent(context, self, 30, null);
            } else {
                eventTrigger.onTriggerEvent(context, self, 31, null);
            }
        }
    }
}
