/*
 * A collapsible section made of a vertical LinearLayout. Clicking its group view toggles its item
 * view between visible and gone, and fires event 7 with "expand" set to "1" or "0". addItemView
 * must supply both views before any click or any render with status "unexpand", because both read
 * itemView. clone copies the page id, the style map, the events and the parent, but not the built
 * layout or the group and item views.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.LabelStyle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class  FastExpandListView extends BaseView
{
	private LinearLayout view = null;
	private ExpandAdapter adapter = null;
	private EventTrigger eventTrigger;
    private ClickEvent clickProc = new ClickEvent();
	private BaseView groupView = null;
	private BaseView itemView = null;
	
	public FastExpandListView(Context context)
	{
		this.context = context;
		event = new BaseEvent();
		eventTrigger = new EventTrigger();
		adapter = new ExpandAdapter(this.context);
		tagName = "collapsible";
	}
	
	@Override
	public View getView()
	{
		return view;
	}

	@Override
	public void addView(BaseView view)
	{	
		// Children inherit this view's fatherScrollId, not its own id.
		view.setFatherScrollId(fatherScrollId);
		this.view.addView(view.getView());
	}

	@Override
	public void build()
	{
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);	
	}

	@Override
	public void setStyle(BaseStyle style)
	{
		this.style = style;
	}

	@Override
	public void renderView()
	{	
		if(isAbsoluteLayout())
		{
			setAbsoluteStyle(view);
	    }
		else
		{
			setLinearStyle(view);
		}
		super.renderView();
		String status = style.getAttribute("status");
		// Status "unexpand" hides the item view on render.
		if(status != null && status.equals("unexpand"))
		{
			itemView.getView().setVisibility(View.GONE);
		}
	}

	@Override
	public BaseEvent getEvent()
	{
		return event;
	}

	@Override
	public void destroy()
	{		
	}

	@Override
	public void setModel(String model)
	{
		JSONObject jsonObject;
		String tabMode = null;
		try
		{
			jsonObject = new JSONObject(model);
			// The value under the "collapsible" key is merged into the style. If the key is
			// missing or the JSON is bad, the error is printed and the style is left unchanged.
			tabMode = jsonObject.get("collapsible").toString();			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if(tabMode != null)
		{
			updateStyle(tabMode);
		}		
	}
	
	@Override
	public BaseView clone()
	{	
		FastExpandListView expand = new FastExpandListView(context);
		
		expand.setPageId(pageId);
		
		LabelStyle nstyle = new LabelStyle();
		nstyle.getBaseStyle().putAll(style.getBaseStyle());
		nstyle.createNormalStyle();		
		expand.setStyle(nstyle);
		
		BaseEvent bEvent = new BaseEvent();
		bEvent.getEventMap().putAll(event.getEventMap());
		expand.setEvent(bEvent);
		
		expand.setParentView(parentView);
		
		return expand;
	}
	
    public void addGroupView(BaseView view)	
    {
    	
    }
    
    public void addItemView(BaseView groupview,BaseView itemview)	
    {
    	this.groupView = groupview;
    	this.itemView = itemview;
    	// The listener goes on the group view, so taps on the item itself do not toggle.
    	groupview.getView().setOnClickListener(clickProc);
    }
  
	class ClickEvent implements View.OnClickListener
	{
		@Override
        public void onClick(View arg0)
        {			
			Map<String,String> param = new HashMap<String, String>();
			View item = itemView.getView();
			// If the item has no view, nothing toggles, but the event still fires with an empty
			// parameter map.
			if(item != null)
			{
				if(item.getVisibility() == View.GONE)
				{
					item.setVisibility(View.VISIBLE);
					param.put("expand", "1");
				}
				else
				{
					item.setVisibility(View.GONE);
					param.put("expand", "0");
				}
			}			
			eventTrigger.onTriggerEvent(context, FastExpandListView.this, 7, param);			
        }
   	}
}
