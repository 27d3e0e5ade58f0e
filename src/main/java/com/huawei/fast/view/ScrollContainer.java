/*
 * Holds child views in an inner LinearLayout, which sits inside either a horizontal or a vertical
 * scroll view; build picks which one once, from the layout attribute. build must run before
 * renderView, getView, onTouch or setModel, because each of them reads scroll or the views build
 * creates. renderView applies style and reads lists of linked view ids. Scroll callbacks then pass
 * this container's offsets to those linked views through PageCacheManager, and each vertical
 * change also fires event 20. invoke lets callers reach methods such as scrollTo by name.
 */
package com.huawei.fast.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.ScrollContainerStyle;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScrollContainer extends ContainerView implements ScrollChange, View.OnTouchListener{
	/**
	 * Passed as the event source when a vertical scroll fires its event.
	 */
	private ScrollContainer self = this;
	private  String TAG = "ScrollContainer";
    /**
     * build creates only one of these two; the other stays null, and renderView and scrollTo use
     * that to tell which direction is in use.
     */
    private ExVScrollView yScrollContainer;
    private ExHScrollView xScrollContainer;
	private LinearLayout linearLayout;
	/**
	 * View ids from horizontallinkage; each one gets hScroll with this container's offsets.
	 */
	private String[]  hlinkScroll;
	/**
	 * View ids from linkage; each one gets vScroll with this container's offsets.
	 */
	private String[]  vlinkScroll;
	/**
	 * Holds "x" or "y" after build has run, and null before.
	 */
	private String  scroll;
    /**
     * The no-argument Handler is bound to the looper of the thread that constructs this container;
     * scrollTo uses it for its delay.
     */
    private Handler handle = new Handler();
	private EventTrigger eventTrigger;
	public ScrollContainer(Context context) {
		super(context);
		tagName = "scrollcontainer";
		this.eventTrigger = new EventTrigger();
	}

	@Override
	public ScrollContainerStyle getStyle() {
		return  (ScrollContainerStyle) style;
	}

	@Override
	public void setStyle(BaseStyle style) {
		this.style = (ScrollContainerStyle)style;
	}

	@Override
	public View getView() {
		// Returns the scroll view that build created, so callers see the scroll view rather than
		// the inner layout.
		if(scroll.equals("x")) {
			return xScrollContainer;
		}else if(scroll.equals("y")) {
			return yScrollContainer;
		}
		return null;
	}

	@Override
	public void addView(BaseView view) {
		// Children go into the inner LinearLayout, which is the single child that build added to
		// the scroll view.
		vChildView.add(view);
		linearLayout.addView(view.getView());
		view.setFatherScrollId(viewId);
	}

	@Override
	@SuppressLint("NewApi")
	public void build() {
		// Only the exact value "horizontal" gives horizontal scrolling; any other value, including
		// an empty one, gives vertical scrolling. layout must not be null.
		String  layout = style.getAttribute("layout");
		
		
		// Because of isInstantiate, later calls keep the views that were already made.
		if(isInstantiate == false) {
			linearLayout = new LinearLayout(context);
			if(layout.equals("horizontal")) {
				scroll = "x";
				xScrollContainer = new ExHScrollView(context);
				xScrollContainer.setHorizontalScrollBarEnabled(false);
				xScrollContainer.addView(linearLayout);
				xScrollContainer.setOnTouchListener(this);
				xScrollContainer.setScrollChange(this);

			}else {
				scroll = "y";
				yScrollContainer = new ExVScrollView(context);
				yScrollContainer.addView(linearLayout);
				// Only the vertical view sets over-scroll to always.
				yScrollContainer.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
				yScrollContainer.setOnTouchListener(this);
				yScrollContainer.setScrollChange(this);
			}
			isInstantiate = true;
		}
	}

	@Override
	public void renderView() {
		if(scroll.equals("") == false) {
			if (scroll.equals("x")) {
				if (isAbsoluteLayout() == true) {
					setAbsoluteStyle(xScrollContainer);
				} else {
					setLinearStyle(xScrollContainer);
				}

				// The inner layout's orientation follows layout. Any value other than vertical or
				// horizontal leaves the orientation unchanged.
				String layout = style.getAttribute("layout");
				if (layout != "") {
					if (layout.equals("vertical"))
						linearLayout.setOrientation(LinearLayout.VERTICAL);
					else if (layout.equals("horizontal"))
						linearLayout
								.setOrientation(LinearLayout.HORIZONTAL);

				}
				
			} else {
				if (isAbsoluteLayout() == true) {
					setAbsoluteStyle(yScrollContainer);
				} else {
					setLinearStyle(yScrollContainer);
				}

				String layout = style.getAttribute("layout");
				if (layout != "") {
					if (layout.equals("vertical"))
						linearLayout.setOrientation(LinearLayout.VERTICAL);
					else if (layout.equals("horizontal"))
						linearLayout
								.setOrientation(LinearLayout.HORIZONTAL);

				}

			}
		}
		// The value "false" uses GONE, so the view takes no space. Any other non-empty value shows
		// the view.
		String visiable = style.getAttribute("visibility");
		if(StringUtil.isNull(visiable) == false) {
			if (visiable.equals("false")) {
				getView().setVisibility(View.GONE);
			} else {
				getView().setVisibility(View.VISIBLE);
			}
		}
		
		
		String  opacity = style.getAttribute("opacity");
		if(StringUtil.isNull(opacity) == false) {
			// opacity is parsed as the alpha value, so "0.5" gives half opacity. A non-numeric
			// value throws NumberFormatException.
			getView().setAlpha(Float.parseFloat(opacity));
		}
                
		// The scrollbar is turned off on every render and turned back on only when scrollbar
		// equals "visible".
		if(xScrollContainer != null) xScrollContainer.setHorizontalScrollBarEnabled(false);
		else yScrollContainer.setVerticalScrollBarEnabled(false);
		String scrollBarStr = style.getAttribute("scrollbar");
		if(StringUtil.isNull(scrollBarStr) == false) {
		    if (scrollBarStr.equals("visible")) {
		    	if(xScrollContainer != null) xScrollContainer.setHorizontalScrollBarEnabled(true);
		    	else  yScrollContainer.setVerticalScrollBarEnabled(true);
		    }
		}
		
		setBackgroundDrawable();
		setBackgroundColor();
		
		// The text is split on commas after all spaces are removed, so "a, b" gives ["a","b"]. A
		// missing or empty attribute keeps the list from the previous render.
		String strLink = style.getAttribute("horizontallinkage");
		if(strLink != null && strLink .equals("") == false) {
			strLink.trim();
			hlinkScroll = strLink.replaceAll(" ", "").split(",");
		}
		strLink = style.getAttribute("linkage");
		if(strLink != null && strLink .equals("") == false) {
			strLink.trim();
			vlinkScroll = strLink.replaceAll(" ", "").split(",");
		}


		
		
	}

	@Override
	public BaseView clone() {
		// The copy has no scroll view until build runs on it.
		super.clone();
		ScrollContainer  bView = new ScrollContainer(context);
		bView.setPageId(pageId);
		ScrollContainerStyle  bStyle = new ScrollContainerStyle(); 
		super.cloneStyle(bStyle, bView);
		bView.setParentView(parentView);
		return bView;
	}

	@Override
	public BaseView clone2() {
		// Works like clone, but also calls build, so the copy already has its scroll view and
		// inner layout.
		super.clone();
		ScrollContainer  bView = new ScrollContainer(context);
		bView.setPageId(pageId);
		ScrollContainerStyle  bStyle = new ScrollContainerStyle(); 
		super.cloneStyle(bStyle, bView);
		bView.setParentView(parentView);
		
		bView.build();
		return bView;
	}
	
	@Override
	public void setModel(String jsonData)  {
		// View.post queues setModelProxy on the UI thread, after the messages already pending
		// there.
		View  view = getView();
		final String  fJsonData = jsonData;
		view.post(new Runnable() {
			public void run() {
				setModelProxy(fJsonData);
			}
		});	
	}

	@Override
	public void onHScrollChange(int x, int y) {
		// Each linked id is looked up in this page's cache and given the same x and y, which keeps
		// those views scrolling in step.
		if(hlinkScroll != null) {
			for(String scrollid:hlinkScroll) {
				BaseView scctview = PageCacheManager.getInstance().getView(pageId,scrollid);
				scctview.hScroll(x, y);
			}
			
		}
		
	}

	@Override
	public void onVScrollChange(int x, int y) {
		if(vlinkScroll != null) {
			for(String scrollid:vlinkScroll) {
				BaseView scctview = PageCacheManager.getInstance().getView(pageId,scrollid);
				scctview.vScroll(x, y);
			}
		}
		// y is converted from pixels to em and sent under the key yem. Horizontal changes fire no
		// event.
		Map<String, String> param = new HashMap<String, String>();
		param.put("yem", "" + EmConvertor.px2em(y));
		// 20: scroll event
		eventTrigger.onTriggerEvent(this.context, self, 20, param);
	}
	
	/**
	 * The start, end and top callbacks are empty; only position changes are acted on.
	 */
	@Override
	public void onHScrollEnd() {}

	@Override
	public void onVScrollEnd() {}

	@Override
	public void onHScrollStart() {}
	
	@Override
	public void onVScrollStart() {}

	@Override
	public void onHScrollTop() {
		
	}

	@Override
	public void onVScrollTop() {
		
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		Logcat.d("ScrollContainer", "id:" + viewId + ", onTouch event:" + event);
		// Stopping the parent from intercepting lets this scroll view keep the gesture when it
		// sits inside another scrolling parent. Returning false leaves the scroll view's own touch
		// handling in effect.
		if(scroll.equals("x")) {
			xScrollContainer.getParent().requestDisallowInterceptTouchEvent(true);
		}else if(scroll.equals("y")) {
			yScrollContainer.getParent().requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}

	/**
	 * Reads optional x and y strings from JSON and converts each one with em2px. A missing or
	 * empty value stays at 0 px.
	 */
	public void scrollTo(String JsonData) {
		try {
			JSONObject obj = new JSONObject(JsonData);
			int xDis = 0, yDis = 0;
			String xDisStr = "";
			String yDisStr = "";
			if (obj.has("x")) {
				xDisStr = obj.getString("x");
			}
			if (obj.has("y")) {
				yDisStr = obj.getString("y");
			}
			if (!StringUtil.isNull(yDisStr)) {
				yDis = EmConvertor.em2px(yDisStr);
			}
			if (!StringUtil.isNull(xDisStr)) {
				xDis = EmConvertor.em2px(xDisStr);
			}
			
			final int fYDis = yDis;
			final int fXDis = xDis;
			// The smooth scroll runs 250 ms later and goes to whichever scroll view exists, with
			// both offsets.
			handle.postDelayed(new Runnable(){
				public void run() {
					Logcat.d(TAG, "smoothScrollTo fXDis=" + fXDis + ", fYDis=" + fYDis);
					if (xScrollContainer != null) {
						xScrollContainer.smoothScrollTo(fXDis, fYDis);
						xScrollContainer.invalidate();
					} else {
						yScrollContainer.smoothScrollTo(fXDis, fYDis);
						yScrollContainer.invalidate();
					}
				}
			}, 250);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 @Override
	 public void getModel(JSONObject obj) {
	    	try {
	    		super.getModelForBaseInfo(obj);
		    	// For auto, fill or fullfill, the inner layout's pixel size overwrites any height
		    	// or width key already in obj. That size is 0 until the layout has been laid out.
		    	String height = (String)getStyle().getBaseStyle().get("height");
		    	if(StringUtil.isNull(height) == false) {	
	    			if(height.equals("auto") || height.equals("fill") || height.equals("fullfill")) {
	    				int layoutHeight = this.linearLayout.getHeight();
	    				obj.put("height", layoutHeight);
	    			}
		    	}
		    	String width  = (String)getStyle().getBaseStyle().get("width");
		    	if(StringUtil.isNull(width) == false) {
		    		if(width.equals("auto") || width.equals("fill") || width.equals("fullfill")) {
		    			int layoutWidth = this.linearLayout.getWidth();
		    			obj.put("width", layoutWidth);
		    		}
		    	}	
	    	} catch (JSONException e) {
				e.printStackTrace();
			}
	    	
	    }
		 
	@Override
	public String invoke(BaseView view, String method, String[] args) {
		Logcat.d("FastScrollList", "invoke");
		String  result = null;
		try {
			
			Class<? extends  BaseView> cls = ScrollContainer.class;
			Method targetMethod = cls.getMethod(method, String.class);
			
			targetMethod.invoke(view, args[0]);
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

	
}
