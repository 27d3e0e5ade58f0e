/*
 * Shows a horizontal Gallery whose items are built from JSON. Each entry of the "children" style
 * attribute is cloned from the template view given to addView(), and its nested children are
 * cloned from page templates in PageCacheManager. Built views are kept in cacheView under the item
 * index joined with the view id, so later updates restyle existing views instead of creating new
 * ones. build() must run before renderView(), setModel() or remove(), since they use the gallery
 * it creates. renderView() fills the adapter with visible items, applies loop, starting index and
 * options, reports selections through eventTrigger, and starts an optional auto-advance Timer that
 * the attach listener stops and restarts.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;
import com.huawei.hellofast.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**************************************************************************
short description:   gallery
**************************************************************************/

public class FastGallery extends BaseView
{

    /**
     * Created once in build(): an ExFlowGallery when the extend attribute is "true", otherwise
     * inflated from R.layout.gallery.
     */
    private Gallery gallery;

    private FastViewAdapter adapter = new FastViewAdapter();

    /**
     * Holds item views in the order their indexes first appear. Cache hits are not appended again,
     * and only refresh() empties the list.
     */
    private Vector<BaseView> vView = new Vector<BaseView>();

    /**
     * Template cloned for every new item. Only the last view passed to addView() is kept, and
     * updateItems() needs it to be set.
     */
    private BaseView tView = null;

    private Timer timer;

    /**
     * The key is the index string followed by the view id with no separator, so index "2" and id
     * "title" give "2title". Every descendant of an item shares that item's index prefix.
     */
    private Map<String, BaseView> cacheView = new HashMap<String, BaseView>();

    /**
     * In loop mode the selection starts this many rounds past position 0: with 5 visible items and
     * index 2, the selection is 2 + 5 * 1000 = 5002.
     */
    private final int LOOP_START_NUM = 1000;

    /**
     * Index within the visible items. The selection listener updates it, and it is reused when
     * renderView() runs again without an index attribute.
     */
    private int currentPos = 0;

    private boolean bExtend = false;

    private EventTrigger eventTrigger;

    /**************************************************************************
    Purpose: FastGallery 
    **************************************************************************/
    public FastGallery(Context _context)
    {
        context = _context;
        event = new BaseEvent();
        eventTrigger = new EventTrigger();
        tagName = "gallery";
    }

    /**************************************************************************
    Purpose: getStyle 
    **************************************************************************/
    public BaseStyle getStyle()
    {
        return style;
    }

    /**************************************************************************
    Purpose: setStyle 
    **************************************************************************/
    public void setStyle(BaseStyle _style)
    {
        style = _style;
    }

    /**************************************************************************
    Purpose: getView 
    **************************************************************************/
    public View getView()
    {
        return gallery;
    }

