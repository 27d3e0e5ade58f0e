/*
 * Shows a JSON-driven scrolling list. build creates a ListView wired to a FastInfiniteListAdapter
 * and a scroll listener, renderView applies the list style, and setModel feeds row objects into
 * the adapter. Views given to addView become row templates keyed by their "type" attribute, or a
 * footer below the rows when that type is "footer". setModel takes the row type from the first
 * child, installs that template in the adapter once, and then merges or appends each child by its
 * "index". When scrolling stops at the last or first position, the list fires an event through
 * EventTrigger; refresh clears the rows and reloads them on the UI thread.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.event.FastOnScrollListener;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.ListStyle;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastInfiniteScrollList extends BaseView implements FastOnScrollListener{

    protected FastInfiniteListAdapter adapter = new FastInfiniteListAdapter();
    protected ListView verticalListView;

    protected int firstItemIndex;
    protected int lastItemIndex;
    protected int count;
    protected String scroll;
    protected FastInfiniteScrollList self = this;
    protected ListStyle styleTemp = null;
    protected String TAG = "FastInfiniteScrollList";
    
    protected EventTrigger eventTrigger;
    /**
     * Row templates keyed by the "type" attribute. A later view with the same type replaces the
     * earlier one, and setModel looks the row type up here.
     */
    protected Map<String, BaseView> templates = new HashMap<String, BaseView>();
    BaseView footerView;

    public FastInfiniteScrollList(Context context) {
        this.context = context;
        this.tagName = "scrolllist";
        this.count = 0;
        event = new BaseEvent();
        eventTrigger = new EventTrigger();
    }

    /**
     * Returns the style only while it is a ListStyle. Otherwise it returns whatever styleTemp kept
     * from an earlier call, which is null if the style was never a ListStyle.
     */
    public ListStyle getStyle() {
    	if(style instanceof ListStyle){
    		styleTemp = (ListStyle)style;
    	}
        return styleTemp;
    }

    public void setStyle(BaseStyle style) {
    	if(style instanceof ListStyle){
    		this.style = style;
    	}
    }

    public View getView() {
        return this.verticalListView;
    }
    
    public void addView(BaseView view) {
    	Logcat.d("infinite list addView", "templates");
    	// A view with an empty "type" becomes neither a template nor a footer and is dropped.
    	String type = view.getStyle().getAttribute("type");
    	if(!StringUtil.isNull(type)){
    		if(type.equals("footer")){
    			if(view.getView()!=null){
    			footerView = view;
    			// The footer is wrapped in a holder that matches the list width and wraps its
    			// height. verticalListView must already exist here, so build has to run before a
    			// footer is added.
    			LinearLayout footerViewHolder = new LinearLayout(context);
    			footerViewHolder.setLayoutParams(new AbsListView.LayoutParams(
    					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    			footerViewHolder.addView(view.getView());
    			verticalListView.addFooterView(footerViewHolder);
    			}
    		}else{
        		templates.put(type, view);
    		}
    	}
    }
    
    public void addTemplate(String type, String tplStr){
    	Logcat.d("addTemplate", "type="+type+",tplStr="+tplStr);
    }
    
    private void setFooterModel(JSONObject jsonData){
    	// Without a footer view set by addView there is nothing to update.
    	if(footerView==null){
    		return;
    	}
    	// Wraps the data under the footer's id as a one-key object: id "ft" and data
    	// {"text":"more"} give {ft:{"text":"more"}}.
    	String jsonDataStr = "{"+footerView.getId()+":"+jsonData.toString()+"}";
    	footerView.setModel(jsonDataStr);
    }
    
    public void build() {
        // Guarded by isInstantiate, so repeated calls keep the same ListView, listener and
        // adapter.
        if (!this.isInstantiate) {
        	verticalListView = new ListView(context);
            FastListOnScrollListener onScrollListener = new FastListOnScrollListener();
            verticalListView.setOnScrollListener(onScrollListener);
            verticalListView.setAdapter(adapter);
            
            isInstantiate = true;
        }
    }

    public void renderView() {
        
        // Uses the action style for the current "status", falling back to "normal" when the status
        // has none.
        String status = this.style.getBaseStyle().get("status");

        Map<String, String> usedStyle = this.style.getActionStyle(status);

        if (usedStyle == null) {
            usedStyle = this.style.getActionStyle("normal");
        }

        this.buildStyle(usedStyle);
        verticalListView.setSelector(new ColorDrawable(0));
        verticalListView.setVerticalScrollBarEnabled(false);
        String scrollBarStr = this.style.getAttribute("scrollbar");
        if (!StringUtil.isNull(scrollBarStr)) {
            if (scrollBarStr.equals("visible")) {
                verticalListView.setVerticalScrollBarEnabled(true);
            }
        }

        // 获取初始显示与隐藏标识
        String visiable = this.style.getBaseStyle().get("visibility");
        // Only "true" and "false" change visibility; any other value leaves the ListView as it
        // was.
        if (!StringUtil.isNull(visiable)) {
            // 如果visible为false表明该视图要被隐藏
            if (visiable.equals("true")) {
                this.getView().setVisibility(View.VISIBLE);
            } else if (visiable.equals("false")) {
                this.getView().setVisibility(View.GONE);
            }
        }
    }

    protected void buildStyle(Map<String, String> style) {
    	Logcat.d("list buildStyle", "list buildStyle");
        if (isAbsoluteLayout()) {
            this.setAbsoluteStyle(verticalListView);
        } else {
            this.setLinearStyle(verticalListView);
        }

        Map<String, String> styleMap = new HashMap<String, String>();
        styleMap.put("backgroundimage", style.get("backgroundimage"));
        styleMap.put("backgroundcolor", style.get("backgroundcolor"));
        this.setBackgroundDrawable(verticalListView, styleMap);
        this.setBackgroundColor(verticalListView, styleMap);

        String divider = style.get("divider");
        if (divider != null) {
            // Only "none" removes the divider; any other value keeps the ListView default.
            if (divider.equals("none")) {
                verticalListView.setDivider(null);
            }
        }

    }
    public void setModel(String jsonData) {
        try {
            JSONObject rootObj = new JSONObject(jsonData);
            Iterator<String> rootIt = rootObj.keys();
            String rootObjId = "";
            if (rootIt.hasNext()) {
                rootObjId = rootIt.next();
            }
            // The first key of the root names this view, and its value carries the style fields
            // and the "children" rows. An empty root leaves the key "", so getJSONObject throws
            // and the catch below handles it.
            JSONObject thisObject = rootObj.getJSONObject(rootObjId);

            this.updateStyle(thisObject.toString());
            JSONArray children = thisObject.getJSONArray("children");
            
            // The type of the first child decides how the whole batch is handled: either every
            // child goes to the footer or every child is a row. An empty children array throws
            // here and lands in the catch.
            JSONObject tmpItemObj =  children.getJSONObject(0);
            String itemType = tmpItemObj.getString("type");
            if(!itemType.equals("footer")){
            BaseView tplView = templates.get(itemType);
            // The template is set only once, so later batches keep rendering with the first
            // template even if their type differs.
            if(adapter.getTplView()==null){
            	adapter.setTplView(tplView);
            }
            // Estimates how many rows fit and only logs the result. With a list of 600 px and a
            // template height of 100 px the ratio is 6.0, which gives 6; with 650 px the ratio is
            // 6.5, which ceils to 7.
            int itemWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int itemHeight =  View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tplView.getView().measure(itemWidth, itemHeight); 
            int itemMeasureHeight = EmConvertor.em2px(tplView.getStyle().getAttribute("height"));
            
            int listHeight = verticalListView.getHeight();
            
            float fVisiableCount = (float)listHeight/(float)itemMeasureHeight;
            int visiableCount = (int)Math.ceil((double)fVisiableCount);
            Logcat.d(TAG, "itemMeasureHeight="+itemMeasureHeight+",listHeight="
            		+listHeight+",visiableCount"+visiableCount+",fVisiableCount="+fVisiableCount);
            }
            for(int i=0;i<children.length(); i++){
            	JSONObject itemObj = children.getJSONObject(i);
            	
                if(itemType.equals("footer")){
                	setFooterModel(itemObj);
                	continue;
                }
                
                // Rows are placed by their "index" field and not by array order. An index below
                // the row count merges into that row; any other index appends, so index 7 on a
                // 5-row list becomes row 5.
                int itemIndex = Integer.parseInt(itemObj.getString("index"));
                
                if(itemIndex < adapter.getCount()){
                	adapter.modifyItemObject(itemIndex, itemObj);
                }else{
                	adapter.addItemObject(itemObj);
                }
                
            }
            
            // Notifies once after the whole batch. The catch notifies too, so rows added before a
            // JSONException still show.
            adapter.notifyDataSetChanged();
            
        } catch (JSONException e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }

    }

    class FastListOnScrollListener implements AbsListView.OnScrollListener{

        public void onScroll(AbsListView view, int arg1, int arg2, int arg3) {
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only the idle state is checked, so each edge event fires when scrolling comes to
            // rest, not during a fling.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                Logcat.d(TAG, "view.getLastVisiblePosition: " + view.getLastVisiblePosition() + ", view.getCount(): " + view.getCount());
                //当前列表滚动状态已经停止滚动
                //判断是否滚动到底部
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    onScrollToEnd();
                }

                //判断是否滚动到顶部
                if(view.getFirstVisiblePosition() == 0) {
                    onScrollToTop();
                }
            }
        }
    }

    public void onScrollToEnd() {
        Logcat.d(TAG, "scroll to end");
        eventTrigger.onTriggerEvent(context, self, 12, null);
    }

    //下拉刷新滚动到顶端
    public void onScrollToTop(){
        Logcat.d(TAG, "scroll to top");
        eventTrigger.onTriggerEvent(context, self, 27, null);
    }

    public void onScroll() {
        //暂时不用
    }
    
/**
 * Runs on the UI thread because it changes the adapter, and context must be a FastActivity for the
 * cast. Data that StringUtil.isNull accepts leaves the rows cleared without a notifyDataSetChanged
 * call.
 */
public void refresh(String JsonData){
	final String fJsonDataString = JsonData;
	((FastActivity)context).runOnUiThread(
            			new Runnable() {
        					public void run() {
        						adapter.clear();
        						if(!StringUtil.isNull(fJsonDataString)){
        							setModel(fJsonDataString);
        						}
        					}
        					});
    }
    
    /**
     * call custom native interface 
     */
    public String invoke(BaseView view, String method, String[] paramValue) {
    	Logcat.d("FastScrollList", "invoke method: " + method);
    	String resultString = null;
    	Logcat.d("TEST", "verticalListView:" + verticalListView);
    	try{
    		// Finds a public method of FastInfiniteScrollList by name that takes one String, such
    		// as "refresh", and calls it on view with paramValue[0]. Reflection failures are
    		// printed, and the returned value is always null whatever the method returns.
    		FastInfiniteScrollList.class.getMethod(method, String.class).invoke(view, paramValue[0]);
    	} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
    	
    	
        return resultString;
    }

}
