/*
 * List cell view that wraps its children in one of two layout pairs, chosen on first build by the
 * "layout" attribute. "absolute" gives a FrameLayout pair; any other value gives a LinearLayout
 * holding a FastLinearLayout. Methods pick their branch by testing the inner or outer LinearLayout
 * for null. build creates the layouts and calls renderView, which applies the status style and
 * installs a touch listener. That listener shows the "press" style on touch down, and on release
 * restores the base style and fires "ontap". setModel2 fills the style from JSON and recurses into
 * children by position.
 */
package com.huawei.fast.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.ContainerStyle;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;
import com.huawei.hellofast.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表项<br>
 * 一个列表的组成单元。
 */
public class ListItem extends BaseView {
	private ListItem self = this;
	private ItemOnTouchListener onTouchListener;
	private LinearLayout itemLinearLayout;
	private FrameLayout itemFrameLayout;
	private FastLinearLayout innerLinearLayout;
	private FrameLayout innerFrameLayout;
	/**
	 * Set by onScroll and cleared by resetScrollState; read only by the log line in
	 * ItemOnClickListener.
	 */
	private boolean isScrolling = false;
	private boolean isOntapListening = false;
	private EventTrigger eventTrigger;
	
	public ListItem(Context context) {
		this.context = context;
		this.tagName = "list-item";
		this.event = new BaseEvent();
		eventTrigger = new EventTrigger();
	}

	@Override
	public View.OnTouchListener getOnTouchListener() {
		return onTouchListener;
	}

	/**
	 * @return 返回list-item的样式对象
	 */
	@Override
	public ContainerStyle getStyle() {
		return (ContainerStyle)this.style;
	}
	
	/***
	 * 设置list-item的样式对象
	 * @param style 样式对象
	 */
	@Override
	public void setStyle(BaseStyle style) {
		this.style = (ContainerStyle)style;
	}
	
	@Override
	public BaseEvent getEvent() {
		return event;
	}
	
	@Override
	public View getView() {
		// Returns whichever outer layout build created; before build both are null.
		return itemLinearLayout != null ? itemLinearLayout : itemFrameLayout;
	}
	
	/***
	 * 向list-item中添加一个BaseView对象
	 * @param view 要添加的BaseView对象
	 */
	@Override
	public void addView(BaseView view) {
		// The child's Android view goes into the inner layout, so build must have run first.
		super.addView(view);
		if(innerLinearLayout != null) {
			innerLinearLayout.addView(view.getView());
		}
		else {
			innerFrameLayout.addView(view.getView());
		}
		// Children inherit this item's scroll container id.
		view.setFatherScrollId(fatherScrollId);
	}

	/**
	 * 1.创建layout层对象(横向布局，纵向布局)<br>
	 * 2.创建layout放置contents的内部层。<br>
	 */
	@Override
	public void build(){
		// Layouts are inflated only on the first build; later calls just re-render.
		if(!isInstantiate) {
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(style.getAttribute("layout").equals("absolute")) {
				innerFrameLayout = new FrameLayout(context);
				itemFrameLayout = (FrameLayout) layoutInflater.inflate(R.layout.frame_item, null);
			}
			else {
				itemLinearLayout = (LinearLayout) layoutInflater.inflate(R.layout.linear_item, null);
				innerLinearLayout = new FastLinearLayout(context);
			}
		}
		renderView();
		// Set after renderView so that the first buildStyle still sees false and attaches the
		// inner layout to the outer one.
		isInstantiate = true;
	}
	
	/**
	 * 刷新list-item显示样式
	 */
	@Override
	public void renderView(){
		String status = style.getBaseStyle().get("status");
		// Uses the style registered for the current "status" value, falling back to "normal" when
		// none is.
		Map<String, String> usedStyle = style.getActionStyle(status);
		if(usedStyle == null) {
			usedStyle = style.getActionStyle("normal");
		}
		buildStyle(usedStyle);
		// The listener is created and attached once; later renders keep it.
		if(onTouchListener == null) {
			onTouchListener = new ItemOnTouchListener();
			if(innerLinearLayout != null) {
				innerLinearLayout.setOnTouchListener(onTouchListener);
			}
			else {
				innerFrameLayout.setOnTouchListener(onTouchListener);
			}
		}
		String visiable = style.getAttribute("visibility");
		// Only the exact string "false" hides the item (GONE, so it takes no space); any other
		// value that StringUtil.isNull accepts shows it, otherwise visibility is left unchanged.
		if(!StringUtil.isNull(visiable)){
			if(visiable.equals("false"))
				getView().setVisibility(View.GONE);
			else 
				getView().setVisibility(View.VISIBLE);
		}
	}
	
