/*
 * Models one cover-flow item as a BaseView backed by either a linear or a frame container, picked
 * in build from the style's "layout" attribute. The style must therefore be set before build, and
 * build must run before addView, getView or renderView. addView passes each child to
 * BaseView.addView and also places its view in the chosen container. clone copies the item with
 * its whole child tree, and findChildById searches that tree depth first, while the adapter reads
 * and writes isScaled.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.StringUtil;

import java.util.Iterator;

public class CoverFlowItemView extends BaseView {

	private FastLinearLayout itemLayout;
	
	private FastFrameLayout itemFrameLayout;

	private EventTrigger eventTrigger;

	/**
	 * Appended to template ids to form view tags; before setPosition runs, "title" gives
	 * "title-1".
	 */
	private int position = -1;

	private boolean isScaled = false;

	public CoverFlowItemView(Context context) {
		this.context = context;
		this.event = new BaseEvent();
		this.eventTrigger = new EventTrigger();
		this.tagName="coverflow-item";
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public BaseStyle getStyle() {
		return this.style;
	}

	@Override
	public void setStyle(BaseStyle style) {
		this.style = style;
	}
	
	public boolean isScaled() {
		return isScaled;
	}

	public void setIsScaled(boolean isScale) {
		this.isScaled = isScale;
	}

	@Override
	public View getView() {
		// Exactly one container is non-null after build; before build this returns null.
		return itemLayout!=null?itemLayout:itemFrameLayout;
	}

	@Override
	public void addView(BaseView view) {
		super.addView(view);
		view.setFatherScrollId(fatherScrollId);;
		if(itemLayout!=null){
			itemLayout.addView(view.getView());
		}else{
			itemFrameLayout.addView(view.getView());
		}
	}

	@Override
	public void build() {
		if (!isInstantiate) {
			// A missing "layout" attribute gives the linear container.
			if("absolute".equals(style.getAttribute("layout"))){
				itemFrameLayout = new FastFrameLayout(context);
			}else {
			    itemLayout = new FastLinearLayout(context);
			}
			
			isInstantiate = true;
		}

	}

	@Override
	public void renderView() {
		if(itemFrameLayout!=null){
			setGalleryStyle(itemFrameLayout);
		}else{
		    setGalleryStyle(itemLayout);
		}
		
		// Orientation only applies to the linear container, which build creates for any value
		// except "absolute".
		String orientation = style.getAttribute("layout");
		if (!StringUtil.isNull(orientation)) {
			if (orientation.equals("vertical")) {
				itemLayout.setOrientation(LinearLayout.VERTICAL);
			} else if (orientation.equals("horizontal")) {
				itemLayout.setOrientation(LinearLayout.HORIZONTAL);
			}
		}
		setBackgroundColor();
	}
	
	
    /**
     * 获取由androidview代理的绘制视图
     */
    public View getAndroidViewByFastTplId(String fastTplId) {
    	// The tag is the id followed by the position, e.g. "title" at position 3 gives "title3".
    	// The container that was built is searched.
    	return getView().findViewWithTag(fastTplId+position);
    }
    
    @Override
	public BaseView clone() {
    	CoverFlowItemView baseView = new CoverFlowItemView(context);
		baseView.setPageId(pageId);
		baseView.setId(viewId);
		baseView.setStyle(style);
		// The event map is copied into a new BaseEvent, so handlers added to the clone do not
		// reach the original, while style and parent stay shared references.
		BaseEvent baseEvent = new BaseEvent();
		baseEvent.getEventMap().putAll(event.getEventMap());
		baseView.setEvent(baseEvent);
		baseView.setParentView(parentView);
		// build must come before addView, since addView writes into the container that build
		// creates.
		baseView.build();
		Iterator<BaseView> iter = vChildView.iterator();  
	    while(iter.hasNext()) {  
	    	BaseView view =  cloneChildView(iter.next());
			baseView.addView(view);
	    } 
		return baseView;
	}
    
    /**
     * 递归拷贝所有的子视图
     */
    public BaseView cloneChildView(BaseView currentView) {
    	// Each node is cloned, built and given its source id, then filled with clones of the
    	// source's children, recursing to any depth.
    	BaseView baseView = currentView.clone(); 
    	baseView.build();
		baseView.setId(currentView.getId());
	    Iterator<BaseView> iter = currentView.getvChildView().iterator();  
	    while(iter.hasNext()) {  
	    	BaseView view =  cloneChildView(iter.next());
			baseView.addView(view);
	    }  
		return baseView;
	}
    
    /**
     * Searches only below the item, not the item itself; with no children the result is null.
     */
    public BaseView findChildById(String id) {
    	BaseView currentView = null;
    	Iterator<BaseView> iter = vChildView.iterator();  
	    while(iter.hasNext()) {  
	    	currentView =  doFindChild(id, iter.next());
	    	if (currentView != null) {
	    		break;
	    	}
	    }  
		return currentView;
    }
    
    /**
     * Pre-order search: returns currentView when its id matches, otherwise the first match among
     * its descendants, otherwise null.
     */
    public BaseView doFindChild(String id, BaseView currentView) {
    	if (!currentView.getId().equals(id)) {
			Iterator<BaseView> iter = currentView.getvChildView().iterator();  
    		while (iter.hasNext()) {
    			BaseView result = doFindChild(id, iter.next());
    			if (result != null) {
    				return result;
    			}
    		}
    		currentView = null;
    	} 
    	return currentView;
    }
    
}
