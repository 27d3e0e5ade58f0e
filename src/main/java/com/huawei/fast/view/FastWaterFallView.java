/*
 * Builds a vertical, scrolling list from JSON that the page pushes in. Child views that declare a
 * "type" attribute become item templates keyed by that type. insert clones the matching template
 * for each JSON child, fills in its style attributes, builds and renders it, and appends its view
 * to the WaterFall inside a FastScrollView. Items, their per-item ViewPool caches and the
 * WaterFall content are kept aligned by position: remove and refresh change all three together,
 * and setModel updates existing items through those caches. All data changes run on the UI thread
 * of the FastActivity held as context, and build must run before any method that touches scroller
 * or waterFall.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.view.View;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.event.OnScrollToEndListener;
import com.huawei.fast.main.FastActivity;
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

public class FastWaterFallView extends BaseView {

	/**
	 * Waterfall的滚动View
	 */
	private FastScrollView scroller;

	/**
	 * Waterfall
	 */
	private WaterFall waterFall;

	/**
	 * Fires the scroll events; the constructor replaces this initial instance.
	 */
	private EventTrigger eventTrigger = new EventTrigger();
	
	/**
	 * map中保存了ViewPool
	 */
	private Map<String, ViewPool> map = new HashMap<String, ViewPool>();

	/**
	 * waterfall模板
	 */
	protected Map<String, String> templates = new HashMap<String, String>();
	
	/**
	 * 列表item
	 */
	private List<BaseView> items = new ArrayList<BaseView>();

	/**
	 * item内view缓存池的集合
	 */
	private List<ViewPool> viewCacheArr = new ArrayList<ViewPool>();
	
	/**
	 * Outer-instance reference used inside the runnables and the scroll listener, where this would
	 * mean the inner object.
	 */
	private FastWaterFallView self = this;
	
	private String TAG = "FastWaterFallView";

	public FastWaterFallView(Context context) {
		this.context = context;
		event = new BaseEvent();
		eventTrigger = new EventTrigger();
		tagName = "waterfall";
	}
	@Override
	public BaseStyle getStyle() {
		return style;
	}
	@Override
	public BaseEvent getEvent() {
		return event;
	}
	@Override
	public void setStyle(BaseStyle style) {
		this.style = style;
	}
	
	@Override
	public View getView() {
		return scroller;
	}
	@Override
	public void addView(BaseView view) {
		super.addView(view);
		// Only children with a non-empty type become templates; a later child with the same type
		// replaces the earlier template id.
		String type = view.getStyle().getAttribute("type");
		if (!StringUtil.isNull(type)) {
			templates.put(view.getStyle().getAttribute("type"), view.getStyle()
					.getAttribute("id"));
		}
	}

	/**
	 * 1. 创建Waterfall的View<br>
	 * 2. 创建Scrollview
	 */
	@Override
	public void build() {
		// The isInstantiate guard means repeated build calls keep the same scroller and waterFall.
		if (!isInstantiate) {
			
			// An absent range gives 0; a non-numeric value throws NumberFormatException out of
			// build.
			String sRange = style.getAttribute("range");
			ScrollToEndListener s2endListener = new ScrollToEndListener();
			int range = 0;
			if (!StringUtil.isNull(sRange)) {
				range = Integer.parseInt(sRange);
			}
			// Vertical layout is forced on this view's style whatever the markup says.
			this.style.setAttribute("layout", "vertical");
			this.waterFall = new WaterFall(context, range);
			this.scroller = new FastScrollView(context);
			this.scroller.addView(waterFall);
			this.scroller.setScrollToEndListener(s2endListener);
			isInstantiate = true; 
		}
	}
	
	/**
	 * Turns the scroller's end and top callbacks into events 12 and 27 on this view, both with no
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
	
	@Override
	public void renderView() {
		if (this.isAbsoluteLayout()) {
			this.setAbsoluteStyle(scroller);
		}else {
			this.setLinearStyle(scroller);
		}
		
		this.setBackgroundColor();
		this.setBackgroundDrawable();
		// The vertical scrollbar is switched on only for the exact value "visible"; any other
		// value leaves the scroller's default.
		String scrollBarStr = style.getAttribute("scrollbar");
		if (!StringUtil.isNull(scrollBarStr) && scrollBarStr.equals("visible")) {
			this.scroller.setVerticalScrollBarEnabled(true);
		}
	}

	/**
	 * 反射方法
	 */
	@Override
	public String invoke(BaseView self, String method, String[] args) {
		String strResult = null;
		Logcat.d(TAG, "invoke method: " +method);
		try {

			// Only public methods that take one String can be reached. Only args[0] is passed, the
			// result is always null, and reflection failures are printed and swallowed.
			Method m = FastWaterFallView.class.getMethod(method, String.class);
			m.invoke(self, args[0]);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		return strResult;
	}
	
	/***
	 * 通知waterfall来去数据以显示
	 */
	public void insert(String jsonData) {
		Logcat.d("TEST", "insert data:" + jsonData);
		
		// The work is posted to the UI thread because it creates views and attaches them.
		final String fJsonData = jsonData;
		
		((FastActivity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				if (!StringUtil.isNull(fJsonData)) {
					
					try {					
						
						
						JSONObject dataObject = new JSONObject(fJsonData);
						
						// The payload is keyed by this view's viewId; its own attributes are
						// applied as a style update before the children are read.
						JSONObject rootObj = dataObject.getJSONObject(viewId);
						
						updateStyle(rootObj.toString());

						JSONArray children = rootObj.getJSONArray("children");
						
						int pos = items.size();
						for (int i=0; i<children.length(); i++) {
							
							// Each new item's index is the current item count, so numbering
							// continues after the existing items. For example, with 3 items the
							// first inserted child gets index 3 and the id <templateId>_3.
							int index = items.size();
							
							JSONObject itemObj = children.getJSONObject(i);
							
							String itemType = itemObj.getString("type");

							String itemId = templates.get(itemType);
							// Children whose type is unknown are skipped without taking an index.
							if (itemId == null) {
								continue;
							}
							
							// The template comes from the page cache and is cloned, so each item
							// gets its own instance.
							BaseView itemViewTpl = PageCacheManager.getInstance().getView(pageId, itemId);
	
							BaseView itemView = itemViewTpl.clone();
							itemView.setListItemPosition(index);
							
							itemView.setId(itemViewTpl.getId()+"_"+index);
							
							Iterator<String> contentIt = itemObj.keys();
							
							while(contentIt.hasNext()) {
								String key = contentIt.next();
								String value = itemObj.getString(key);
								// Hyphens are stripped before keys become style attributes, so
								// "font-size" is stored as "fontsize"; type and children are
								// copied as attributes too.
								key = key.replaceAll("-", "");
								itemView.getStyle().setAttribute(key, value);
							}

							itemView.build();
							itemView.renderView();
							
							// Every child needs a children array; if one is missing, the
							// JSONException ends the whole batch and leaves the items already
							// inserted in place.
							JSONArray itemChildren = itemObj.getJSONArray("children");
							
							for(int j=0; j<itemChildren.length(); j++) {
								// With isExist false, nested views are cloned from their templates
								// and cached under this item's index.
								BaseView cView = parseJsonModel(index, itemChildren.getJSONObject(j), false, itemView);
								if (cView != null) {
									itemView.addView(cView);
								}
							}
							
							itemView.setParentView(self);
							
							// Views are appended to the WaterFall in the same order as items,
							// which keeps positions aligned.
							waterFall.insert(itemView.getView());
							
							items.add(itemView);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		

	}
	
	/**
	 * 删除指定位置的item
	 * @param position
	 */
	public void remove(final String position) {
		((FastActivity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Expects JSON text such as {"index":2}.
					JSONObject obj = new JSONObject(position);
					int index = obj.getInt("index");
					
					BaseView view = items.get(index);
					if (view != null) {
						// The WaterFall is cleared and every remaining item is re-inserted and
						// renumbered. For example, removing index 1 of 4 moves items 2 and 3 to
						// positions 1 and 2.
						waterFall.clear();
						
						items.remove(index);
						// The item's pool is removed at the same position, so later pools shift
						// down with their items.
						viewCacheArr.remove(index);
						
						int childcount = items.size();
						
						for (int i = 0; i < childcount; i++) {
							view = items.get(i);
							
							waterFall.insert(view.getView());
							if (view != null) {
								setChildrenIndex(view, i);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void refresh(String JsonData) {
		final String fJsonDataString = JsonData;
		((FastActivity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Clearing all three lists first makes the new data replace the list rather than
				// extend it. insert's runOnUiThread runs at once here because this is already the
				// UI thread.
				items.clear();
				viewCacheArr.clear();
				waterFall.clear();
				if (!StringUtil.isNull(fJsonDataString)) {
					insert(fJsonDataString);
				}
				
			}
		});
	}

	/***
	 * 更新已加载view集合中的数据，额外处理子view集合的更新
	 */
	@Override
	public void setModel(String jsonData) {
		
		final String fJsonData = jsonData;

		((FastActivity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (!StringUtil.isNull(fJsonData)) {

					try {

						JSONObject dataObject = new JSONObject(fJsonData);

						JSONObject rootObj = dataObject.getJSONObject(viewId);

						updateStyle(rootObj.toString());
						renderView();
						
						if(rootObj.has("children")) {
							
							JSONArray children = rootObj.getJSONArray("children");

							for (int i = 0; i < children.length(); i++) {
								JSONObject itemObj = children.getJSONObject(i);
								String itemIndexStr = itemObj.getString("index");
								int itemIndex = Integer.parseInt(itemIndexStr);	
								
								BaseView itemView = items.get(itemIndex);
								
								JSONArray itemChildren = itemObj.getJSONArray("children");
	
								int childNum = itemChildren.length();
								for (int j=0; j<childNum; j++) {
	
									// With isExist true, parseJsonModel finds the nested views in
									// that item's pool and updates them in place; nothing new is
									// attached.
									parseJsonModel(itemIndex, itemChildren.getJSONObject(j), true, itemView);
								}
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});
	}
	
	/***
	 * 根据考虑item的index和id来生成view<br>
	 * 如果在viewCacheArr找到，则不需要更新子view集合，直接返回最终view<br>
	 * 如果在viewCacheArr找不到，则需要更新子view集合，并添加到遍历最后view
	 * 
	 * @param index view所在item的index
	 * @param root json数据
	 * @param isExist 是否存在于viewCacheArr中
	 * @param parentView 父view
	 * 
	 * @return 生成或更新后的view
	 */
	protected BaseView parseJsonModel(int index, JSONObject root, boolean isExist, BaseView parentView) {
		
		BaseView resultView = null;
		
		JSONObject content = null;
		BaseView childView = null;
		
		try {
			Iterator<String> rootIt = root.keys(); 
			
			// Each node is an object whose key is the template id; the loop keeps the last key
			// iterated, so extra keys are ignored.
			String objId = "";
			
			while(rootIt.hasNext()) {				
				objId = rootIt.next();				
			}
			
			// New items clone the template; updates look the view up in the item's pool instead.
			// If either lookup finds nothing, the node and its subtree are skipped.
			if(!isExist) {
				BaseView tplView = PageCacheManager.getInstance().getView(pageId, objId);
				
				if(tplView == null) {
					return null;
				}
				
				resultView = tplView.clone();
			}else{
				resultView = getViewInsideItem(index, objId);
				if (resultView == null) {
					return null;
				}
			}
			
			resultView.setListItemPosition(index);
			// The style id is the template id with the item index appended, so "title" in item 2
			// becomes "title2".
			resultView.getStyle().setAttribute("id", objId+index);
			
			content = root.getJSONObject(objId);
				
			Iterator<String> contentIt = content.keys();
			
			while(contentIt.hasNext()) {
				String key = contentIt.next();
				
				String value = content.getString(key);
				
				// Unlike in insert, keys keep their hyphens here.
				resultView.getStyle().setAttribute(key, value);
				
			}
			
			resultView.setParentView(parentView);

			
			// Attributes are set before build and render, so both see the new values.
			resultView.build();
			resultView.getStyle().createNormalStyle();
			resultView.renderView();
			
			// Only newly cloned views are cached, so a later setModel can reach them by item index
			// and template id.
			if(!isExist) {//cache
				cacheViewInsideItem(index, objId, resultView);	
			}
			
			if (content.has("children")) {
				JSONArray children = content.getJSONArray("children");

				for (int i = 0; i < children.length(); i++) {

					JSONObject obj = children.getJSONObject(i);
					
					// Children recurse with the same index and mode; only new views are attached,
					// because existing ones are already in their parent.
					childView = parseJsonModel(index, obj, isExist, resultView);
					if(!isExist && childView != null) {
						resultView.addView(childView);
					}
				}				
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// If a JSONException occurs after the view is found, the partly updated view is still
		// returned.
		return resultView;
	}
	
	/***
	 * 获得item内指定view
	 * @param index item的index
	 * @param viewId 模板id
	 * @return View
	 */
	private BaseView getViewInsideItem(int index, String viewId) {
		
		// A position with no pool throws IndexOutOfBoundsException.
		ViewPool pool = viewCacheArr.get(index);
		
		return pool.getView(viewId);
	}
	
	/***
	 * 缓存view到item内的缓存池中<br>
	 * The key is the template id: the index in the view's id goes stale once an earlier item is
	 * removed.
	 * @param index item的index
	 * @param viewId 模板id
	 * @param view view
	 */
	private void cacheViewInsideItem(int index, String viewId, BaseView view) {
		
		ViewPool pool;
		
		// Pads the list with empty pools up to index. For example, size 1 and index 3 adds pools
		// at 1, 2 and 3.
		if (index >= viewCacheArr.size()) {
			while (index >= viewCacheArr.size()) {
				viewCacheArr.add(new ViewPool());
			}
			pool = viewCacheArr.get(index);
		} else {
			pool = viewCacheArr.get(index);
		}
		
		pool.getPool().put(viewId, view);
		
	}
	
	/***
	 * 更新item内所有view的item index
	 * @param view
	 * @param idx
	 */
	private void setChildrenIndex(BaseView view, int idx) {
		// Walks the whole subtree depth-first, so every nested view reports the item's new
		// position.
		if (view != null) {
			view.setListItemPosition(idx);
			Vector<BaseView> v = view.getvChildView();

			if (v != null) {
				int size = v.size();
				BaseView baseview;
				for (int i = 0; i < size; i++) {
					baseview = v.get(i);
					if (baseview != null) {
						baseview.setListItemPosition(idx);
						this.setChildrenIndex(baseview, idx);
					}
				}
			}
		}

	}
	
	
	
}
