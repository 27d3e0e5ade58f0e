/*
 * Shows a list of item views built from JSON data inside a FlowLayout, which sits in a
 * FastNormalScrollView unless the style sets scrollable to "false". Children added while the page
 * is parsed become either templates, keyed by their "type" attribute, or, when they have no type,
 * the trailing item. The setModel, insert and refresh calls do their view work on the activity's
 * UI thread. There, each JSON child is matched to a template by type, cloned from
 * PageCacheManager, filled with attributes, given nested views through parseJsonModel, and added
 * to both items and the layout. build must run before renderView or setModel, because it creates
 * the layout and the scroller.
 */
package com.huawei.fast.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.event.OnScrollToEndListener;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;
import com.huawei.fast.util.ViewPool;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：FlowContainer 类描述：FlowContainer实现类
 */
public class FlowContainer extends BaseView implements OnScrollToEndListener {

    /**
     * Lets the anonymous Runnables below reach this container's members.
     */
    private FlowContainer self = this;
    private String TAG = "FlowContainer";
    /**
     * build always creates the scroller, but it holds the flow layout only when bScroll is true,
     * and only then does getView return it.
     */
    private FastNormalScrollView scroller;
    private FlowLayout flowContainer;
    /**
     * The untyped child. After each setModel pass that adds children, it is removed and added
     * again, so it stays the last view in the layout.
     */
    private BaseView lastItem;
    /**
     * ViewPools keyed by item index written as a decimal string. cacheViewInsideItem fills them
     * for newly built nested views, and getViewInsideItem reads them when an existing item is
     * updated.
     */
    private Map<String, ViewPool> map = new HashMap<String, ViewPool>();
    
    /**
     * Maps a child's "type" attribute to its "id". setModel uses the id to fetch the template from
     * PageCacheManager. A later child with the same type replaces the earlier id.
     */
    protected Map<String, String> templates = new HashMap<String, String>();
    /**
     * Item views in display order. setModel inserts into this list and into flowContainer at the
     * same index in insert mode, and remove1 removes the same index from both.
     */
    private List<BaseView> items = new ArrayList<BaseView>();
    private boolean bScroll = true;
    /**
     * Set by insert just before setModel. The UI-thread Runnable reads it to choose positional
     * insertion and clears it after its try block.
     */
    private boolean bInsert = false;
    /**
     * Fires the scroll-to-end event (code 12) from onScrollToEnd.
     */
    private EventTrigger eventTrigger;

