/*
 * Builds a vertical list of collapsible entries from the JSON array in its "children" style
 * attribute. Each entry is a clone of the template child that addView received, and it is filled
 * with a group view and an item view parsed from JSON. Every created view is cached under its item
 * index plus its id, so later renders update cached views in place instead of adding duplicates.
 * setModel merges the object under this view's id into the style, and renderView applies the
 * resulting "children".
 */
package com.huawei.fast.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastExpandSet extends BaseView
{
	private LinearLayout view = null;
	/**
	 * Template for entries. It is the child whose "type" attribute is non-empty, and without it
	 * updateItems does nothing.
	 */
	private BaseView tView = null;
	/**
	 * The keys are the index concatenated with the view id, so item "2" and id "row" give "2row",
	 * and nested indices add "-n".
	 */
	private Map<String, BaseView> cacheView = new HashMap<String, BaseView>();
	private EventTrigger eventTrigger;
	/**
	 * Index of the item being processed, used as the view tag of every view created for it.
	 */
	private String itemIndex = null;
	
	public FastExpandSet(Context context)
	{
		this.context = context;
		event = new BaseEvent();
		eventTrigger = new EventTrigger();
		tagName = "collapsibleset";
	}

	@Override
	public View getView()
	{
		return view;
	}

	@Override
	public void addView(BaseView view)
	{		
		String type = view.getStyle().getAttribute("type");
		if(StringUtil.isNull(type))
		{
			this.view.addView(view.getView());
		}		
		else
		{
			tView =  view;
		}
		view.setFatherScrollId(fatherScrollId);
	}

	@Override
	public void build()
	{
		view = new LinearLayout(context);
		// The layout attribute is forced to vertical so layout code sees it the same way as the
		// LinearLayout orientation.
		style.setAttribute("layout", "vertical");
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
		if (isAbsoluteLayout())
		{
			setAbsoluteStyle(view);
		}
		else
		{
			setLinearStyle(view);
		}
		super.renderView();
		
		String items = style.getAttribute("children");
		if ((items != null) && (items != ""))
		{
			updateItems(items);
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
		String expandMode = null;
		try
		{
			jsonObject = new JSONObject(model);
			expandMode = jsonObject.get(viewId).toString();			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if(expandMode != null)
		{
			updateStyle(expandMode);
		}
	}
	
	private void updateItems(String items)
	{
		if (tView != null)
		{
			try
			{
				JSONArray jsonarr = new JSONArray(items);

				for (int i = 0; i < jsonarr.length(); i++)
				{
					JSONObject itemObj = jsonarr.getJSONObject(i);
					String index = itemObj.getString("index");
					itemIndex = index;
					// On a cache miss, the template is cloned, every item key is copied into its
					// style as an attribute, and the clone is built.
					BaseView itemView = cacheView.get(index + tView.getId());
					if (itemView == null )
					{
						itemView = tView.clone();
						Iterator<String> contentIt = itemObj.keys();
						while (contentIt.hasNext())
						{
							String key = contentIt.next();
							String value = itemObj.getString(key);
							itemView.getStyle().setAttribute(key, value);
						}
						itemView.setCacheStatus(false);					
						itemView.build();
						JSONArray itemChildren = itemObj.getJSONArray("children");
						// The first two children are always the group and the item, in that order.
						BaseView group = parseJsonModel(index,itemChildren.getJSONObject(0));
						BaseView item = parseJsonModel(index,itemChildren.getJSONObject(1));
						// The clone is neither attached nor cached here, so a later render retries
						// this index.
						if (group == null || item == null)
						{
							continue;
						}
						group.setParentView(itemView);
						item.setParentView(itemView);
						group.renderView();
						item.renderView();
						itemView.addView(group);
						itemView.addView(item);
						((FastExpandListView)itemView).addItemView(group, item);//设置itemview控制
						itemView.renderView();
					    itemView.setViewTag(itemIndex);
						view.addView(itemView.getView());
						cacheView.put(index + tView.getId(), itemView);
					}
					else
					{
						// An existing entry re-parses every child. Cached views are updated in
						// place and return null, so nothing is attached twice.
						JSONArray itemChildren = itemObj.getJSONArray("children");
						for (int j = 0; j < itemChildren.length(); j++)
						{
							parseJsonModel(index, itemChildren.getJSONObject(j));
						}
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
		}
	}
	
	private BaseView parseJsonModel(String index, JSONObject root)
	{
		BaseView resultView = null;
		try
		{
			Iterator<String> rootIt= root.keys();
			String objId = "";
			while(rootIt.hasNext())
			{
				objId = rootIt.next();
			}
		
			JSONObject content = root.getJSONObject(objId);
		    Iterator<String> contentIt = content.keys();
		   
			// An "index" key in the content extends the cache key, so item "2" with a child index
			// "1" becomes "2-1", and the key becomes "2-1" plus the id.
			while (contentIt.hasNext())
			{
				String key = contentIt.next();
				String value = content.getString(key);
				if(key.equals("index"))
			    {
					index = index + "-" + value;
				}
			}
			Logcat.d("EXPANDVIEW", "index:" + index +" id:" + objId);
            
			resultView = cacheView.get(index + objId);
			if(resultView == null)
			{
				BaseView tplView = PageCacheManager.getInstance().getView(pageId, objId);
				// On a miss, the page template for this id is cloned and given all of the content
				// as attributes.
				resultView = tplView.clone();
				
				content = root.getJSONObject(objId);
			    contentIt = content.keys();			   
				while (contentIt.hasNext())
				{
					String key = contentIt.next();
					String value = content.getString(key);
					resultView.getStyle().setAttribute(key, value);
				}
				
				// Clearing "type" keeps the clone from being taken as a template by addView
				// methods that test that attribute, such as this class's.
				resultView.getStyle().setAttribute("type", null);
				resultView.setCacheStatus(false);				
				resultView.build();
				resultView.getStyle().createNormalStyle();
				resultView.setViewTag(itemIndex);
				
				cacheView.put(index + objId, resultView);
				
				if(content.has("children"))
				{
					JSONArray itemChildren = content.getJSONArray("children");
					for (int j = 0; j < itemChildren.length(); j++)
					{
						// New children are parented and rendered before being appended. Children
						// that are already cached return null and are skipped.
						BaseView childView = parseJsonModel(index, itemChildren.getJSONObject(j));
						if (childView != null)
						{
							childView.setParentView(resultView);
							childView.renderView();
							resultView.addView(childView);
						}
					}
				}
			}
			else
			{
				content = root.getJSONObject(objId);
			    contentIt = content.keys();
				while (contentIt.hasNext())
				{					
					String key = contentIt.next();
					String value = content.getString(key);
					// On a hit, the attributes are overwritten, and the normal style is rebuilt
					// after each key.
					resultView.getStyle().setAttribute(key, value);
					resultView.getStyle().createNormalStyle();
				}
				
				resultView.getStyle().setAttribute("type", null);
				
				if(content.has("children"))
				{
					JSONArray itemChildren = content.getJSONArray("children");
					for (int j = 0; j < itemChildren.length(); j++)
					{
						BaseView childView = parseJsonModel(index, itemChildren.getJSONObject(j));
						if (childView != null)
						{
							childView.setParentView(resultView);
							childView.renderView();
							resultView.addView(childView);
						}
					}
				}
				
				resultView.renderView();
				// an already cached view is updated in place and must not be attached again
				return null;
			}					
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// This is the newly created view, or null if a JSONException came before it was created.
		return resultView;
	}	
}
