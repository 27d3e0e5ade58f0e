/*
 * Turns native view events into script callbacks that run in the activity's WebView.
 * onTriggerEvent maps an event code to a handler name such as "ontap", then walks from the
 * triggered view up through its parents to the nearest view whose event table defines that name.
 * It then hands that view and the handler string to one per-event method. Handler strings are
 * ';'-separated "key:value" segments read by getEventValue. Each method builds a script object
 * literal from pageId, id, event fields taken from the data map, and the "func:" callback name,
 * then sends it to execEventCb. Taps can also switch pages, open or close dialogs, and load or
 * close plugins.
 */
package com.huawei.fast.event;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.huawei.fast.main.FastActivity;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.plugin.PluginManager;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.StringUtil;
import com.huawei.fast.view.BaseView;
import com.huawei.fast.view.FastList;
import com.huawei.fast.view.NewFastHorizontalScrollList;
import com.huawei.fast.view.NewFastScrollList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 事件触发器
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class EventTrigger {
    /**
     * tag
     */
    public static final String TAG = "EventTrigger";

    /**
     * tap事件类型
     */
    public static final int TAP_EVENT = 0;

    /**
     * 切换事件类型
     */
    public static final int TAB_CHANGE_EVENT = 1;

    /**
     * 页面改变事件类型
     */
    public static final int PAGE_CHANGE_EVENT = 2;

    /**
     * 切换事件类型
     */
    public static final int SELECT_CHANGE_EVENT = 3;

    /**
     * 文本改变事件类型
     */
    public static final int TEXT_CHANGE_EVENT = 4;

    /**
     * 单选框改变事件类型
     */
    public static final int RADIO_CHANGE_EVENT = 5;

    /**
     * 复选框改变事件类型
     */
    public static final int CHECKBOX_CHANGE_EVENT = 6;

    /**
     * 展开事件类型
     */
    public static final int EXPAND_EVENT = 7;

    /**
     * 返回按钮事件类型
     */
    public static final int KEY_BACK = 8;

    /**
     * 下拉刷新事件
     */
    public static final int REFRESH_EVENT = 9;

    /**
     * 幻灯片改变事件类型
     */
    public static final int SLIDE_CHANGE_EVENT = 10;

    /**
     * 滑动条改变事件类型
     */
    public static final int SLIDEBAR_CHANGE_EVENT = 11;

    /**
     * 列表滑动到结尾
     */
    public static final int SCROLL_END = 12;

    /**
     * 拖动事件
     */
    public static final int DRAG_EVENT = 13;

    /**
     * 滑动事件
     */
    public static final int SWIPE_EVENT = 14;

    /**
     * 保持按下事件
     */
    public static final int HOLD_EVENT = 15;

    /**
     * 焦点事件
     */
    public static final int FOCUS_EVENT = 16;

    /**
     * Looked up as "onselected" but dispatched through onSelectChange, the same method
     * SELECT_CHANGE_EVENT uses, so it also reads "index" from the data map.
     */
    public static final int ITEM_SELECTED_EVENT = 17;

    /**
     * Looked up as "onblur"; the callback gets only pageId and id.
     */
    public static final int BLUR_EVENT = 18;
    
    /**
     * Looked up as "onkeyboard"; onKeyboard adds a quoted status when the data map has one.
     */
    public static final int KEYBOARD_EVENT = 19;

    /**
     * Looked up as "onscroll"; onScrollChange forwards every data entry as a string property.
     */
    public static final int SCROLL_EVENT = 20;
    
    /**
     * Looked up as "onscrollstart"; onScrollStart adds the quoted "direction" data value.
     */
    public static final int SCROLL_START_EVENT = 21;
    
    /**
     * Looked up as "onscrollstop"; onScrollStop forwards every data entry as a string property.
     */
    public static final int SCROLL_STOP_EVENT = 22;
    
    /**
     * Looked up as "onloadstart"; onUrlLoading sends the "url" data value as a quoted string
     * literal.
     */
    public static final int URL_LOADING_EVENT = 23;
    
    /**
     * Looked up as "onweb2app"; onWebEvent sends the "message" data value as a parsed JSON value
     * or as a quoted string.
     */
    public static final int WEB_EVENT = 24;
    
    /**
     * Looked up as "onreturn"; the callback gets only pageId and id.
     */
    public static final int KEYBOARD_RETURN_EVENT = 25;
    
    /**
     * Looked up as "onend"; onEndEvent inserts the "value" data entry unquoted.
     */
    public static final int ONEND_EVENT = 26;
    
    /**
     * Looked up as "onscrolltop"; onScrollTop forwards every data entry as a string property.
     */
    public static final int SCROLL_TOP = 27;
    
    /**
     * Looked up as "ondragended"; onDragEnd renames the "offset" data key to "offsetem" in the
     * callback object.
     */
    public static final int DRAG_END_EVENT = 28;
    
    /**
     * Looked up as "onstatechange"; the "state" data value is inserted unquoted.
     */
    public static final int STATE_CHANGE_EVENT = 29;
    
    /**
     * Looked up as "ontouchstart"; the callback gets only pageId and id.
     */
    public static final int TOUCH_START = 30;
    
    /**
     * Looked up as "ontouchend"; the callback gets only pageId and id.
     */
    public static final int TOUCH_END = 31;
    
    /**
     * Shares the handler name "onscrollend" with SCROLL_END (12). This code dispatches to
     * onScrollEnd, which forwards all data entries, while code 12 goes to onListScrollEnd, which
     * sends only pageId and id.
     */
    public static final int SCROLL_END_EVENT = 32;
    
    /**
     * Looked up as "onloadfinish"; onWebLoadEnd sends only pageId and id plus the callback name.
     */
    public static final int WEB_LOADING_FINISH = 33;


    /**
     * 事件触发方法
     */
    public void onTriggerEvent(Context ctx, BaseView triggeredView, int event, Map<String, String> data) {
        // For any code outside 0..33 the name stays null, so the lookup below calls getEvent(null)
        // and the second switch does nothing.
        String eventAction = null;
        switch (event) {
        case TAP_EVENT:
            eventAction = "ontap";
            break;
        // TAB_CHANGE_EVENT, PAGE_CHANGE_EVENT and TEXT_CHANGE_EVENT all use "onchange". A view's
        // single onchange handler therefore serves all three, and the event code alone picks which
        // method builds the callback data.
        case TAB_CHANGE_EVENT:
            eventAction = "onchange";
            break;
        case SELECT_CHANGE_EVENT:
            eventAction = "onswitch";
            break;
        case PAGE_CHANGE_EVENT:
            eventAction = "onchange";
            break;
        case TEXT_CHANGE_EVENT:
            eventAction = "onchange";
            break;
        case RADIO_CHANGE_EVENT:
            eventAction = "onradiochange";
            break;
        case CHECKBOX_CHANGE_EVENT:
            eventAction = "oncheckboxchange";
            break;
        case EXPAND_EVENT:
            eventAction = "onexpand";
            break;
        case KEY_BACK:
            eventAction = "onkeyback";
            break;
        case REFRESH_EVENT:
            eventAction = "onrefresh";
            break;
        case SLIDE_CHANGE_EVENT:
            eventAction = "onslidechange";
            break;
        case SLIDEBAR_CHANGE_EVENT:
            // The only name here without the "on" prefix, so slider handlers must be declared
            // under "change".
            eventAction = "change";
            break;
        // SCROLL_END_EVENT (260) maps to the same name; the two codes differ only in the method
        // the second switch picks.
        case SCROLL_END:
            eventAction = "onscrollend";
            break;
        case DRAG_EVENT:
            eventAction = "ondrag";
            break;
        case SWIPE_EVENT:
            eventAction = "onswipe";
            break;
        case HOLD_EVENT:
            eventAction = "onhold";
            break;
        case FOCUS_EVENT:
            eventAction = "onfocus";
            break;
        case ITEM_SELECTED_EVENT:
            eventAction = "onselected";
            break;
        case BLUR_EVENT:
            eventAction = "onblur";
            break;
        case KEYBOARD_EVENT:
            eventAction = "onkeyboard";
            break;
        case SCROLL_EVENT:
            eventAction = "onscroll";
            break;
        case SCROLL_START_EVENT:
            eventAction = "onscrollstart";
            break;
        case SCROLL_STOP_EVENT:
            eventAction = "onscrollstop";
            break;
        case URL_LOADING_EVENT:
            eventAction = "onloadstart";
            break;
        case WEB_EVENT:
            eventAction = "onweb2app";
            break;
        case KEYBOARD_RETURN_EVENT:
            eventAction = "onreturn";
            break;
        case ONEND_EVENT:
            eventAction = "onend";
            break;
        case SCROLL_TOP:
            eventAction = "onscrolltop";
            break;
        case DRAG_END_EVENT:
            eventAction = "ondragended";
            break;
        case STATE_CHANGE_EVENT:
            eventAction = "onstatechange";
            break;
        case TOUCH_START:
            eventAction = "ontouchstart";
            break;
        case TOUCH_END:
            eventAction = "ontouchend";
            break;
        case SCROLL_END_EVENT:
            eventAction = "onscrollend";
            break;
        case WEB_LOADING_FINISH:
            eventAction = "onloadfinish";
            break;
        default:
            break;
        }

        // Starts the search for the list row that contains the triggered view. A control inside a
        // list row usually has position -1 itself, so its ancestors are checked.
        BaseView tempView = triggeredView;
        // If the view is null, or no view in the chain has a position, this stays -1, because the
        // last value read before the loop ends is -1.
        int index = -1;
        //利于index在之后的判断
        while(tempView != null){
            // Example: a button with position -1 inside row 3 of a list reads -1, then its row
            // reads 3. The loop stops there and the button is tagged with 3.
            index = tempView.getListItemPosition();
            if(index != -1){
                triggeredView.setListItemPosition(index);
                break;
            }
            tempView = tempView.getParentView();
        }
        //取得该view自身的属性
        String event1 = null;
        // Handler lookup bubbles upward. The first view, starting at the triggered one, whose
        // event table has a non-null entry for eventAction wins. tempView is left pointing at it,
        // or at null when no view defines the handler.
        for(tempView = triggeredView; tempView != null; tempView = tempView.getParentView()){
            if(tempView.getEvent() != null){
                event1 = tempView.getEvent().getEvent(eventAction);
                if(event1 != null){
                    break;
                }
            }
        }
        //如果该view的相应属性不为null的话，则补足index值
        if(tempView != null && event1 != null){
            // Copies the row index onto the view that owns the handler, which may be an ancestor
            // of the triggered view. Handlers such as onTapTrigger, onExpand and onSlideChange
            // read the row from tempView.getListItemPosition(), so they see the tapped row.
            tempView.setListItemPosition(index);
            event1 = tempView.getEvent().getEvent(eventAction);
            // 如果是事件为空,不处理
            if (StringUtil.isNull(event1)){
                return;
            }
            // Each case passes the owning view, not the triggered one. Its pageId and id are what
            // the script callback receives.
            switch (event) {
            case TAP_EVENT:
                onTapTrigger(ctx, tempView, event1, data);
                break;
            case TAB_CHANGE_EVENT:
                onTabChange(ctx, tempView, event1, data);
                break;
            case SELECT_CHANGE_EVENT:
                onSelectChange(ctx, tempView, event1, data);
                break;
            case PAGE_CHANGE_EVENT:
                onPageChange(ctx, tempView, event1, data);
                break;
            case TEXT_CHANGE_EVENT:
                onTextChange(ctx, tempView, event1, data);
                break;
            case RADIO_CHANGE_EVENT:
                onRadioChange(ctx, tempView, event1, data);
                break;
            case CHECKBOX_CHANGE_EVENT:
                onCheckboxChange(ctx, tempView, event1, data);
                break;
            case EXPAND_EVENT:
                onExpand(ctx, tempView, event1, data);
                break;
            case KEY_BACK:
                // The back key reuses the tap path, so a back handler can use goto:, back,
                // navigate:, dialog and plugin keywords as well as func:.
                onTapTrigger(ctx, tempView, event1, data);
                break;
            case REFRESH_EVENT:
                onRefresh(ctx, tempView, event1, data);
                break;
            case SLIDE_CHANGE_EVENT:
                onSlideChange(ctx, tempView, event1, data);
                break;
            case SLIDEBAR_CHANGE_EVENT:
                onSlideBarChange(ctx, tempView, event1, data);
                break;
            case SCROLL_END:
                onListScrollEnd(ctx, tempView, event1, data);
                break;
            case DRAG_EVENT:
                onDragTrigger(ctx, tempView, event1, data);
                break;
            case SWIPE_EVENT:
                onSwipeTrigger(ctx, tempView, event1, data);
                break;
            case HOLD_EVENT:
                onHoldTrigger(ctx, tempView, event1, data);
                break;
            case FOCUS_EVENT:
                onFocusEvent(ctx, tempView, event1, data);
                break;
            case ITEM_SELECTED_EVENT:
                // Item selection shares onSelectChange with SELECT_CHANGE_EVENT, so it also relies
                // on an "index" entry in data.
                onSelectChange(ctx, tempView, event1, data);
                break;
            case BLUR_EVENT:
                onBlur(ctx,tempView,event1,data);
                break;
            case KEYBOARD_EVENT:
                onKeyboard(ctx,tempView,event1,data);
                break;
            case SCROLL_EVENT:
                onScrollChange(ctx,tempView,event1,data);
                break;
            case SCROLL_START_EVENT:
                onScrollStart(ctx,tempView,event1,data);
                break;
            case SCROLL_STOP_EVENT:
                onScrollStop(ctx,tempView,event1,data);
                break;
            case URL_LOADING_EVENT:
                onUrlLoading(ctx,tempView,event1,data);
                break;
            case WEB_EVENT:
                onWebEvent(ctx,tempView,event1,data);
                break;
            case KEYBOARD_RETURN_EVENT:
                onKeyboardReturnEvent(ctx,tempView,event1,data);
                break;
            case ONEND_EVENT:
                onEndEvent(ctx,tempView,event1,data);
                break;
                
            case SCROLL_TOP:
                onScrollTop(ctx,tempView,event1,data);
                break;
            case DRAG_END_EVENT:
                onDragEnd(ctx,tempView,event1,data);
                break;
            case STATE_CHANGE_EVENT:
                onStateChangeEvent(ctx,tempView,event1,data);
                break;
            case TOUCH_START:
                onTouchStart(ctx,tempView,event1,data);
                break;
            case TOUCH_END:
                onTouchEnd(ctx,tempView,event1,data);
                break;
            case SCROLL_END_EVENT:
                onScrollEnd(ctx,tempView,event1,data);
                break;
                
            case WEB_LOADING_FINISH:
                onWebLoadEnd(ctx,tempView,event1,data);
                break;
            default:
                break;
            }

        }
    }

    private void onWebLoadEnd(Context ctx, BaseView tempView, String event,
            Map<String, String> data) {
        // The literal is left without its closing brace. Only the callbackF segment appends "}",
        // and so does every other handler here, so the object is complete only when a callback
        // name is sent.
        String options = "{pageId:\"" + tempView.getPageId() 
                + "\",id:\"" + tempView.getId()
                + "\"";
        // Every handler follows the same rule: with no "func:" segment in the handler string,
        // nothing is sent to the WebView.
        int index = event.indexOf("func:");
        if (index != -1){
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }
    
    private void onFocusEvent(Context ctx, BaseView tempView, String event,
            Map<String, String> data) {
        // Focus callbacks carry only pageId and id; the data map is not read.
        String options = "{pageId:\"" + tempView.getPageId() 
                + "\",id:\"" + tempView.getId()
                + "\"";
        int index = event.indexOf("func:");
        if (index != -1){
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }

    /**
     * 单击事件触发
     * 
     * @param ctx
     *            App context
     * @param tempView
     *            元素
     * @param event
     *            事件
     */
    private void onTapTrigger(Context ctx, BaseView tempView, String event,
            Map<String, String> data) {
        String options;
        // A StringBuilder is used here because the tap payload grows by a variable number of data
        // entries and an optional list id.
        StringBuilder options_sb = new StringBuilder();
        options_sb.append("{pageId:\"");
        options_sb.append(tempView.getPageId());
        options_sb.append("\",id:\"");
        options_sb.append(tempView.getId());
        options_sb.append("\"");

        // This is the row index set during dispatch, or -1 when the view is not inside a list row.
        // It is inserted unquoted as a number.
        options_sb.append(",index:" + tempView.getListItemPosition());
         String listid = null;
         // Captured before the loop because the loop reassigns tempView and may leave it null. The
         // page id is needed later as the default source page for goto.
         String pageId = tempView.getPageId();
        // 找到listid属性 
         while(tempView != null){
             // Only these three list types count. The nearest one, starting with the view itself,
             // supplies listid. If no ancestor matches, the listid property is left out.
             if(tempView instanceof NewFastScrollList || tempView instanceof FastList
                 || tempView instanceof NewFastHorizontalScrollList){
                listid = tempView.getId();
                options_sb.append(",listid:\"");
                options_sb.append(listid);
                options_sb.append("\"");
                break;
            }
            tempView = tempView.getParentView();
        }
        
        // Optional on this path. Each entry becomes a string-valued property key:"value", written
        // after pageId, id, index and listid.
        if (null != data) {
            Iterator<Entry<String, String>> iter = data.entrySet().iterator();

            while (iter.hasNext()) {
                Entry<String, String> entry = iter.next();
                options_sb.append(",");
                options_sb.append(entry.getKey());
                options_sb.append(":\"");
                options_sb.append(entry.getValue());
                options_sb.append("\"");
            }
        }                                 
        String mEvent = event;          
        int index = mEvent.indexOf("func:");
        // The script callback is loaded before any navigation below, so it runs against the page
        // that is still current.
        if (index != -1) {
            String callbackFuc = getEventValue(mEvent, index);
            options_sb.append(",callbackF:\"" + callbackFuc + "\"}");
            options = options_sb.toString();
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
        
        // The handler string may mix one callback with one action. Only the first keyword found,
        // in the order of the else-if chain, is acted on, even if several are present.
        int gotoIndex = mEvent.indexOf("goto:");
        // Wrapping with ';' matches "back" only as a whole segment. For example, "func:f;back;"
        // becomes ";func:f;back;;", which contains ";back;", while a segment such as "goback"
        // never matches.
        int backIndex = (";" + mEvent + ";").indexOf(";back;");
        int navigateIndex = mEvent.indexOf("navigate:");
        int popupDialogIndex = mEvent.indexOf("popupdialog:");
        // The search has no colon, unlike the other keywords; getEventValue later takes the id
        // after the first ':' that follows it.
        int closeDialogIndex = mEvent.indexOf("closedialog");
        int openStaticPluginIndex = mEvent.indexOf("openstaticplugin:");
        int openDynamicPluginIndex = mEvent.indexOf("opendynamicplugin:");
        int closePluginIndex = mEvent.indexOf("closeplugin:");
       
        // switchpage
        if (gotoIndex != -1) {
            // Target page id. For example, "goto:page2;goto.transition:fade" gives "page2";
            // "goto:" cannot match the "goto.transition:" or "goto.from:" keys, because a '.'
            // follows "goto" there.
            String pageIde = getEventValue(mEvent, gotoIndex);
            // Three slots are passed to switchPage, but only slot 0 is set, to the goto.transition
            // value. The other two stay empty strings.
            String[] mirror = new String[]{"", "", ""};
            int index_transtion = mEvent.indexOf("goto.transition:");
            if(index_transtion != -1){
                String transtion = getEventValue(mEvent, index_transtion);
                mirror[0] = transtion;
            }                                      
            String from = null;
            // An explicit goto.from value replaces the handling view's own page id as the page
            // being switched from.
            int in = mEvent.indexOf("goto.from:");          
            if(in != -1){                                  
                from = getEventValue(mEvent, in);
            }                                              
            if(from != null){                              
                Logcat.d(TAG, "goto.from");         
                PageManagerImp.getInstance().switchPage(from, pageIde,mirror); 
            } else {                                       
                PageManagerImp.getInstance().switchPage(pageId, pageIde,mirror); 
            }                                              
        } else if (backIndex != -1) {
            int backIncextemp = mEvent.indexOf("back;");
            // A back action needs "back;" somewhere in the string or the whole string equal to
            // "back". For example, "back" and "back;func:f" both go back. backPage receives null.
            if (backIncextemp != -1 || mEvent.equals("back")){
                PageManagerImp.getInstance().backPage(null);
            }
        } else if (navigateIndex != -1) {
            // Takes everything after "navigate:" to the end of the string without stopping at ';'.
            // Splitting "navigate:a.b.c" on dots gives "a", "b", "c". At least three dot-separated
            // parts are required for the three arguments.
            String eventstring = mEvent.substring(navigateIndex
                    + "navigate:".length());
            String[] arrnavigate = eventstring.split("\\.");
            PageManagerImp.getInstance().navigate(arrnavigate[0],arrnavigate[1],arrnavigate[2]);
        } else if (popupDialogIndex != -1) {
            Pattern pattern = Pattern.compile("popupdialog\\s*:\\s*(.*?)\\s*;");
            Matcher matcher = pattern.matcher(mEvent);
            String regex;
            String aniId = null;
            // Dialog id runs up to the next ';'. For example, "popupdialog:d1;func:f" gives "d1".
            // The animation id passed alongside stays null.
            regex = getEventValue(mEvent, popupDialogIndex);
            if(!StringUtil.isNull(regex)){
                PageManagerImp.getInstance().popupDialog(regex, aniId);
            }
        } else if (closeDialogIndex != -1){
            Pattern pattern = Pattern.compile("closedialog\\s*:\\s*(.*?)\\s*;");
            Matcher matcher = pattern.matcher(mEvent);
            String dialogId;

            // Same parsing as popupdialog. For example, "closedialog:d1" gives "d1"; an empty
            // result skips closeDialog.
            dialogId = getEventValue(mEvent, closeDialogIndex);
            if(!StringUtil.isNull(dialogId)){
                PageManagerImp.getInstance().closeDialog(dialogId);
             }
        } else if(openStaticPluginIndex != -1){
            String pluginName;
            pluginName = getEventValue(mEvent,openStaticPluginIndex);
            // Static and dynamic plugin loads go through the same loadPlugin call. They differ
            // only in the second argument: 1 here for openstaticplugin:, 2 below for
            // opendynamicplugin:.
            PluginManager.getInstance().loadPlugin(pluginName,1);
        } else if(openDynamicPluginIndex != -1){
            String pluginName;
            pluginName = getEventValue(mEvent,openDynamicPluginIndex);
            PluginManager.getInstance().loadPlugin(pluginName,2);
        } else if(closePluginIndex != -1){
            String pluginName;
            pluginName = getEventValue(mEvent,closePluginIndex);
            // Closes the plugin named after "closeplugin:", up to the next ';'.
            PluginManager.getInstance().closePlugin(pluginName);
        }       
                            
    }

    /**
     * 切换事件触发
     * 
     * @param ctx
     *            App context
     * @param tempView
     *            元素
     * @param event
     *            事件
     */
    private void onTabChange(Context ctx, BaseView tempView, String event,
            Map<String, String> data) {
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        // Expects data to contain "index". Its value is inserted unquoted, so the script sees a
        // number for a value such as "2".
        String index = data.get("index").toString();                         
        options += ",index:" + index; 
         // 事件对应的函数名称或脚本
        int index1 = event.indexOf("func:");
        if(index1 != -1){
            String callbackFuc = getEventValue(event, index1);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }

    /**
     * 长按事件触发
     * 
     * @param ctx
     *            App context
     * @param tempView
     *            元素
     * @param event
     *            事件
     */
    private void onHoldTrigger(Context ctx, BaseView tempView, String event,
            Map<String, String> data) {
        // Hold callbacks carry only pageId and id; data is not read.
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }

    /**
     * 滑动事件处理
     */
    private void onSwipeTrigger(Context ctx, BaseView tempView, String event,
            Map<String, String> data) {
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        // The direction is quoted, while xem, yem, deltaXem and deltaYem are inserted raw. A
        // missing key concatenates as the text null, which the script reads as null.
        options += ",direction:\"" + data.get("direction") + "\"";
        int index = tempView.getListItemPosition();
        // The list row index is quoted here, for example index:"3", unlike the unquoted index
        // other handlers send.
        options += ",index:\"" + index + "\"";
        options += ",xem:" + data.get("xem");
        options += ",yem:" + data.get("yem");
        options += ",deltaXem:" + data.get("deltaXem");
        options += ",deltaYem:" + data.get("deltaYem");
        // 滑动的组件ID
        options += ",listId:\"" + tempView.getListId() + "\"";
        int index1 = event.indexOf("func:");
        if (index1 != -1) {
            String callbackFuc = getEventValue(event, index1);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }

    /**
     * 拖动事件处理
     */
    private void onDragTrigger(Context ctx, BaseView tempView, String event,
            Map<String, String> data) {
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\"" + tempView.getId() + "\"";
        // Drag deltas in both units are inserted unquoted. Missing keys appear as null in the
        // script object.
        options += ",direction:\"" + data.get("direction") + "\"";
        options += ",deltaX:" + data.get("deltaX");
        options += ",deltaY:" + data.get("deltaY");
        options += ",deltaXem:" + data.get("deltaXem");
        options += ",deltaYem:" + data.get("deltaYem");
        String status = data.get("status");
        // status 可能不存在
        if (!StringUtil.isNull(status)) {
            options += ",status:\"" + status + "\"";
        }
        int index1 = event.indexOf("func:");
        if (index1 != -1) {
            String callbackFuc = getEventValue(event, index1);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }

    /**
     * 返回键事件处理
     */
    private void onKeyBack(Context ctx, BaseView tempView, String event,
            Map<String, String> data) {
        // Builds the same minimal payload as onBlur: pageId, id and the callback name.
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }

    /**
     * 页面改变事件触发
     * 
     * @param ctx
     *            App context
     * @param tempView
     *            元素
     * @param event
     *            事件
     */
    private void onPageChange(Context ctx, BaseView tempView, String event,
            Map<String, String> data) {
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        // The index comes from the data map, not from the view's list position, and is inserted
        // unquoted.
        options += ",index:" + data.get("index");
        int index1 = event.indexOf("func:");
        if (index1 != -1) {
            String callbackFuc = getEventValue(event, index1);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }

    /**
     * 选择改变事件触发
     * 
     * @param ctx
     *            App context
     * @param tempView
     *            元素
     * @param event
     *            事件
     */
    private void onSelectChange(Context ctx, BaseView tempView, String event,
            Map<String, String> data) {
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        // Shared by select changes and item selection; the data map must contain "index", which is
        // inserted unquoted.
        options += ",index:" + data.get("index");
        int index1 = event.indexOf("func:");
        if (index1 != -1) {
            String callbackFuc = getEventValue(event, index1);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }

    /**
     * 文本改变事件触发
     * 
     * @param ctx
     *            App context
     * @param tempView
     *            元素
     * @param event
     *            事件
     */
    private void onTextChange(Context ctx, BaseView tempView, String event,
            Map<String, String> data) {
        String options;

        StringBuilder options_sb = new StringBuilder();
        options_sb.append("{pageId:\"");
        options_sb.append(tempView.getPageId());
        options_sb.append("\",id:\"");
        options_sb.append(tempView.getId());
        // The list row index comes from the view, set during dispatch. Data entries follow as
        // string properties.
        options_sb.append("\",index:" + tempView.getListItemPosition());

        // Unlike the tap and scroll handlers, there is no null check, so this path requires a
        // non-null data map.
        Iterator<Entry<String, String>> iter = data.entrySet().iterator();

        while (iter.hasNext()) {
            Entry<String, String> entry = iter.next();
            options_sb.append(",");
            options_sb.append(entry.getKey());
            options_sb.append(":\"");
            options_sb.append(entry.getValue());
            options_sb.append("\"");
        }

        // 事件对应的函数名称或脚本
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options_sb.append(",callbackF:\"" + callbackFuc + "\"}");
            options = options_sb.toString();
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }

    /**
     * 单选框改变事件触发
     * 
     * @param ctx
     *            App context
     * @param tempView
     *            元素
     * @param event
     *            事件
     */
    private void onRadioChange(Context ctx, BaseView tempView, String event,
            Map<String, String> data) {
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";

        // 值可能不存在
        if (!StringUtil.isNull(data.get("value"))) {
            options += ",value:\"" + data.get("value").toString() + "\"";
        }

        // 组名可能不存在
        if (!StringUtil.isNull(data.get("group"))) {
            options += ",group:\"" + data.get("group").toString() + "\"";
        }

        options += ",status:\"" + data.get("status").toString() + "\"";

        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }

    /**
     * 复选框改变事件触发
     * 
     * @param ctx
     *            App context
     * @param tempView
     *            元素
     * @param event
     *            事件
     */
    private void onCheckboxChange(Context ctx, BaseView tempView, String event,
            Map<String, String> data) {
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        // Same layout as the radio payload: optional value and group, then a required status.
        if (!StringUtil.isNull(data.get("value"))) {
            options += ",value:\"" + data.get("value").toString() + "\"";
        }
        if (!StringUtil.isNull(data.get("group"))) {
            options += ",group:\"" + data.get("group").toString() + "\"";
        }
        options += ",status:\"" + data.get("status").toString() + "\"";
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }

    /**
     * 展开事件
     * 
     * @param ctx
     *            App context
     * @param tempView
     *            元素
     * @param event
     *            事件
     */
    private void onExpand(Context ctx, BaseView tempView, String event,
            Map<String, String> data) {
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        // expand is inserted unquoted. needexpand is tested with containsKey, so a key present
        // with a null value still adds needexpand:null.
        options += ",expand:" + data.get("expand");
        if(data.containsKey("needexpand") ){
            options += ",needexpand:" + data.get("needexpand");
        }
        options += ",index:" + tempView.getListItemPosition();
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }

    /**
     * 刷新事件
     * 
     * @param ctx
     *            App context
     * @param tempView
     *            元素
     * @param event
     *            事件
     */
    private void onRefresh(Context ctx, BaseView tempView, String event,
            Map<String, String> data) {
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        // Status goes in unquoted, unlike onKeyboard and onDragTrigger, which quote it.
        options += ",status:" + data.get("status");
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }

   /**
     * 幻灯片改变事件
     * @param ctx App context
     * @param tempView 元素
     * @param event 事件
     */
    private void onSlideChange(Context ctx, BaseView tempView, String event,
            Map<String, String> data) {
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        // Sends both the list row the slide view sits in (index) and the slide position reported
        // in data.
        options += ",index:" + tempView.getListItemPosition();
        options += ",position:" + data.get("position");

        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }
    
    /**
     * 网页消息事件
     */
    private void onWebEvent(Context ctx, BaseView tempView, String event, Map<String, String> data){
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        // The message is passed on as the JSON value it holds, or else as a string
        Object detail;
        try {
            // JSONTokener.nextValue reads the first JSON value in the message. For example, the
            // message {"a":1} yields a JSONObject, which is embedded as JSON text, so the script
            // receives an object.
            detail = new JSONTokener(data.get("message")).nextValue();
        } catch (JSONException e) {
            detail = null;
        }
        // Strings, and text that fails to parse, are re-quoted from the raw message with
        // JSONObject.quote. For example, the message hello is sent as "hello", so the script
        // always gets a valid literal.
        options += ",detail:" + (detail instanceof String || detail == null
                ? JSONObject.quote(data.get("message")) : detail);
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }
        
    

    /**
     * 失去焦点事件触发
     */
    private void onBlur(Context ctx, BaseView tempView, String event,
            Map<String, String> data){
        
        // Blur callbacks carry only pageId and id; data is not read.
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }
    
   /**
     * 滑动条改变事件
     * @param ctx App context
     * @param tempView 元素
     * @param event 事件
     */
    private void onSlideBarChange(Context ctx, BaseView tempView, String event,
            Map<String, String> data) {
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        // Position and value are both inserted unquoted, so numeric strings reach the script as
        // numbers.
        options += ",position:" + data.get("position");
        options += ",value:" + data.get("value");

        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }
    
    
   /**
     * list滚动到底部的事件
     * @param ctx App context
     * @param tempView 元素
     * @param event 事件
     */
    private void onListScrollEnd(Context ctx, BaseView tempView, String event,
            Map<String, String> data) {
        // The end-of-list callback gets only pageId and id. SCROLL_END_EVENT goes to onScrollEnd
        // instead, which also forwards data.
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }
    
    /**
     * 软键盘弹出隐藏事件
     */
    private void onKeyboard(Context ctx, BaseView tempView, String event,
            Map<String, String> data){
        
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        // Status is optional. When present it is sent quoted, for example status:"show"; otherwise
        // the property is left out.
        String status = data.get("status");
        if (!StringUtil.isNull(status)) {
            options += ",status:\"" + data.get("status").toString() + "\"";
        }
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }
    
    /**
     * list 滚动监听事件
     */
    private void onScrollChange(Context ctx, BaseView tempView,
            String event, Map<String, String> data){
        
        String options;
        StringBuilder options_sb = new StringBuilder();
        options_sb.append("{pageId:\"");
        options_sb.append(tempView.getPageId());
        options_sb.append("\",id:\"");
        options_sb.append(tempView.getId());
        options_sb.append("\"");
        // Forwards every data entry as a quoted string; when data is null only pageId and id are
        // sent.
        if (null != data) {
            Iterator<Entry<String, String>> iter = data.entrySet().iterator();

            while (iter.hasNext()) {
                Entry<String, String> entry = iter.next();
                options_sb.append(",");
                options_sb.append(entry.getKey());
                options_sb.append(":\"");
                options_sb.append(entry.getValue());
                options_sb.append("\"");
            }
        }

        // 事件对应的函数名称或脚本
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options_sb.append(",callbackF:\"" + callbackFuc + "\"}");
            options = options_sb.toString();
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
        // Logged on every call, whether or not a callback was sent.
        Logcat.d("options", "onScroll event excute");
    }
   
    /**
     * list 滚动开始监听事件
     */
    private void onScrollStart(Context ctx, BaseView tempView,
            String event, Map<String, String> data){
        
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        // The direction is quoted; a missing entry becomes the string "null" rather than a null
        // literal.
        options += ",direction:\"" + data.get("direction") + "\"";
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }
    
    /**
     * list 滚动停止监听事件
     */
    private void onScrollStop(Context ctx, BaseView tempView,
            String event, Map<String, String> data){
        
        String options;
        
        StringBuilder options_sb = new StringBuilder();
        options_sb.append("{pageId:\"");
        options_sb.append(tempView.getPageId());
        options_sb.append("\",id:\"");
        options_sb.append(tempView.getId());
        options_sb.append("\"");
        // Same layout as onScrollChange: each data entry becomes a string property and a null map
        // adds nothing.
        if (null != data) {
            Iterator<Entry<String, String>> iter = data.entrySet().iterator();

            while (iter.hasNext()) {
                Entry<String, String> entry = iter.next();
                options_sb.append(",");
                options_sb.append(entry.getKey());
                options_sb.append(":\"");
                options_sb.append(entry.getValue());
                options_sb.append("\"");
            }
        }

        // 事件对应的函数名称或脚本
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options_sb.append(",callbackF:\"" + callbackFuc + "\"}");
            options = options_sb.toString();
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }
    
    /**
     * Same payload layout as onScrollStop, used for the "onscrolltop" handler.
     */
    private void onScrollTop(Context ctx, BaseView tempView,
            String event, Map<String, String> data){
        
        String options;
        
        StringBuilder options_sb = new StringBuilder();
        options_sb.append("{pageId:\"");
        options_sb.append(tempView.getPageId());
        options_sb.append("\",id:\"");
        options_sb.append(tempView.getId());
        options_sb.append("\"");
        if (null != data) {
            Iterator<Entry<String, String>> iter = data.entrySet().iterator();

            while (iter.hasNext()) {
                Entry<String, String> entry = iter.next();
                options_sb.append(",");
                options_sb.append(entry.getKey());
                options_sb.append(":\"");
                options_sb.append(entry.getValue());
                options_sb.append("\"");
            }
        }

        // 事件对应的函数名称或脚本
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options_sb.append(",callbackF:\"" + callbackFuc + "\"}");
            options = options_sb.toString();
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }
    
    
    
    /**
     * 网页url加载时触发
     */
    private void onUrlLoading(Context ctx, BaseView tempView,
            String event, Map<String, String> data){
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        // JSONObject.quote escapes quotes and backslashes in the URL, so any URL text becomes a
        // valid string literal inside the script call.
        options += ",url:" + JSONObject.quote(data.get("url"));
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d(TAG, "onUrlLoading options=" + options );
            execEventCb(ctx, options);
        }
    }
    
    /**
     * 键盘回车事件
     */
    private void onKeyboardReturnEvent(Context ctx, BaseView tempView,
            String event, Map<String, String> data){
        // Return-key callbacks carry only pageId and id.
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d(TAG, "onKeyboardReturnEvent options=" + options );
            execEventCb(ctx, options);
        }
    }
    
    /**
     * 结束事件
     */
    private void onEndEvent(Context ctx, BaseView tempView,
            String event, Map<String, String> data){
        
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        // Value is inserted raw; a non-numeric string would be read by the script as an identifier
        // rather than as text.
        options += ",value:" + data.get("value");

        
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d(TAG, "onEndEvent options=" + options );
            execEventCb(ctx, options);
        }
        
    }
    
       
    /**
     * 拖动结束事件
     */
    private void onDragEnd(Context ctx, BaseView tempView,
            String event, Map<String, String> data){
        
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        // The data key "offset" is renamed "offsetem" in the callback object; isOverScreen is
        // passed raw, for example true or false.
        options += ",offsetem:" + data.get("offset");
        options += ",isOverScreen:" + data.get("isOverScreen");
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }
    
    /**
     * 状态改变事件
     */
    private void onStateChangeEvent(Context ctx, BaseView tempView,
            String event, Map<String, String> data){
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        // The state value is inserted unquoted.
        options += ",state:" + data.get("state");
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d(TAG, "onStateChangeEvent options=" + options );
            execEventCb(ctx, options);
        }
    }
    
    /**
     * 按下事件
     */
    private void onTouchStart(Context ctx, BaseView tempView,
            String event, Map<String, String> data){
        // Touch-start callbacks carry only pageId and id.
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d(TAG, "onTouchStart options=" + options );
            execEventCb(ctx, options);
        }
    }
    
    /**
     * 抬起事件
     */
    private void onTouchEnd(Context ctx, BaseView tempView,
            String event, Map<String, String> data){
        // Touch-end callbacks carry only pageId and id.
        String options = "{pageId:\"" + tempView.getPageId() + "\",id:\""
                + tempView.getId() + "\"";
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options += ",callbackF:\"" + callbackFuc + "\"}";
            Logcat.d(TAG, "onTouchEnd options=" + options );
            execEventCb(ctx, options);
        }
    }
    
    /**
     * 列表滚动到底部事件
     */
    private void onScrollEnd(Context ctx, BaseView tempView,
            String event, Map<String, String> data){
        String options;
        StringBuilder options_sb = new StringBuilder();
        options_sb.append("{pageId:\"");
        options_sb.append(tempView.getPageId());
        options_sb.append("\",id:\"");
        options_sb.append(tempView.getId());
        options_sb.append("\"");
        // Same layout as the other scroll handlers: all data entries as string properties, guarded
        // against a null map.
        if (null != data) {
            Iterator<Entry<String, String>> iter = data.entrySet().iterator();

            while (iter.hasNext()) {
                Entry<String, String> entry = iter.next();
                options_sb.append(",");
                options_sb.append(entry.getKey());
                options_sb.append(":\"");
                options_sb.append(entry.getValue());
                options_sb.append("\"");
            }
        }

        // 事件对应的函数名称或脚本
        int index = event.indexOf("func:");
        if (index != -1) {
            String callbackFuc = getEventValue(event, index);
            options_sb.append(",callbackF:\"" + callbackFuc + "\"}");
            options = options_sb.toString();
            Logcat.d("options", options);
            execEventCb(ctx, options);
        }
    }

    /**
     * 截取事件值
     * 
     * @param event
     *            事件
     * @param index
     *            key的索引
     * @return value
     */
    public String getEventValue(String event, int index) {
        // The value starts after the first ':' at or after index and runs to the next ';', or to
        // the end. For example, "func:doSave;goto:p2" with index 0 has ';' at 11 and ':' at 4,
        // giving substring(5, 11) = "doSave".
        String rest = event.substring(index);
        int ind = rest.indexOf(";");
        String fun;
        // With no ';' after the key, the value runs to the end of the string. For example,
        // "goto:p2" at index 0 gives "p2".
        if (ind == -1) {
            fun = rest.substring(rest.indexOf(":") + 1);
        } else {
            fun = rest.substring(rest.indexOf(":") + 1, ind);
        }
        return fun;
    }

    /**
     * 执行事件回调
     * @param ctx App context
     */
    public void execEventCb(Context ctx, String event) {
        ((FastActivity)ctx).getWebView().loadUrl(
            "javascript:Hybrid.PageController.onEventCb(" + event + ");");
    }


}
