/*
 * Shows a horizontally scrolling Android Gallery of item views, configured by style attributes and
 * filled from JSON models. build creates the gallery once and wires in the shared adapter and the
 * selection listener. renderView applies layout, spacing, the scale animation and any stored
 * selection. Each selection updates the adapter and the "selected" attribute, then fires event 17
 * through a delayed runnable. setModel and refresh parse JSON on the UI thread: indices the
 * adapter already holds are updated in place, and other indices get a clone of the item template
 * taken in addView.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;
import com.huawei.hellofast.R;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastCoverFlow extends BaseView implements AdapterView.OnItemSelectedListener
{
	private Gallery coverFlow;
	private CoverFlowAdapter adapter;
	/**
	 * Alias of this, passed as the event source from inside inner runnables.
	 */
	private FastCoverFlow self = this;
	/**
	 * Item template taken by addView and cloned for every new item index in the model methods, so
	 * it must be set before a model with new indices arrives.
	 */
	private CoverFlowItemView tpl;
	private EventTrigger eventTrigger;
	private String TAG = "FastCoverFlow";
	/**
	 * Last position reported by onItemSelected, or -1 before any selection. renderView compares
	 * the "selected" attribute against it so it does not reselect the item the user just chose.
	 */
	private int lastInterceptSelectedIndex = -1;
	/**
	 * A single shared runnable whose position field is overwritten before each repost.
	 */
	private OnItemSelectedRunnable onItemSelectedRunnable = new OnItemSelectedRunnable();
	private Handler handler = new Handler();
	
	private int dragDirection = -1;
	/**
	 * When "doanimation" is absent, animation stays on and the fast gallery stays off. "true"
	 * turns animation on, "fast" turns on both animation and the fast gallery, and any other value
	 * turns both off.
	 */
	private boolean doAnimation = true;
	private boolean beFast = false;
	private Animation animation;
	
	public FastCoverFlow(Context context)
	{
		this.context = context;
		event = new BaseEvent();
		eventTrigger = new EventTrigger();
		adapter = new CoverFlowAdapter();
		tagName = "coverflow";
	}
	
	@Override
	public BaseStyle getStyle()
	{
		return style;
	}

	@Override
	public void setStyle(BaseStyle style)
	{
		this.style = style;
	}

	@Override
	public BaseEvent getEvent()
	{
		return event;
	}

	@Override
	public View getView()
	{
		return coverFlow;
	}

	@Override
	public void addView(BaseView view)
	{
		// Only a child with a non-empty "type" becomes the template. Other children are not
		// attached to the gallery; they only receive the scroll id.
		String type = view.getStyle().getAttribute("type");
		if (!StringUtil.isNull(type))
		{
			tpl = (CoverFlowItemView) view;
		}
		
		view.setFatherScrollId(viewId);
	}

	@Override
	public void build()
	{
		// The isInstantiate guard makes repeated build calls keep the same gallery and adapter.
		if(!isInstantiate)
		{
			String doAnimStr = style.getAttribute("doanimation");
			if (!StringUtil.isNull(doAnimStr))
			{
				if (doAnimStr.equals("true"))
				{
					doAnimation = true;
				}
				else if (doAnimStr.equals("fast"))
				{
					doAnimation = true;
					beFast = true;
				}
				else
				{
					doAnimation = false;
					beFast = false;
				}
			}
			
			// Fast mode builds a CoverFlowGallery in code. Otherwise the gallery layout is
			// inflated and cast to ExGallery.
			if (beFast)
			{
				coverFlow = new CoverFlowGallery(context);
			}
			else
			{
				LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				coverFlow = (ExGallery) layoutInflater.inflate(R.layout.gallery, null);
			}

			coverFlow.setOnItemSelectedListener(this);
			coverFlow.setAdapter(adapter);
			isInstantiate = true;
		}
	}

	@Override
	public void renderView()
	{
		if (isAbsoluteLayout())
		{
			setAbsoluteStyle(coverFlow);
		}
		else
		{
			setLinearStyle(coverFlow);
		}
		
		// Spacing is given in em and converted to pixels.
		String spacingStr = style.getAttribute("spacing");
		if (!StringUtil.isNull(spacingStr))
		{
			coverFlow.setSpacing(EmConvertor.em2px(spacingStr));
		}
		
		// "scaleto" must hold a float string. The animation keeps x at 1 and holds y at scaleTo
		// around the centre, so "0.8" gives 500 ms at 80% height.
		String scaleToStr = style.getAttribute("scaleto");
		float scaleTo = Float.parseFloat(scaleToStr);
		animation = new ScaleAnimation(1f, 1f, 1f * scaleTo, 1f * scaleTo, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);

		adapter.setAnimation(animation);
		adapter.setScaleTo(scaleTo);
		
		String animViewId = style.getAttribute("animviewid");
		if(!StringUtil.isNull(animViewId))
		{
			adapter.setAnimViewId(animViewId);
		}
		
		String selectedStr = style.getAttribute("selected");
		if(!StringUtil.isNull(selectedStr))
		{
			int selectedPos = Integer.parseInt(selectedStr);
			// The selection is applied only when it is within the adapter's range and differs from
			// the last listener position. For example, after the user picks 3, the style already
			// says "3", so a re-render does not reselect it.
			if(selectedPos < adapter.items.size() && selectedPos != lastInterceptSelectedIndex)
			{
				coverFlow.setSelection(selectedPos);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		Logcat.d(TAG, "onItemSelected:" + position +", doAnimation="+doAnimation);
		// Scaling depends on doAnimation, but the adapter and the style are updated for every
		// selection.
		if (doAnimation)
		{
			adapter.scaleItemView(position);
		}
		adapter.setSelectItem(position);
		// Writing the position back to the style lets a later renderView see the current
		// selection.
		self.getStyle().setAttribute("selected", position + "");
		lastInterceptSelectedIndex = position;
		
		// Removing the pending callback and reposting after 10 ms means quick successive
		// selections fire only one event, carrying the latest position.
		handler.removeCallbacks(onItemSelectedRunnable);
		onItemSelectedRunnable.position = position;
		handler.postDelayed(onItemSelectedRunnable, 10);
	}
	
	class OnItemSelectedRunnable implements Runnable
	{
		public int position;
		@Override
		public void run()
		{
			Logcat.d(TAG, "sssss3 trriger onItemSelected:" + position);
			Map<String, String> param = new HashMap<String, String>();
			param.put("index", String.valueOf(position));
			// Event 17 carries the position as the string parameter "index".
			eventTrigger.onTriggerEvent(context, self, 17, param);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}

	@Override
	public void setModel(String jsonData)
	{
		final String fJsonData = jsonData;
		// Parsing is posted to the gallery's message queue so it runs on the UI thread. build must
		// already have created coverFlow.
		coverFlow.post(new Runnable()
		{
			@Override
			public void run()
			{
				setModelProxy2(fJsonData);
			}
		});
	}
	
	public void setModelProxy(String jsonData)
	{
		try
		{
			JSONObject data = new JSONObject(jsonData);
			// Only the object keyed by this view's id is read; other keys are ignored.
			if (data.has(viewId))
			{
				JSONObject coverFlowObj = data.getJSONObject(viewId);
				updateStyle(coverFlowObj.toString());
				if (coverFlowObj.has("children"))
				{
					JSONArray children = coverFlowObj.getJSONArray("children");
					for (int i = 0; i < children.length(); i++)
					{
						JSONObject itemObj = children.getJSONObject(i);
						int itemIndex = Integer.parseInt(itemObj.getString("index"));
						CoverFlowItemView itemView = null;
						
						
						boolean isExist = false;
						// If the item count is 3, index 2 reuses the existing item, while index 3
						// or higher clones the template, sets its position and adds it to the
						// adapter.
						if (itemIndex < adapter.getCount()) /*already exist*/
						{
							/*first find inside view in adapter cache.*/
							itemView = adapter.getItemView(itemIndex);
							isExist = true;
						}
						else
						{
							itemView = (CoverFlowItemView)tpl.clone();
							itemView.setPosition(itemIndex);
							adapter.addItemView(itemView);
							adapter.notifyDataSetChanged();	
						}
						
						// The item is built and rendered before its children are parsed into it.
						itemView.build();
						itemView.renderView();
						
						
						JSONArray itemChildren = itemObj.getJSONArray("children");
						for(int j = 0; j < itemChildren.length(); j++)
						{
							BaseView cView = parseJsonModel(itemIndex, itemChildren.getJSONObject(j), isExist, itemView);
							// Children are attached only to newly created items. For existing
							// items, parseJsonModel finds the cached views and updates them in
							// place.
							if(!isExist && cView != null)
							{
								itemView.addView(cView);
							}
						}
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	protected BaseView parseJsonModel(int index, JSONObject root, boolean isExist,BaseView parentView)
	{
		BaseView resultView = null;
		try
		{
			// The root object is expected to have a single key, the view id. If it has more, the
			// last key iterated wins, and an empty object returns null.
			Iterator<String> rootIt= root.keys();
			String objId = "";
			while(rootIt.hasNext())
			{
				objId = rootIt.next();
			}
			
			if(StringUtil.isNull(objId))
			{
				return null;
			}
			
			// An existing item looks up its cached view by index and id. A new item clones the
			// page template registered under this id.
			if(isExist)
			{
				// first attempt to find view inside item view from adapter.
				resultView = adapter.getViewInsideItem(index, objId);
			}
			else
			{
				BaseView tplView = PageCacheManager.getInstance().getView(pageId, objId);
				resultView = tplView.clone();
			}
			
			JSONObject content = root.getJSONObject(objId);
			Iterator<String> contentIt = content.keys();
			// Every key in the content, including "children", is copied into the style as a string
			// attribute.
			while (contentIt.hasNext())
			{
				String key = contentIt.next();
				String value = content.getString(key);				
				resultView.getStyle().setAttribute(key, value);
			}

			// The parent is set before build, and the normal style is created after the attributes
			// are copied and before rendering.
			resultView.setParentView(parentView);
			resultView.build();
			resultView.getStyle().createNormalStyle();
			resultView.renderView();
			if(!isExist)
			{
				// New views are cached in the adapter under the item index so later updates can
				// find them.
				adapter.cacheViewInsideItem(index, resultView);
			}
			
			
			if(content.has("children"))
			{
				JSONArray children = content.getJSONArray("children");
				for(int i = 0; i < children.length(); i++)
				{
					JSONObject obj = children.getJSONObject(i);
					// Nested views use the same item index. They are appended to their parent only
					// when the item is new.
					BaseView childView = parseJsonModel(index, obj, isExist, resultView);
					if( !isExist)
					{
						resultView.addView(childView);
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// This is null for an empty root. After a JSONException it is whatever had been created so
		// far.
		return resultView;
	}

	/*
	 * update cover item's inside view.
	 */
	public void setModelProxy2(String jsonData)
	{
		try
		{
			JSONObject data = new JSONObject(jsonData);
			if (data.has(viewId))
			{
				JSONObject coverFlowObj = data.getJSONObject(viewId);
				updateStyle(coverFlowObj.toString());
				if (coverFlowObj.has("children"))
				{
					JSONArray children = coverFlowObj.getJSONArray("children");
					for (int i = 0; i < children.length(); i++)
					{
						JSONObject itemObj = children.getJSONObject(i);
						int itemIndex = Integer.parseInt(itemObj.getString("index"));
						CoverFlowItemView itemView = null;
						
						
						boolean isExist = false;
						// The reuse-or-clone rule is the same as in setModelProxy, but existing
						// items are not rebuilt, and the adapter is notified once after the loop.
						if (itemIndex < adapter.getCount()) /*already exist*/
						{
							/*first find inside view in adapter cache.*/
							itemView = adapter.getItemView(itemIndex);
							isExist = true;
						}
						else
						{
							itemView = (CoverFlowItemView)tpl.clone();
							itemView.setPosition(itemIndex);
							adapter.addItemView(itemView);
						}
						
						
						itemView.renderView();
						
						
						JSONArray itemChildren = itemObj.getJSONArray("children");
						for(int j = 0; j < itemChildren.length(); j++)
						{
							// Inside views are updated through the item's own view tree; no views
							// are added here.
							parseJsonModel2(itemIndex, itemChildren.getJSONObject(j), isExist, itemView);
						}
					}
					
					adapter.notifyDataSetChanged();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected void parseJsonModel2(int index, JSONObject root, boolean isExist, CoverFlowItemView itemView)
	{
		try
		{
			BaseView resultView;
			Iterator<String> rootIt= root.keys();
			String objId = "";
			while(rootIt.hasNext())
			{
				objId = rootIt.next();
			}
			
			if(StringUtil.isNull(objId))
			{
				return;
			}
		
			/*find inside view from itemView.*/
			resultView = itemView.findChildById(objId);
			
			
			JSONObject content = root.getJSONObject(objId);
			Iterator<String> contentIt = content.keys();
			while (contentIt.hasNext())
			{
				String key = contentIt.next();
				String value = content.getString(key);				
				resultView.getStyle().setAttribute(key, value);
			}

			// The normal style is recreated after the attribute copy so the render picks up the
			// new values.
			resultView.getStyle().createNormalStyle();
			resultView.renderView();

			if(content.has("children"))
			{
				JSONArray children = content.getJSONArray("children");
				for(int i = 0; i < children.length(); i++)
				{
					JSONObject obj = children.getJSONObject(i);
					parseJsonModel2(index, obj, isExist, itemView);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void refresh(String jsonData)
	{
		Logcat.d(TAG, "refresh, data=" + jsonData);
		final String fJsonDataString = jsonData;
		((FastActivity) context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				adapter.clear();
				if (!StringUtil.isNull(fJsonDataString))
				{
					setModel(fJsonDataString);
				}

				adapter.notifyDataSetChanged();
	            // Resetting lastScaledPos to -1 makes the next selection scale without reference
	            // to an item from before the refresh.
	            adapter.lastScaledPos = -1;
			}
		});
	}
	
	public void setSelection(String jsonData)
	{
		Logcat.d(TAG, "setSelection, data=" + jsonData);
		try
		{
			JSONObject data = new JSONObject(jsonData);
			// For {"index":"2"}, the posted runnable calls setSelection(2) on the gallery.
			String posStr = data.getString("index");
			final int pos = Integer.parseInt(posStr);
			
			coverFlow.post(new Runnable()
			{
				@Override
				public void run()
				{
					coverFlow.setSelection(pos);
				}
			});
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public String invoke(BaseView view, String method, String[] args)
	{
		Logcat.d("FastScrollList", "invoke");
		String result = null;
		try
		{
			// This reflectively calls a public one-String method of FastCoverFlow, such as refresh
			// or setSelection, on view with args[0]. Reflection errors are printed, and the result
			// stays null.
			FastCoverFlow.class.getMethod(method, String.class).invoke(view, args[0]);
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
}
