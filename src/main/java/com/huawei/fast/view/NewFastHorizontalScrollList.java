/*
 * Shows a horizontally scrolling row of item views built from JSON, and reports scrolling as
 * events. build creates a LinearLayout inside an ExHScrollView, and addView sorts markup children
 * into fixed items or typed templates. setModel then clones templates per JSON item on the UI
 * thread and fills their child views. Child views of each item are kept in a per-index pool, so
 * later models and language changes reach the same objects. Scroll callbacks fire events, mirror
 * the offset onto linked lists and, after a 600 ms pause, report which item is selected.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.event.OnScrollToEndListener;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.ListStyle;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;
import com.huawei.fast.util.ViewPool;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFastHorizontalScrollList extends BaseView implements ScrollChange {

    private final String TAG = "NewFastHorizontalScrollList";

    /**
     * list容器控件
     */
    private ExHScrollView xScrollContainer;
    /**
     * list容器中的子容器
     */
    private LinearLayout mainLayout;

    /**
     * Item views in the order they were appended to mainLayout; setModel, remove and the selection
     * runnable treat a position here as the item index.
     */
    private final List<BaseView> items = new ArrayList<BaseView>();  // 所有项的布局

    /**
     * Maps an item "type" attribute to the id of the template view registered by addView; setModel
     * looks the template up in PageCacheManager by that id.
     */
    protected Map<String, String> templates = new HashMap<String, String>(); //  每个项，每种类型所拥有的模板

    private final Map<String, ViewPool> map = new HashMap<String, ViewPool>();

    /**
     * One ViewPool per item index, holding the views parsed inside that item, so a model for an
     * existing item can update them by id instead of cloning.
     */
    private List<ViewPool> viewCacheArr = new ArrayList<ViewPool>();

    protected EventTrigger eventTrigger;

    protected NewFastHorizontalScrollList self = this;

    /**
     * Set when the user starts a scroll and cleared by scrollTo or once a selection is reported;
     * the delayed selection event fires only while it is true.
     */
    protected boolean scrollByHand = false ;
    
	/**
	 * Ids of other views given by the "horizontallinkage" attribute; each one is scrolled to this
	 * list's offset on every horizontal scroll change.
	 */
	private String[] hlinkScroll;
    /**
     * Whether setModel appends a 1-pixel divider after each new item; set from the "divider"
     * style.
     */
    boolean bDivider = false;
    private int dividerColor;
    /**
     * Offset from the last scrollTo call, applied again on the next global layout and then reset
     * to 0, so the position holds after items are laid out.
     */
    private int scrollto = 0;

    /**
     * Divider opacity in 0..255; changed only when "dividercolor" carries an alpha part.
     */
    private int dividerAlpha = 255;

    /**
     * Posts the delayed selection runnable; removing it before each repost means only the last
     * scroll change in a burst is reported.
     */
    private Handler handler = new Handler();
    private OnHScrollChangeRunnable onHScrollChangeRunnable = new OnHScrollChangeRunnable();
    /**
     * The cast assumes the style set on this view is a ListStyle; any other BaseStyle fails here
     * with a ClassCastException.
     */
    @Override
    public ListStyle getStyle() {

        return (ListStyle) style;
    }


    @Override
    public void setStyle(BaseStyle style) {

        this.style = (BaseStyle) style;
    }


    public NewFastHorizontalScrollList(Context context) {

        this.context = context;
        this.tagName = "horizontalscrolllist";
        this.event = new BaseEvent();
        this.eventTrigger = new EventTrigger();
    }


    @Override
    public BaseEvent getEvent() {

        return this.event;
    }


    /**
     * The scroll container, not the inner row, is the view placed in the parent; it is null until
     * build has run.
     */
    @Override
    public View getView() {

        return this.xScrollContainer;
    }

    /**
     * A child with no "type" attribute is a fixed item shown at once and counted in items. A typed
     * child is only recorded as a template (type to id) and never added to the layout; setModel
     * clones it later.
     */
    @Override
    public void addView(BaseView view) {

        super.addView(view);
        String type = view.getStyle().getAttribute("type");
        if (StringUtil.isNull(type)) {
            this.mainLayout.addView(view.getView());
            items.add(view);
        } else {
            templates.put(view.getStyle().getAttribute("type"), view.getStyle().getAttribute("id"));
        }
    }

    /**
     * Guarded by isInstantiate, so repeated calls keep the same container and listeners.
     */
    @Override
    public void build() {

        if (!isInstantiate) {
            this.mainLayout = new LinearLayout(context);
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);
            xScrollContainer = new ExHScrollView(context);
            ScrollToEndListener s2endListener = new ScrollToEndListener();
            xScrollContainer.setScrollToEndListener(s2endListener);
            xScrollContainer.addView(mainLayout);
            ViewTreeObserver vto = xScrollContainer.getViewTreeObserver();
            // Replays a pending scrollTo offset after layout, since a scroll issued before items
            // have their width may not move the view.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    if (scrollto > 0) {
                        Logcat.d(TAG, "onGlobalLayout, scrollto=" + scrollto);
                        xScrollContainer.scrollTo(scrollto, 0);
                        scrollto = 0;
                    }
                }

            });
            isInstantiate = true;
            xScrollContainer.setHorizontalScrollBarEnabled(false);
            xScrollContainer.setScrollChange(this);
        }
    }

    /**
     * Chooses the action style named by "status", falling back to "normal" when that status has no
     * style, then applies visibility, scrollbar and linkage settings.
     */
    @Override
    public void renderView() {

        String status = style.getBaseStyle().get("status");
        Map<String, String> usedStyle = style.getActionStyle(status);
        if (usedStyle == null) {
            usedStyle = style.getActionStyle("normal");
        }
        this.buildStyle(usedStyle);
        String visiable = this.style.getBaseStyle().get("visibility");
        if (!StringUtil.isNull(visiable)) {
            if (visiable.equals("true")) {
                xScrollContainer.setVisibility(View.VISIBLE);
            } else if (visiable.equals("false")) {
                xScrollContainer.setVisibility(View.GONE);
            }
        }
        // The scrollbar stays hidden unless "scrollbar" is exactly "visible".
        xScrollContainer.setHorizontalScrollBarEnabled(false);
        String scrollBarStr = this.style.getBaseStyle().get("scrollbar");
        if (!StringUtil.isNull(scrollBarStr)) {
            if (scrollBarStr.equals("visible")) {
                xScrollContainer.setHorizontalScrollBarEnabled(true);
            }
        }
        // For example "list2, list3" has its spaces removed and is split into the ids list2 and
        // list3.
        String strLink = style.getAttribute("horizontallinkage");
        if(strLink != null && !strLink.equals("") ){
        	strLink.trim();
        	strLink = strLink.replaceAll(" ", "");
        	hlinkScroll = strLink.split(",");	
        }
    }

    /**
     * Copies the base style and event map into new objects, but the clone gets the same templates
     * map object, so templates added to either list are seen by both. The clone is not built;
     * callers run build before using its view.
     */
    @Override
    public BaseView clone() {

        NewFastHorizontalScrollList listview = new NewFastHorizontalScrollList(context);
        listview.setPageId(this.pageId);
        BaseStyle bStyle = new ListStyle();
        bStyle.getBaseStyle().putAll(style.getBaseStyle());
        bStyle.createNormalStyle();
        listview.setStyle(bStyle);

        BaseEvent bEvent = new BaseEvent();
        bEvent.getEventMap().putAll(event.getEventMap());

        listview.templates = this.templates;
        listview.setEvent(bEvent);
        listview.setParentView(this.parentView);
        return listview;
    }

    /**
     * Lays the container out by the parent's layout mode, then reads divider settings from the
     * chosen action style.
     */
    protected void buildStyle(Map<String, String> style) {

        if (isAbsoluteLayout()) {
            setAbsoluteStyle(xScrollContainer);
        } else {
            setLinearStyle(xScrollContainer);
        }
        String dividerStr = style.get("divider");
        if (!StringUtil.isNull(dividerStr)) {
            if (dividerStr.equals("show")) {
                bDivider = true;
                dividerColor = Color.parseColor("#666666");
            } else {
                bDivider = false;
            }
        }

        // Only read when "divider" is "show" in the same style. For example "#FF0000 0.5" splits
        // at the space into the colour "#FF0000" and alpha 0.5 * 255 = 127.5, cast to 127; a value
        // with no space keeps the previous alpha.
        String dividerColorStr = style.get("dividercolor");
        if (!StringUtil.isNull(dividerColorStr)) {
            if("show".equals(dividerStr)){
                int pos = dividerColorStr.indexOf(" ");
                String color = dividerColorStr;
                if(pos > 0){
                    color = dividerColorStr.substring(0, pos);
                    String alpha = dividerColorStr.substring(pos + 1);
                    if (!StringUtil.isNull(alpha)) {
                        dividerAlpha = (int)(Float.parseFloat(alpha) * 255.0f);
                        Logcat.d("TTTTTT", "dividerAlpha:" + dividerAlpha);
                    }
                }
                dividerColor = Color.parseColor(color);
            }
        }

        // Only the two background keys are passed on, so the helpers see nothing else from the
        // style.
        Map<String, String> styleMap = new HashMap<String, String>();
        styleMap.put("backgroundimage", style.get("backgroundimage"));
        styleMap.put("backgroundcolor", style.get("backgroundcolor"));
        setBackgroundDrawable(xScrollContainer, styleMap);
        setBackgroundColor(xScrollContainer, styleMap);
    }

    /**
     * The context must be a FastActivity, because the work is queued with runOnUiThread through
     * that cast. Null or empty data does nothing; "{}" removes every item. Otherwise the object
     * under this view's id gives the style and an optional "children" array, and each child
     * carries "type", "index" and optional "children".
     */
    @Override
    public void setModel(final String jsonData) {

        if (!StringUtil.isNull(jsonData)) {
            final String fJsonData = jsonData;
            ((FastActivity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The items list and the row are cleared, but the per-index pools are
                        // kept.
                        if (fJsonData.equals("{}")) {
                            items.clear();
                            mainLayout.removeAllViews();
                        } else {
                            Log.d("test", "----------NewFastHorizontalScrollList setModel start--------------");
                            // Any exception from here on is caught below, so items handled before
                            // a bad entry stay in place.
                            JSONObject rootObj = new JSONObject(fJsonData).getJSONObject(viewId);
                            updateStyle(rootObj.toString());
                            if (rootObj.has("children")) {
                                JSONArray children = rootObj.getJSONArray("children");
                                for (int i = 0; i < children.length(); i++) {
                                    JSONObject itemObj = children.getJSONObject(i);
                                    String itemType = itemObj.getString("type");
                                    String itemId = templates.get(itemType);
                                    int itemIndex = Integer.parseInt(itemObj.getString("index"));
                                    boolean isExist = false;
                                    BaseView itemView;
                                    // An index below the current count reuses that item and its
                                    // pooled child views. Any other index appends a fresh clone,
                                    // so an index past the end still lands in the next free slot;
                                    // for example index 5 with 2 items becomes the third item
                                    // while keeping position 5.
                                    if (itemIndex < items.size()) {
                                        itemView = items.get(itemIndex);
                                        isExist = true;
                                    } else {
                                        BaseView itemViewTpl = PageCacheManager.getInstance().getView(pageId, itemId);
                                        // A type without a template is skipped.
                                        if (itemViewTpl == null) {
                                            continue;
                                        }
                                        itemView = itemViewTpl.clone();
                                        itemView.setListItemPosition(itemIndex);
                                        itemView.setListId(viewId);
                                        items.add(itemView);
                                    }
                                    // Existing items are built and rendered again too, so style
                                    // changes from updateStyle elsewhere in the tree take effect.
                                    itemView.build();
                                    itemView.renderView();
                                    // An item without children still gets its cell.
                                    JSONArray itemChildren = itemObj.has("children")
                                            ? itemObj.getJSONArray("children") : new JSONArray();
                                    for (int j = 0; j < itemChildren.length(); j++) {
                                        BaseView cView = parseJsonModel(itemIndex, itemChildren.getJSONObject(j), isExist, itemView);
                                        // Only new items receive their parsed children; for an
                                        // existing item the pooled views were updated in place and
                                        // are already attached.
                                        if ((cView != null) && (!isExist)) {
                                            itemView.addView(cView);
                                        }
                                    }
                                    // The divider goes right after its item, which lets remove
                                    // find it as the next child.
                                    if (!isExist) {
                                        itemView.setParentView(self);
                                        mainLayout.addView(itemView.getView());
                                        if (bDivider) {
                                            LinearLayout divider = new LinearLayout(context);
                                            LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                                            divider.setBackgroundColor(dividerColor);
                                            divider.getBackground().setAlpha(dividerAlpha);
                                            divider.setLayoutParams(dp);
                                            mainLayout.addView(divider);
                                        }
                                    }
                                }
                                Log.d("test", "----------NewFastHorizontalScrollList setModel end--------------");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Builds or updates one view from an object whose last key is a template id and whose value
     * holds attributes and optional nested "children". New views are cloned from the template;
     * existing ones come from the index's pool. Returns null when no view is found, and a partly
     * set view when a JSONException is caught.
     */
    protected BaseView parseJsonModel(int index, JSONObject root, boolean isExist, BaseView parentView) {
        BaseView resultView = null;
        try {
            Iterator<String> rootIt = root.keys();
            String objId = "";
            while (rootIt.hasNext()) {
                objId = rootIt.next();
            }
            if (isExist) {
                // Existing items find their views in the pool cached for that index when they were
                // first built. An item added from markup has no pool, and its views are left as
                // they are.
                resultView = getViewInsideItem(index, objId);
                if (resultView == null) {
                    return null;
                }
            } else {
                BaseView tplView = PageCacheManager.getInstance().getView(pageId, objId);
                if (tplView == null) {
                    return null;
                }
                resultView = tplView.clone();
            }
            // Each view records its item position and this list's id, which are used when it
            // reports events from inside a list cell.
            resultView.setListItemPosition(index);
            resultView.setListId(viewId);
            JSONObject content = root.getJSONObject(objId);
            Iterator<String> contentIt = content.keys();
            while (contentIt.hasNext()) {
                String key = contentIt.next();
                String value = content.getString(key);
                // Every attribute value passes through getCustomValue before it is stored, keyed
                // by the trimmed name.
                value = PageManagerImp.getInstance().getCustomValue(key.trim(), value);
                resultView.getStyle().setAttribute(key.trim(), value);
            }
            resultView.setParentView(parentView);
            resultView.build();
            // The normal style is rebuilt from the new attributes before rendering, so the
            // rendered look reflects this model.
            resultView.getStyle().createNormalStyle();
            resultView.renderView();
            // Only fresh clones go into the pool, so later models for the same index find these
            // exact objects by id.
            if (!isExist) {
                cacheViewInsideItem(index, resultView);
            }
            if (content.has("children")) {
                JSONArray children = content.getJSONArray("children");
                for (int i = 0; i < children.length(); i++) {
                    JSONObject obj = children.getJSONObject(i);
                    // Nested children reuse the same index and isExist flag, so a whole item
                    // subtree is either cloned or updated as one.
                    BaseView childView = parseJsonModel(index, obj, isExist, resultView);
                    if ((!isExist) && (childView != null)) {
                        resultView.addView(childView);
                    }
                }
                return resultView;
            } else {
                return resultView;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultView;
    }

    /**
     * Empty pools fill any gap, so the pool of an item stands at its index.
     */
    private void cacheViewInsideItem(int index, BaseView view) {
        ViewPool pool;
        if (index >= viewCacheArr.size()) {
            while (index >= viewCacheArr.size()) {
                viewCacheArr.add(new ViewPool());
            }
            pool = viewCacheArr.get(index);
        } else {
            pool = viewCacheArr.get(index);
        }
        pool.cacheView(view);
    }

    /**
     * Returns null when no pool was ever made for the index, which parseJsonModel treats as
     * nothing to update.
     */
    private BaseView getViewInsideItem(int index, String viewId) {
        if (index >= viewCacheArr.size()) {
            return null;
        }
        ViewPool pool = viewCacheArr.get(index);
        return pool.getView(viewId);
    }

    /**
     * Expects JSON such as {"index":"3"}. Every item is taken to be as wide as the first one, so
     * with a width of 200 the list scrolls to 600. With no items the lookup of the first item
     * throws and is caught, and nothing moves.
     */
    public void scrollTo(final String JsonData) {

        final String fJson = JsonData;
        this.xScrollContainer.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(fJson);
                    String index = object.getString("index");
                    if (!StringUtil.isNull(index)) {
                        int pos = Integer.parseInt(index);
                        int width = items.get(0).getView().getWidth();
                        xScrollContainer.scrollTo(pos * width, 0);
                        // Kept so the global layout listener scrolls to the same offset again
                        // after the next layout pass.
                        scrollto = pos * width;
                        // A programmatic scroll must not report a selection, so the pending
                        // selection is cancelled by clearing this flag.
                        scrollByHand = false ;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the row on the UI thread before setModel queues its own rebuild, so the new model
     * starts with no existing items and every entry is cloned afresh.
     */
    public void refresh(final String JsonData) {

        Logcat.d(TAG, "refresh data=" + JsonData);
        final String fJsonDataString = JsonData;
        ((FastActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                items.clear();
                mainLayout.removeAllViews();
                if (!StringUtil.isNull(fJsonDataString)) {
                    setModel(fJsonDataString);
                }
            }
        });
    }

    /**
     * Expects JSON such as {"index":1}; an index outside the item range does nothing.
     */
    public void remove(String position) {

        Logcat.d("FastScrollList", "remove " + position);
        final String fPos = position;
        this.mainLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(fPos);
                    int index = object.getInt("index");
                    Logcat.d("new list", "remove position=" + index);
                    if (index >= 0 && index < items.size()) {
                        View itemV = items.get(index).getView();
                        // The child position is taken before removal, because the divider that
                        // followed the item then slides into that same slot.
                        int childIndex = mainLayout.indexOfChild(itemV);
                        mainLayout.removeView(itemV);
                        items.remove(index);
                        // For example with items A, B, C and dividers the row is A,d,B,d,C,d;
                        // removing B at child 2 leaves the divider at child 2, which is not an
                        // item view and is removed too.
                        if (bDivider && childIndex >= 0 && childIndex < mainLayout.getChildCount()
                                && !isItemView(mainLayout.getChildAt(childIndex))) {
                            mainLayout.removeViewAt(childIndex);
                        }
                        // Dropping the pool keeps each later item's pool at its new index, and the
                        // loop below renumbers the remaining items and their subtrees.
                        viewCacheArr.remove(index);
                        int childcount = items.size();
                        for (int i = 0; i < childcount; i++) {
                            BaseView view = items.get(i);
                            if (view != null) {
                                setChildrenIndex(view, i);
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up a public method of this class by name taking one String, such as scrollTo, refresh
     * or remove, and calls it on the given view with the first argument. Reflection failures are
     * only printed, and the result is null in every case.
     */
    @Override
    public String invoke(BaseView view, String method, String[] args) {

        Logcat.d("FastScrollList", "invoke");
        String result = null;
        try {
            NewFastHorizontalScrollList.class.getMethod(method, String.class).invoke(view, args[0]);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Called when a linked list scrolls; only the horizontal offset is applied, and only when the
     * current scroll differs.
     */
    @Override
    public void hScroll(int x, int y) {

        if (x != xScrollContainer.getScrollX() || y != xScrollContainer.getScrollY()) {
            xScrollContainer.scrollTo(x, 0);
        }
    }

    /**
     * Mirrors the offset to every linked view, restarts the 600 ms selection timer with the newest
     * x, and fires event 20 with xposition and a yposition of 0.
     */
    @Override
    public void onHScrollChange(int x, int y) {
        Logcat.d(TAG, "onScrollChange x:" + x + " y:" + y);
        if(hlinkScroll != null){
	        for(String scrollid : hlinkScroll){
	        	BaseView scctview = PageCacheManager.getInstance().getView(pageId, scrollid);
	        	if(scctview == null){
	        		return;
	        	}
	        	scctview.hScroll(x, y);
	        }
        }
        final int scrollPos = x;
        Map<String, String> param = new HashMap<String, String>();
        param.put("xposition", "" + scrollPos);
        param.put("yposition", "0");
        // item selection is reported once scrolling has paused
        handler.removeCallbacks(onHScrollChangeRunnable);
        onHScrollChangeRunnable.x = x;
        handler.postDelayed(onHScrollChangeRunnable, 600);
        
        
        this.eventTrigger.onTriggerEvent(context, this, 20, param);
        
    }

    @Override
    public void onVScrollChange(int x, int y) {}

    /**
     * Fires event 27, the same code the scroll-to-end listener uses when the list reaches its
     * start.
     */
    @Override
    public void onHScrollTop() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("direction", "x");
        this.eventTrigger.onTriggerEvent(context, this, 27, param);
    }

    /**
     * Fires event 12, the same code ScrollToEndListener.onScrollToEnd uses.
     */
    @Override
    public void onHScrollEnd() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("direction", "x");
        this.eventTrigger.onTriggerEvent(context, this, 12, param);
    }

    /**
     * Marks the scroll as user-driven so the delayed selection event may fire, then fires event 21
     * with no parameters.
     */
    @Override
    public void onHScrollStart() {
        scrollByHand = true ;
        Map<String, String> param = new HashMap<String, String>();
        this.eventTrigger.onTriggerEvent(context, this, 21, param);
    }

	@Override
	public void onVScrollTop() {}

	@Override
	public void onVScrollEnd() {}

	@Override
	public void onVScrollStart() {}
    /**
     * Receives the container's end and start notifications and fires events 12 and 27 with no
     * parameters.
     */
    class ScrollToEndListener implements OnScrollToEndListener{

        @Override
        public void onScrollToEnd() {

            Logcat.d(TAG, "scroll to end");
            eventTrigger.onTriggerEvent(context, self, 12, null);
        }

        @Override
        public void onScrollToTop() {

            Logcat.d(TAG, "scroll to top");
            eventTrigger.onTriggerEvent(context, self, 27, null);
        }
    }
    /**
     * Compares by identity against each item's view, so a divider or any other child returns
     * false.
     */
    private boolean isItemView(View child) {
        for (BaseView item : items) {
            if (item.getView() == child) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the position on the view and walks its whole child tree recursively, so nested views
     * report the renumbered index after a removal.
     */
    private void setChildrenIndex(BaseView view, int idx) {
        if (view != null) {
            view.setListItemPosition(idx);
            Vector<BaseView> v = view.getvChildView();
            if (v != null) {
                int size = v.size();
                for (int i = 0; i < size; i++) {
                    BaseView baseview = v.get(i);
                    if (baseview != null) {
                        baseview.setListItemPosition(idx);
                        setChildrenIndex(baseview, idx);
                    }
                }
            }
        }
    }

    /**
     * A language change is passed to every pooled view, which reaches the child views inside items
     * created from JSON.
     */
    @Override
    public void onReceive(String action){
        super.onReceive();
        if (action.equals("language_change")) {
            for (ViewPool viewPool: viewCacheArr) {
                for (BaseView baseView: viewPool.getPool().values()) {
                    baseView.onReceive(action);
                }
            }
        }
    }

    /**
     * Reports the item under the scroll offset once scrolling has paused, and only when the scroll
     * began by hand.
     */
    class OnHScrollChangeRunnable implements Runnable{
        public int x;
        @Override
        public void run() {
            Logcat.d(TAG, "sssss3 trriger onItemSelected:"+x);
            Map<String, String> param = new HashMap<String, String>();
           
            if(items.size() > 0){
            	// Adds one pixel to the first item's width; for example with a width of 200 and x
            	// of 650 the index is 650 / 201 = 3.
            	int width = items.get(0).getView().getWidth() + 1;
            	int index = x / width ;
            	param.put("x", String.valueOf(x));
                param.put("index", String.valueOf(index));
                if(scrollByHand) {
                    eventTrigger.onTriggerEvent(context, self, 22, param);
                    scrollByHand = false ;
                }
            }
            
         
        }

    }
}
