/*
 * Shows a plain Android View as a line element. build creates the View once, renderView applies
 * absolute or linear layout before the base rendering, and setModel posts the base model update
 * through the View's message queue, so build must come first. clone returns an unbuilt copy with
 * the base style map copied into a new style, while clone2 builds and renders a copy whose style
 * is filled by cloneStyle.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.view.View;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.style.BaseStyle;

public class FastLine extends BaseView{

    private View line;

    public FastLine(Context context) {
        this.context = context;
        this.tagName = "line";
       
        event = new BaseEvent();
    }

    public BaseStyle getStyle() {
        return style;
    }

    public void setStyle(BaseStyle style) {
        this.style = style;
    }

    public View getView() {
        return this.line;
    }

    public void build() {
        if (!this.isInstantiate) {
            line = new View(this.context);
            isInstantiate = true;
        }
    }

    public void renderView() {
    	
        if (isAbsoluteLayout()) {
            this.setAbsoluteStyle(line);
        } else {
            this.setLinearStyle(line);
        }

        super.renderView();
        
    }
    
	public BaseView clone2() {
		super.clone();
		FastLine line = new FastLine(this.context);
		line.setPageId(this.pageId);
		
		BaseStyle nstyle = new BaseStyle();
		super.cloneStyle(nstyle, line);
		
		line.setParentView(this.parentView);
		line.build();
		line.renderView();
		return line;
	}
	
	public BaseView clone() {
		super.clone();
		FastLine line = new FastLine(this.context);
		line.setPageId(this.pageId);

		BaseStyle nstyle = new BaseStyle();
		nstyle.getBaseStyle().putAll(this.style.getBaseStyle());
		nstyle.createNormalStyle();
		line.setStyle(nstyle);
		line.setParentView(this.parentView);
		return line;
	}

    public void setModel(String jsonData) {
        final String fJsonData = jsonData;
        this.line.post(new Runnable() {
            @Override
            public void run() {
                setModelProxy(fJsonData);
            }
        });
    }
    
    public void setModelProxy(String jsonData) {
        super.setModel(jsonData);
    }

}