    /**************************************************************************
    Purpose: build 
    **************************************************************************/
    public void build()
    {
        // The guard makes build() do its work once; later calls keep the existing gallery and
        // listener.
        if (!isInstantiate)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            String strExtend = style.getAttribute("extend");
            if (strExtend != null && strExtend.equals("true"))
            {
                gallery = new ExFlowGallery(context);
                bExtend = true;
            }
            else
            {
                gallery = (Gallery)inflater.inflate(R.layout.gallery, null);
            }
            // The timer stops while the gallery is off the window and starts again when it is back.
            gallery.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
            {
                public void onViewAttachedToWindow(View v)
                {
                    // Restarts the timer only when items exist, matching the check in
                    // renderView().
                    if (vView.size() > 0)
                    {
                        setAutoSwitch();
                    }
                }

                public void onViewDetachedFromWindow(View v)
                {
                    if (timer != null)
                    {
                        timer.cancel();
                        timer = null;
                    }
                }
            });
            isInstantiate = true;
        }
    }

    /**************************************************************************
    Purpose: renderView 
    **************************************************************************/
    public void renderView()
    {
        if (isAbsoluteLayout())
        {
            setAbsoluteStyle(gallery);
        }
        else
        {
            setLinearStyle(gallery);
        }

        super.renderView();
        String items = style.getAttribute("children");
        if (items != null && items != "")
        {
            updateItems(items);
        }

        if (vView.size() > 0)
        {
            adapter.setType(true);
            // The adapter is cleared and refilled on each render, so items hidden since the last
            // render drop out and items shown again come back.
            adapter.clear();
            int visibleCount = 0;
            for (BaseView item : vView)
            {
                if (!bExtend)
                {
                    // Only the plain gallery raises each item's minimum size; ExFlowGallery items
                    // keep their own.
                    item.getView().setMinimumWidth(2000);
                    item.getView().setMinimumHeight(2000);
                }
                if (item.getView().getVisibility() == View.VISIBLE)
                {
                    adapter.addBaseView(item);
                    visibleCount++;
                }
            }
            // Counts visible items only, so selection indexes number the visible items rather than
            // the JSON indexes.
            final int itemCount = visibleCount;
            String loop = style.getAttribute("loop");
            if (loop != null && loop.equals("true"))
            {
                adapter.setLoop(true);
            }

            gallery.setAdapter(adapter);
            gallery.setUnselectedAlpha(1.0f);
            String indexStr = style.getAttribute("index");

            if (indexStr != null)
            {
                // A non-numeric index throws NumberFormatException.
                currentPos = Integer.parseInt(indexStr);
                gallery.setSelection(currentPos);
            }

            if (loop != null && loop.equals("true"))
            {
                // In loop mode this selection replaces the one set above.
                gallery.setSelection(currentPos + itemCount * LOOP_START_NUM);
            }

            if (bExtend)
            {
                String rotate = style.getAttribute("rotateangle");
                if (rotate != null && !rotate.equals(""))
                {
                    ((ExFlowGallery)gallery).setMaxRotationAngle(Integer.parseInt(rotate));
                }

                String pageenable = style.getAttribute("pageenable");
                if (pageenable != null && pageenable.equals("true"))
                {
                    ((ExFlowGallery)gallery).setFling(false);
                }

            }

            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id)
                {
                    // Maps a loop position back to a visible index: with 3 visible items, position
                    // 3002 gives 3002 % 3 = 2. No event fires while the gallery is not shown, and
                    // the event code differs between the extended and the plain gallery.
                    int index = position % itemCount;
                    currentPos = index;
                    if (gallery.isShown())
                    {
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("index", "" + index);
                        if (bExtend)
                        {
                            eventTrigger.onTriggerEvent(context, FastGallery.this,
                                17, param);
                        }
                        else
                        {
                            eventTrigger.onTriggerEvent(context, FastGallery.this,
                                3, param);
                        }
                    }
                }

                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });

            // Replaces any running timer with one that matches the current attributes.
            setAutoSwitch();
        }
    }

    /**************************************************************************
    Purpose: clone 
    **************************************************************************/
    public BaseView clone()
    {
        FastImageGallery gellery = new FastImageGallery(context);
        gellery.setStyle(style);
        gellery.setParentView(parentView);
        return gellery;
    }

    /**************************************************************************
    Purpose: setAutoSwitch 
    **************************************************************************/
    private void setAutoSwitch()
    {
        // Auto-switch is on unless the attribute is exactly "false", but no timer starts without a
        // positive interval. The interval is in milliseconds and serves as both the first delay
        // and the period.
        boolean autoswitch = true;
        int interval = 0;
        String autoSwitchAttr = style.getAttribute("autoswitch");
        if (autoSwitchAttr != null && autoSwitchAttr.equals("false"))
        {
            autoswitch = false;
        }

        String strinterval = style.getAttribute("interval");
        if (strinterval != null && !strinterval.equals(""))
        {
            interval = Integer.parseInt(strinterval);
        }

        // Cancelling first keeps repeated renders and re-attaches from stacking timers.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }

        if (autoswitch && interval > 0)
        {
            timer = new Timer();
            TimerTask task = new TimerTask()
            {
                public void run()
                {
                    ((FastActivity)context).getAppView().getEngine().getView()
                        .post(new Runnable()
                        {
                            public void run()
                            {
                                int pos = gallery.getSelectedItemPosition();
                                // Stops at the last position instead of wrapping; a right d-pad
                                // key moves the selection one item forward.
                                if (pos < gallery.getCount() - 1)
                                {
                                    gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                                }
                            }
                        });
                }
            };

            timer.schedule(task, interval, interval);
        }
    }

    /**************************************************************************
    Purpose: setModel 
    **************************************************************************/
    public void setModel(final String model)
    {
        final String fModel = model;

        // Posting defers the update to the gallery's message queue on the UI thread, so gallery
        // must already exist.
        gallery.post(new Runnable()
        {
            public void run()
            {
                setModelProxy(fModel);
            }
        });
    }

    /**************************************************************************
    Purpose: setModelProxy 
    **************************************************************************/
    public void setModelProxy(final String model)
    {
        String galleryMode = null;
        try
        {
            JSONObject jsonObject = new JSONObject(model);
            // Takes the entry keyed by this view's id. If the model cannot be parsed or lacks that
            // key, the exception is printed and nothing is updated.
            galleryMode = jsonObject.get(viewId).toString();
        }
        catch (Exception e)
        {
        	 e.printStackTrace();
        }

        if (galleryMode != null)
        {
            updateStyle(galleryMode);
        }
    }

    /**************************************************************************
    Purpose: addView 
    **************************************************************************/
    public void addView(BaseView view)
    {
        // Each call replaces the template, after passing on the enclosing scroll id.
        view.setFatherScrollId(fatherScrollId);
        tView = view;
    }

    /**************************************************************************
    Purpose: getEvent 
    **************************************************************************/
    public BaseEvent getEvent()
    {
        return event;
    }

    /**************************************************************************
    Purpose: updateItems 
    Note:  build or update the item views from the json array
    **************************************************************************/
    private void updateItems(String items)
    {
        try
        {
            // A JSONException, such as an entry without "index", stops processing at that entry;
            // earlier items remain built and cached.
            JSONArray jsonarr = new JSONArray(items);

            for (int i = 0; i < jsonarr.length(); i++)
            {
                JSONObject itemObj = jsonarr.getJSONObject(i);
                String index = itemObj.getString("index");
                BaseView itemView = cacheView.get(index + tView.getId());
                if (itemView == null)
                {
                    // Every key of the entry, "children" included, is copied as a style attribute
                    // of the clone.
                    itemView = tView.clone();
                    Iterator<String> contentIt = itemObj.keys();
                    while (contentIt.hasNext())
                    {
                        String key = contentIt.next();
                        String value = itemObj.getString(key);
                        itemView.getStyle().setAttribute(key, value);
                    }

                    itemView.setCacheStatus(false);
                    // Built before its children are parsed so they can be attached to it; the item
                    // itself renders after them.
                    itemView.build();
                    
                    if(itemObj.has("children"))
                    {
                    JSONArray itemChildren = itemObj.getJSONArray("children");

                    for (int j = 0; j < itemChildren.length(); j++)
                    {
                        BaseView cView = parseJsonModel(index, itemChildren.getJSONObject(j));
                        if (cView != null)
                        {
                            cView.setParentView(itemView);
                            cView.renderView();
                            itemView.addView(cView);
                        }
                    }
                 }
                    itemView.renderView();
                    itemView.setViewTag(index);
                    // A non-numeric index throws NumberFormatException, which the JSONException
                    // handler does not catch.
                    itemView.setListItemPosition(Integer.parseInt(index));
                    vView.add(itemView);
                    cacheView.put(index + tView.getId(), itemView);

                }
                else
                {
                    Iterator<String> contentIt = itemObj.keys();
                    while (contentIt.hasNext())
                    {
                        String key = contentIt.next();
                        String value = itemObj.getString(key);
                        itemView.getStyle().setAttribute(key, value);
                    }
                    
                    // A cached item renders before its children are updated. The children update
                    // in place through parseJsonModel, so the views it returns are not added
                    // again.
                    itemView.renderView();
                    // An item without "children" skips the child update.
                    JSONArray itemChildren = itemObj.optJSONArray("children");
                    if (itemChildren != null)
                    {
                        for (int j = 0; j < itemChildren.length(); j++)
                        {
                            parseJsonModel(index, itemChildren.getJSONObject(j));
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

    /**
     * Turns one {id: attributes} object into a view for the given item index, taking the last key
     * of root as the id. A new view is cloned from that id's page template, styled, built and
     * cached, then left for the caller to render and attach; the method returns null when no
     * template exists, and callers skip null. A cached view is restyled, rebuilt and rendered
     * here. A NewFastScrollList receives the whole root through setModel(), and its children are
     * not walked here. Nested children recurse with the same index.
     */
    private BaseView parseJsonModel(String index, JSONObject root)
    {
    	  String objId = "";
        BaseView resultView = null;

        try
        {
            Iterator<String> rootIt = root.keys();
            
            while (rootIt.hasNext())
            {
                objId = rootIt.next();
            }

            resultView = cacheView.get(index + objId);
            if (resultView == null)
            {
                BaseView tplView = PageCacheManager.getInstance().getView(pageId, objId);
                if (tplView == null)
                {
                    return null;
                }

                resultView = tplView.clone();
                resultView.viewId = tplView.viewId;

                JSONObject content = root.getJSONObject(objId);
                Iterator<String> contentIt = content.keys();
                while (contentIt.hasNext())
                {
                    String key = contentIt.next();
                    String value = content.getString(key);
                    resultView.getStyle().setAttribute(key, value);
                }

                resultView.setCacheStatus(false);
                resultView.build();
                resultView.getStyle().createNormalStyle();
                resultView.setViewTag(index);
                // Cached before the NewFastScrollList check, so a list is also found on the next
                // update.
                cacheView.put(index + objId, resultView);

                if (resultView instanceof NewFastScrollList)
                {
                    resultView.setModel(root.toString());
                    return resultView;
                }

                if (content.has("children"))
                {
                    JSONArray itemChildren = content.getJSONArray("children");

                    for (int j = 0; j < itemChildren.length(); j++)
                    {
                        BaseView childView = parseJsonModel(index,
                            itemChildren.getJSONObject(j));
                        if (childView != null)
                        {
                            childView.setParentView(resultView);
                            childView.renderView();
                            // New children are rendered and attached here, after their parent is
                            // built.
                            resultView.addView(childView);
                        }
                    }
                }

            }
            else
            {
                if (resultView instanceof NewFastScrollList)
                {
                    resultView.setModel(root.toString());
                    return resultView;
                }

                JSONObject content = root.getJSONObject(objId);
                Iterator<String> contentIt = content.keys();
                while (contentIt.hasNext())
                {
                    String key = contentIt.next();
                    String value = content.getString(key);
                    resultView.getStyle().setAttribute(key, value);
                }

                resultView.setCacheStatus(false);
                resultView.build();
                resultView.getStyle().createNormalStyle();
                resultView.renderView();

                if (content.has("children"))
                {
                    JSONArray itemChildren = content.getJSONArray("children");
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
        // If a JSONException occurs after cloning, the clone is returned possibly unbuilt and
        // uncached.
        return resultView;
    }

    /**
     * Clears items, cache and adapter on the UI thread, then setModel() posts the rebuild for a
     * later pass, so no cached view survives a refresh.
     */
    public void refresh(final String JsonData)
    {
        final String fJsonDataString = JsonData;
        ((FastActivity)context).runOnUiThread(new Runnable()
        {
            public void run()
            {
                vView.clear();
                cacheView.clear();
                adapter.clear();
                if (!StringUtil.isNull(fJsonDataString))
                {
                    setModel(fJsonDataString);
                }

            }
        });
    }

    public String invoke(BaseView obj, String methodName, String[] args)
    {
        Logcat.d("FastGallery", "invoke method: " + methodName);

        String result = null;

        try
        {
            // Looks up a public FastGallery method by name that takes one String and calls it on
            // obj with args[0]. For example, methodName "remove" with args {"{\"index\":1}"} calls
            // obj.remove with that JSON. args must hold at least one element, and an obj that is
            // not a FastGallery fails with a caught exception.
            Method method = FastGallery.class.getMethod(methodName, String.class);
            method.invoke(obj, args[0]);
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

    public void remove(String jsonData)
    {
        Log.d("FastGallery", "remove " + jsonData);
        try
        {
            JSONObject json = new JSONObject(jsonData);
            // Removes by adapter position on the UI thread. vView and cacheView keep the item, so
            // the next renderView() adds it back.
            final int pos = json.getInt("index");
            gallery.post(new Runnable()
            {
                public void run()
                {
                    adapter.remove(pos);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        catch (JSONException e)
        {
            // Malformed JSON or a missing index is only logged, and nothing is removed.
            Log.e("FastGallery", "bad json");
        }
    }

}