	class ItemOnTouchListener implements View.OnTouchListener
	{
		Drawable currBg = null;
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			
			Map<String, String> pressStyle = null;
			// Touch down swaps in the "press" style; up and cancel restore the base style, and
			// only up fires the tap.
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				pressStyle = style.getActionStyle("press");
			}
			if(event.getAction()==MotionEvent.ACTION_UP){
				pressStyle = style.getBaseStyle();
				triggerOnTapEvent();
			}
			if(event.getAction()==MotionEvent.ACTION_CANCEL){
				pressStyle = style.getBaseStyle();
			}
			if(pressStyle !=null)
				buildStyle(pressStyle);
			// Returning true consumes the gesture, so the item keeps receiving the up and cancel
			// events after the down.
			return true;
		}
		
	}
	
	public void triggerOnTapEvent() {
		if (event != null) {
			String onClickEvent = event.getEvent("ontap");
			// Nothing fires unless an "ontap" handler is registered.
			if (!StringUtil.isNull(onClickEvent)) {
				Logcat.d("ListItem onClick", String.valueOf(event));
				Map<String, String> param = new HashMap<String, String>();
				// The item's list position reaches the handler as a string under
				// "listItemPosition".
				param.put("listItemPosition", String.valueOf(listItemPosition));
				eventTrigger.onTriggerEvent(context, self, 0, param);
				PageManagerImp.getInstance().hideInputKeyboard(self);
			}
		}
	}
	
	/**
	 * ListItem内部层样式的设置<br>
	 * 设置layout属性 <br>
	 * backgroundimage <br> 
     * backgroundcolor
	 * @param style 样式表
	 */
	private void buildStyle(Map<String,String> style)
	{
		// The style map must hold a "layout" entry, since its value is dereferenced; only
		// "vertical" and "horizontal" change the inner LinearLayout's orientation.
		String layout = style.get("layout");
		if(!layout.equals("")) {
			if(layout.equals("vertical")) {
				innerLinearLayout.setOrientation(LinearLayout.VERTICAL);
			}
			else if(layout.equals("horizontal")) {
				innerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			}
		}
		// Only the background image and color are passed to the background setters.
		Map<String,String> styleMap = new HashMap<String,String>();
		styleMap.put("backgroundimage", style.get("backgroundimage"));
		styleMap.put("backgroundcolor", style.get("backgroundcolor"));
		if(innerLinearLayout != null) {
			setBackgroundColor(innerLinearLayout,styleMap);
			setBackgroundDrawable(innerLinearLayout,styleMap);
		}
		else {
			setBackgroundColor(innerFrameLayout, styleMap);
			setBackgroundDrawable(innerFrameLayout,styleMap);
		}
		// The inner layout is attached to the outer one only before the first build completes;
		// adding it again would give a view that already has a parent.
		if(!isInstantiate) {
			if(innerLinearLayout != null) {
				itemLinearLayout.addView(innerLinearLayout);
			}
			else {
				itemFrameLayout.addView(innerFrameLayout);
			}
		}
		if(innerLinearLayout != null) {
			// Border parameters are parsed only for the linear variant.
			innerLinearLayout.parseBorderParam(style);
		}
		setListItemStyle();
	}
	
	public void setListItemStyle() {
		
		// A non-empty id registers the item in the page's view cache.
		this.viewId = style.getAttribute("id");
		if(!"".equals(viewId)) {
			PageCacheManager.getInstance().cacheView(pageId, this);
		}
		// Defaults are full width and content height; "auto" maps to wrap content, "fill" or
		// "fullfill" to match parent, and anything else is converted from em to pixels.
		int width = LinearLayout.LayoutParams.MATCH_PARENT;
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		String widthStr = style.getAttribute("width");
		if (widthStr != null && !widthStr.equals("")) {
			if (widthStr.equals("auto")) {
				width = LinearLayout.LayoutParams.WRAP_CONTENT;
			} else if (widthStr.equals("fullfill") || widthStr.equals("fill")) {
				width = LinearLayout.LayoutParams.MATCH_PARENT;
			} else {
				width = EmConvertor.em2px(widthStr);
			}
		}

		String heightStr = style.getAttribute("height");
		if (heightStr != null && !heightStr.equals("")) {
			if (heightStr.equals("auto")) {
				height = LinearLayout.LayoutParams.WRAP_CONTENT;
			} else if (heightStr.equals("fullfill") || heightStr.equals("fill")) {
				height = LinearLayout.LayoutParams.MATCH_PARENT;
			} else {
				height = EmConvertor.em2px(heightStr);
			}
		}
		if(innerLinearLayout != null) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			innerLinearLayout.setLayoutParams(layoutParams);
		}
		else {
			FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(width, height);
			// In the absolute variant the inner layout is pinned to the left edge.
			fLayoutParams.gravity =Gravity.LEFT;
			innerFrameLayout.setLayoutParams(fLayoutParams);
		}
	}
	
	@Override
	public void setModel2(JSONObject jsonDataObj) {
		try {
			// If the object keyed by this item's id or its "children" array is missing, the
			// JSONException is caught and the remaining steps are skipped.
			JSONObject rootObj = jsonDataObj.getJSONObject(viewId);
			Iterator<String> contentIt = rootObj.keys();

			while (contentIt.hasNext()) {
				String key = (String) contentIt.next();
				if (!key.equals("children")) {
					String value = rootObj.getString(key);
					// Keys become style attribute names: "background-color" turns into
					// "backgroundcolor".
					key = key.replaceAll("-", "");
					key = key.toLowerCase();
					this.getStyle().setAttribute(key.trim(), value.trim());
				}
			}
			// After the attributes change, the item is built, its normal style regenerated and
			// rendered again so the new values take effect.
			this.build();
			this.getStyle().createNormalStyle();
			this.renderView();

			JSONArray children = rootObj.getJSONArray("children");
			for (int i = 0; i < children.length(); ++i) {
				JSONObject childObj = children.getJSONObject(i);
				// JSON children are matched to existing child views by position, so the array must
				// not be longer than vChildView.
				BaseView vChild = vChildView.get(i);
				vChild.setModel2(childObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public BaseView clone()
	{
		// The copy gets the page id, base style, "press" style, events and parent, but it is not
		// built and has no children.
		ListItem v = new ListItem(context);
		v.setPageId(pageId);
		ContainerStyle bStyle = new ContainerStyle();
		bStyle.getBaseStyle().putAll(style.getBaseStyle());
		bStyle.createNormalStyle();
		bStyle.addActionStyleSheet("press", style.getActionStyle("press"));
		v.setStyle(bStyle);
		BaseEvent bEvent = new BaseEvent();
		bEvent.getEventMap().putAll(event.getEventMap());
		v.setEvent(bEvent);
		v.setParentView(getParentView());
		return v;
	}
	
	@Override
	public BaseView clone2() {
		// The clone is made once and cached in cloneView; later calls return the same instance.
		if (cloneView == null) {
			ListItem v = new ListItem(context);
			v.setPageId(pageId);
			// Unlike clone, the "press" style is not copied; the copy is built and rendered, and
			// children are deep-copied through clone2.
			ContainerStyle bStyle = new ContainerStyle();
			bStyle.getBaseStyle().putAll(style.getBaseStyle());
			bStyle.createNormalStyle();
			v.setStyle(bStyle);
			BaseEvent bEvent = new BaseEvent();
			bEvent.getEventMap().putAll(event.getEventMap());
			v.setEvent(bEvent);
			v.build();
			v.renderView();
			
			for(BaseView view: vChildView) {
				BaseView clonedChildView = view.clone2();
				v.addView(clonedChildView);
			}
			cloneView = v;
		}
		return cloneView;
	}

	public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Any nonzero movement on either axis counts as scrolling.
		if(Math.abs(distanceX) > 0 || Math.abs(distanceY) > 0) {
			isScrolling = true;
		}
		
	}

	public void resetScrollState() {
		isScrolling = false;
		
	}
	
	class ItemOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view) {
			Logcat.d("ListItem", "isScrolling=" + isScrolling);
		}
	}
}