    /**
     * <p>Title: @param context a Context</p>
     */
    public FlowContainer(Context context) {
        super();
        this.context = context;
        this.tagName = "flowcontainer";
        // Only the event map is created here; setStyle must supply the style before build or
        // renderView reads it.
        this.event = new BaseEvent();
        eventTrigger = new EventTrigger();
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.fast.view.BaseView#getStyle()
     */
    @Override public BaseStyle getStyle() {
        return this.style;
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.fast.view.BaseView#setStyle(com.huawei.fast.style.BaseStyle)
     */
    @Override public void setStyle(BaseStyle bs) {
        this.style = bs;

    }

    /*
     * (non-Javadoc)
     * @see com.huawei.fast.view.BaseView#getEvent()
     */
    @Override public BaseEvent getEvent() {
        return this.event;
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.fast.view.BaseView#getView()
     */
    @Override public View getView() {
        // The parent attaches whichever view this returns. That is why build nests the flow layout
        // inside the scroller only when scrolling is on.
        return this.bScroll ? this.scroller : this.flowContainer;
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.fast.view.BaseView#addView(com.huawei.fast.view.BaseView)
     */
    @Override public void addView(BaseView view) {
        super.addView(view);
        view.setFatherScrollId(this.viewId);
        // A child with no type attribute becomes lastItem, and the most recent such child wins. A
        // typed child is a template and is recorded as type to id.
        String type = view.getStyle().getAttribute("type");
        if(StringUtil.isNull(type)){
        	this.lastItem = view;
        }
        else{
        	templates.put(view.getStyle().getAttribute("type"), view.getStyle().getAttribute("id"));
        }
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.fast.view.BaseView#build()
     */
    @SuppressLint("NewApi") @Override public void build() {
        // isInstantiate makes repeated build calls a no-op, so the layout and scroller are created
        // once.
        if (this.isInstantiate == false) {
            this.flowContainer = new FlowLayout(this.context);
            // Forces the float layout attribute, which buildStyle's layout checks read later.
            this.style.setAttribute("layout", "float");
            this.isInstantiate = true;

            // 默认滚动
            this.scroller = new FastNormalScrollView(this.context);
            String scroll =
                this.style.getBaseStyle().get("scrollable");
            // Only the exact string "false" turns scrolling off; a missing value or any other
            // value keeps the default.
            if (!StringUtil.isNull(scroll)
                && scroll.equals("false")) {
                this.bScroll = false;
            }

            if (this.bScroll) {
                scroller.addView(this.flowContainer);
            }

            // The listener is registered even when the scroller is not shown.
            scroller.setScrollToEndListener(this);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.fast.view.BaseView#renderView()
     */
    @Override public void renderView() {
        String status =
            this.style.getBaseStyle().get("status");
        // Uses the action style for the current status and falls back to "normal" when none exists
        // for that status.
        Map<String, String> usedStyle = this.style.getActionStyle(status);
        
        if (null == usedStyle) {
            usedStyle = this.style.getActionStyle("normal");
        }
        if (null != usedStyle) {
            this.buildStyle(usedStyle);
        }
        
        boolean isScrollBarEnabled = false;

        String visiable = this.style.getAttribute("visibility");
        // Only "false" hides the view (GONE). Any other non-empty value shows it, and a missing
        // attribute leaves visibility as it is.
        if(!StringUtil.isNull(visiable)){
        	Logcat.d("ContainerView", "visiable="+visiable);
        	if(visiable.equals("false")){
        		this.getView().setVisibility(View.GONE);
        	}
        	else{
        		this.getView().setVisibility(View.VISIBLE);
        	}
        }
        
        // 滚动条是否显示
        // 默认不显示滚动条
		if (null != this.scroller) {
			// The vertical scroll bar is off by default and is turned on below only when scrollbar
			// is "visible".
			this.scroller.setVerticalScrollBarEnabled(isScrollBarEnabled);
		}

		String scrollBarStr =
            this.style.getAttribute("scrollbar");
        if (!StringUtil.isNull(scrollBarStr)
            && scrollBarStr.equals("visible")) {
            isScrollBarEnabled = true;
            this.scroller.setVerticalScrollBarEnabled(isScrollBarEnabled);
        }
    }

    /**
     * <p>
     * Title: buildStyle
     * </p>
     * <p>
     * Description: 根据布局类型为滚动视图或流式布局设置样式
     * </p>
     * @param style 样式
     */
    private void buildStyle(Map<String, String> style) {
        // Styles the outer view that getView returns: the scroller when scrolling, otherwise the
        // flow layout. The layout type is checked as absolute, then float, then linear.
        if (this.bScroll) {
            if (this.isAbsoluteLayout()) {
                this.setAbsoluteStyle(this.scroller);
            } else if (this.isFloatLayout()) {
                this.setFloatStyle(this.scroller);
            } else {
                this.setLinearStyle(this.scroller);
            }
        }else {
            if (this.isAbsoluteLayout()) {
                this.setAbsoluteStyle(this.flowContainer);
            } else if (this.isFloatLayout()) {
                this.setFloatStyle(this.flowContainer);
            } else {
                this.setLinearStyle(this.flowContainer);
            }
        }
        this.setBackgroundColor();
        this.setBackgroundDrawable();
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.fast.view.BaseView#clone()
     */
    @Override public BaseView clone() {
        // The clone gets copies of the base style map and the event map, but it is not built. Its
        // templates, items and pools start empty.
        FlowContainer flow = new FlowContainer(context);
        flow.setPageId(this.pageId);

        BaseStyle bStyle = new BaseStyle();
        bStyle.getBaseStyle().putAll(this.style.getBaseStyle());
        bStyle.createNormalStyle();
        flow.setStyle(bStyle);

        BaseEvent bEvent = new BaseEvent();
        bEvent.getEventMap().putAll(this.event.getEventMap());
        
        flow.setEvent(bEvent);
        flow.setParentView(this.parentView);
        return flow;
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.fast.view.BaseView#setModel(java.lang.String)
     */
    @Override public void setModel(final String jsonData) {
    	final String fJsonData = jsonData;
        Logcat.d("FlowContainer", "setmodel json: " + jsonData);

        // When StringUtil.isNull reports the data empty, the method returns before anything is
        // posted to the UI thread.
        if(StringUtil.isNull(jsonData)){
        	return;
        }
        ((FastActivity)context).runOnUiThread(new Runnable(){

			@Override
			public void run() {
				//为空，而且为"{}"时候，清楚之前所有的数据
		        try {
		            // "{}" clears all items and layout views. lastItem's view goes too and is not
		            // added back on this path.
		            if (fJsonData.equals("{}")) {
		                items.clear();
		                flowContainer.removeAllViews();
		                return;
		            }
		
		            JSONObject obj = new JSONObject(fJsonData);
		            self.parseJsonModelNomal(obj);
		            // The update is looked up under this container's viewId. If that key is
		            // missing, the JSONException is caught below and nothing changes.
		            JSONObject rootObj = obj.getJSONObject(viewId);
		            if (rootObj.has("children")) {
		                boolean bBefore = false;
		                boolean bAfter = false;
		                int pos = items.size() - 1;
		
		                // Insert mode appends after the last item by default. "before" places the
		                // new items at the matched item's index, and "after" places them just
		                // after it. For example, with items a, b, c and after "b" with 2 children,
		                // pos is 1, c is renumbered to 4, and the new items land at 2 and 3.
		                if (bInsert == true) {
		                    pos = items.size() - 1;
		                    bAfter = true;
		
		                    if (rootObj.has("before")) {
		                        String strPos = rootObj.getString("before");
		                        pos = self.getItemIndexById(strPos, pos);
		                        bBefore = true;
		                        bAfter = false;
		                    }
		
		                    if (rootObj.has("after")) {
		                        String strPos = rootObj.getString("after");
		                        pos = self.getItemIndexById(strPos, pos);
		                        bAfter = true;
		                    }
		                }
		
		                // count is how far the existing items after the insertion point are
		                // renumbered.
		                JSONArray children = rootObj.getJSONArray("children");
		                int count = children.length();
		                if (bBefore) {
		                    int len = items.size();
		                    for (int i = 0; i < len; ++i) {
		                        if (i >= pos) {
		                            items.get(i).setListItemPosition(i + count);
		                        }
		                    }
		                }
		
		                if (bAfter) {
		                    int len = items.size();
		                    for (int i = 0; i < len; ++i) {
		                        if (i > pos) {
		                            items.get(i).setListItemPosition(i + count);
		                        }
		                    }
		                }
		                // Each child needs "type" and "index". getString also turns a numeric
		                // index into text before parseInt.
		                for (int i = 0; i < children.length(); ++i) {
		                    JSONObject itemObj = children.getJSONObject(i);
		                    String itemType = itemObj.getString("type");
		                    String itemId = templates.get(itemType);
		                    int itemIndex = Integer.parseInt(itemObj.getString("index"));
		                    boolean isExist = false;
		                    BaseView itemView = null;
		                    // A new item is cloned in insert mode or when index is at or past the
		                    // end; for example, index "3" with 3 items appends. Otherwise the item
		                    // at that index is reused, and only its content is updated.
		                    if (bBefore || bAfter
		                        || itemIndex >= items.size()) {
		                    	
		                        if (bBefore) {
		                            itemIndex = pos + i;
		                        }
		
		                        if (bAfter) {
		                            itemIndex = pos + 1 + i;
		                        }
		                        // 克隆一个项
		                        BaseView itemViewTpl =PageCacheManager.getInstance().getView(pageId, itemId);
		                        itemView = itemViewTpl.clone();
		                        itemView.setListItemPosition(itemIndex);
		                        itemView.setId(itemViewTpl.getId());
		                        // 直接替换属性
		                        Iterator<String> contentIt = itemObj.keys();
		                        while (contentIt.hasNext()) {
		                            String key = contentIt.next();
		                            String value = itemObj.getString(key);
		                            itemView.getStyle().setAttribute(key, value);
		                        }

		                        // An index of -1 arises from an empty list in before-mode and
		                        // means append.
		                        if (itemIndex != -1) {
		                            items.add(itemIndex, itemView);
		                        } else {
		                            items.add(itemView);
		                        }
		
		                    } else {
		                        itemView = items.get(itemIndex);
		                        isExist = true;
		                    }
		                    itemView.build();
		                    // 替换具体的内容
		                    JSONArray itemChildren = new JSONArray();
		                    if (itemObj.has("children")) {
		                        itemChildren = itemObj.getJSONArray("children");
		                    }
		                    //tag的支持
		                    String tag = itemObj.optString("tag");
		                    if (tag != null && !tag.equals("")){
		                    	itemView.getStyle().setAttribute("tag", tag);
		                    	String id = itemView.getId();
		                    	itemView.getStyle().setAttribute("id", id + "_" + tag);
		                    	itemView.getStyle().getActionStyle("normal").put("id", id + "_" + tag);
		                    	itemView.setId(id + "_" + tag);
		                    }
		                    // Nested views are resolved through parseJsonModel. Only newly created
		                    // ones are attached, since reused items already hold theirs.
		                    for (int j = 0; j < itemChildren.length(); ++j) {
		                        BaseView cView =
		                            parseJsonModel(itemIndex,
		                                itemChildren.getJSONObject(j), isExist,
		                                itemView
		                                );
		                        if (!isExist && cView != null) {
		                            itemView.addView(cView);
		                        }
		                    }
		
		                    // New items go into the layout at itemIndex in insert mode and at the
		                    // end otherwise. Every item, new or reused, is rendered again.
		                    if (isExist == false) {
		                        itemView.setParentView(self);
		                        if (bAfter == true || bBefore == true) {
		                            flowContainer.addView(itemView.getView(),itemIndex);
		                        } else {
		                            flowContainer.addView(itemView.getView());
		                        }
		                    }
		                    itemView.renderView();
		                }
		            } else {
		                return;
		            }
		
		            // Moves lastItem's view to the end after the new items.
		            if (lastItem != null) {
		                flowContainer.removeView(lastItem.getView());
		                flowContainer.addView(lastItem.getView());
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        }

		        bInsert = false;
		        Log.e("FLOW", "SetModel end");
			}
        	
        });

    }

    /**
     * 
     * <p>
     * Title: parseJsonModel
     * </p>
     * <p>
     * Description: 解析 JSON数据
     * </p>
     * @param index 控件index
     * @param root jsonobject
     * @return BaseView
     */
    protected BaseView parseJsonModel(int index, JSONObject root, boolean isExist,BaseView parentView) {
        // Takes an object whose key is a template id and whose value holds attributes and optional
        // children. It returns the matching view, reused or cloned, or null when none is found.
        BaseView resultView = null;
        
        try {
            // The loop leaves objId as the last key; for the expected single-key object, that is
            // its only key.
            Iterator<String> rootIt = root.keys();
            String objId = "";
            while (rootIt.hasNext()) {
                objId = rootIt.next();
            }
            
    
            // Reused items look their nested view up in the pool for this index; new items clone
            // the cached template.
            if (isExist) {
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
                resultView.setId(tplView.getId());
            }
            
            // List-type views get the whole object as their own model through setModel after
            // build, tagging and render, instead of having attributes copied.
            if(resultView.getTagName().equals("scrolllist")
            		|| resultView.getTagName().equals("list")
            		|| resultView.getTagName().equals("horizontalscrolllist")){
                resultView.setParentView(parentView);
                resultView.build();
            
                String tag = parentView.getStyle().getAttribute("tag");
                if (tag != null && !tag.equals("")){
                	resultView.getStyle().setAttribute("tag", tag);
                	String id = resultView.getId();
                	resultView.getStyle().setAttribute("id", id + "_" + tag);
                	resultView.getStyle().getActionStyle("normal").put("id", id + "_" + tag);
                	PageCacheManager.getInstance().removeView(pageId, id + "_" + tag);
                	resultView.setId(id + "_" + tag);
                }
                resultView.renderView();
                resultView.setModel(root.toString());
            }
            else{
            	
                // Keys are trimmed and passed through getCustomValue before they become
                // attributes. The parent's tag is then applied, so a tag carries down through
                // every nesting level.
                resultView.setListItemPosition(index);         
                JSONObject content = root.getJSONObject(objId);
                Iterator<String> contentIt = content.keys();
                while (contentIt.hasNext()) {
                    String key = contentIt.next();
                    String value = content.getString(key);
                    value = PageManagerImp.getInstance().getCustomValue(key.trim(), value);
                    resultView.getStyle().setAttribute(key.trim(), value);
                }
                String tag = parentView.getStyle().getAttribute("tag");
                if (tag != null && !tag.equals("")){
                	resultView.getStyle().setAttribute("tag", tag);
                	String id = resultView.getId();
                	resultView.getStyle().setAttribute("id", id + "_" + tag);
                	resultView.getStyle().getActionStyle("normal").put("id", id + "_" + tag);
                	resultView.setId(id + "_" + tag);
                }
                resultView.setParentView(parentView);
                
                // Attributes are set before build, and the normal style is rebuilt from them
                // before render.
                resultView.build();
                resultView.getStyle().createNormalStyle();
                resultView.renderView();
            
            
                // Only newly created views are pooled under the item index, so a later update of
                // that index can find them.
                if (!isExist) {
                    cacheViewInsideItem(index, resultView);
                }
        
                if (content.has("children")) {
                    JSONArray children =content.getJSONArray("children");
                    for (int i = 0; i < children.length(); ++i) {
                        JSONObject obj = children.getJSONObject(i);
                        BaseView childView =parseJsonModel(index, obj, isExist,resultView);
                        
                        if (!isExist && childView != null) {
                            resultView.addView(childView);
                        }
                    }
                }
            }
    } catch (JSONException e) {
            e.printStackTrace();
            resultView = null;
    }
        // Null when a JSONException is thrown.
        return resultView;
    }
    
    /**
     * 
     * <p>Title: cacheViewInsideItem</p>  
     * <p>Description: 像AdpterView缓存</p>  
     * @param index 控件index
     * @param view 该控件缓存一个View
     */
    private void cacheViewInsideItem(int index, BaseView view) {
        // Creates the pool for an index the first time a view is cached there.
        ViewPool pool = map.get(String.valueOf(index));
        if (null == pool) {
            pool = new ViewPool();
        }
        pool.cacheView(view);
        map.put(String.valueOf(index), pool);
    }
    
    /**
     * 
     * <p>Title: getViewInsideItem</p>  
     * <p>Description: 从ViewPool中取</p>  
     * @param index 控件index
     * @param viewId 该功能完成ViewPool取指定控件
     * @return
     */
    private BaseView getViewInsideItem(int index, String viewId) {
        // An index with no views cached gives null.
        ViewPool pool = map.get(String.valueOf(index));
        if (pool == null) {
            return null;
        }
        return pool.getView(viewId);
    }
    
    
    public void insert(String JsonData){
        Logcat.d(TAG, "insert, data=" + JsonData);
        // The flag is consumed by the Runnable that setModel posts.
        this.bInsert = true;
        this.setModel(JsonData);
    }
    
    /**
     * Clears items and layout views on the UI thread, then calls setModel, which posts again, so
     * the new items are built in a later UI pass. The pools in map are kept.
     */
    public void refresh(String JsonData){
        Logcat.d(TAG, "refresh, JsonData=" + JsonData);
        final String fJsonDataString = JsonData;
        ((FastActivity)context).runOnUiThread(new Runnable(){

			@Override
			public void run() {
				self.items.clear();
                self.flowContainer.removeAllViews();
                System.gc();
                if(!StringUtil.isNull(fJsonDataString)){
                	self.setModel(fJsonDataString);
                }  
			}
        	
        });
    }
    
    @Override
    public String invoke(BaseView view, String method, String[] args){
    	Logcat.d("Flowcontainer", "invoke");
        String result = null;
        try {
            // Finds a public FlowContainer method with one String parameter by name, such as
            // insert, refresh, remove or remove1, and calls it on view with args[0]. Reflection
            // errors are only printed, and the result is always null.
            Method m = FlowContainer.class.getMethod(method, String.class);
            m.invoke(view, (String)args[0]);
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

	@Override
	public void onScrollToEnd() {
		Logcat.d("onScrollStateChanged", "scroll end");
		// Fires event code 12 with this container as the source.
		this.eventTrigger.onTriggerEvent(context, self, 12, null);			
	}

	@Override
	public void onScrollToTop() {
		
	}
	
	/**
	 * Expects {"id":..., "animate":bool}. The animate flag is set on the layout first, so its next
	 * layout pass animates the other children into place. The view is removed from the layout
	 * only; items is unchanged.
	 */
	public void remove(String jsonData){
		Logcat.d(TAG, "remove, JsonData=" + jsonData);
		try {
			JSONObject jObject = new JSONObject(jsonData);
			final String id = jObject.getString("id");
			boolean bAni = false;
			if(jObject.has("animate")){
				bAni = jObject.getBoolean("animate");
			}
	
			this.flowContainer.setAniStatus(bAni);
			
	        ((FastActivity)context).runOnUiThread(new Runnable(){
	
				@Override
				public void run() {
		            BaseView item = PageCacheManager.getInstance().getView(pageId, id);
		            flowContainer.removeView(item.getView());
					}
	        	
	        });

		} catch (JSONException e1) {
			Log.e(TAG, "bad arg format in remove");
		}
	}
    
    /**
     * 
     * <p>Title: remove1</p>  
     * <p>Description: 按index移除列表项</p>  
     * @param JsonData 包含index的JSON数据
     */
    public void remove1(String JsonData){
        // Removes the item at "index" from both the layout and items, then gives each remaining
        // item and its descendants its new index. For example, removing 1 from a, b, c makes c
        // position 1.
        Logcat.d(TAG, "remove, JsonData=" + JsonData);
        try {
            JSONObject jObject = new JSONObject(JsonData);
            final String indexStr = (String)jObject.getString("index");
            
            ((FastActivity)context).runOnUiThread(new Runnable(){

				@Override
				public void run() {
					 int index = Integer.parseInt(indexStr);
			            self.flowContainer.removeViewAt(index);
			            self.items.remove(index);
			            
			            int childcount = self.items.size();
			            for (int i = 0; i < childcount; i++) {	                
			                BaseView view = self.items.get(i);
			                if (view != null) {
			                    setChildrenIndex(view, i);
			                }
			            }
					}
            	
            });
           
		} catch (JSONException e1) {
			Log.e(TAG, "bad arg format in remove");
		}
    }
    
    // 逐个比较列表项：匹配返回其下标，否则返回pos，列表为空返回-1
    private int getItemIndexById(String id, int pos) {
        int i = 0;
        if (i < items.size()) {
            i = pos;
            // The first item whose full id, including any tag suffix, matches wins.
            for (int k = 0; k < items.size(); ++k) {
                String viewId = items.get(k).getId();
                if (viewId != null && viewId.equals(id)) {
                    i = k;
                    break;
                }
            }
        } else {
            i = -1;
        }
        return i;
    }
    
    /**
     * Sets the list position on the view and, recursively through getvChildView, on every
     * descendant.
     */
    private void setChildrenIndex(BaseView view, int idx) {
        if (view == null) {
            return;
        }

        view.setListItemPosition(idx);

        Vector<BaseView> v = view.getvChildView();
        if (v == null) {
            return;
        }

        int size = v.size();
        for (int i = 0; i < size; ++i) {
            BaseView baseview = v.get(i);
            if (baseview != null) {
            	baseview.setListItemPosition(idx);
            	setChildrenIndex(baseview, idx);
            }
        }
    }
}
