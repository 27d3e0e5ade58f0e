/*
 * Shows a vertical Android ListView whose rows come from template views registered by type, fills
 * it from JSON models, and keeps it in scroll step with the views named in its linkage attribute.
 * build() must run before renderView() and setModel(), since it creates the ListView and parses
 * the linkage ids; renderView() applies the status style and attaches the one shared adapter.
 * setModel() picks a template from the first child's type and merges children into the adapter by
 * their index, while refresh() clears the adapter and reloads on the UI thread. The inner scroll
 * listener pushes the list's estimated offset to linked views, vsetscroll stops offsets received
 * through vScroll from being echoed back, and idle states at either edge fire end or top events.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.event.FastOnScrollListener;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.ListStyle;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OTEInfiniteScrollList extends BaseView implements FastOnScrollListener {

    protected int count;

    protected int firstItemIndex;

    protected int lastItemIndex;

    protected ListView verticalListView = null;

    /**
     * Single adapter that holds the row JSON objects and the template view; it is created once and
     * reused, and refresh only clears it.
     */
    protected FastInfiniteListAdapter adapter = new FastInfiniteListAdapter();

    /**
     * This instance, used as the event source when triggers fire from inside the listener
     * callbacks.
     */
    protected OTEInfiniteScrollList self = this;
    /**
     * getStyle caches the cast style here, so it stays null until style has been a ListStyle.
     */
    protected ListStyle styleTemp = null;

    protected String TAG = "FastInfiniteScrollList";

    protected EventTrigger eventTrigger;

    /**
     * Ids of the views whose vertical scroll follows this list, parsed from the comma-separated
     * linkage attribute; null when no linkage is set.
     */
    private String[] vlinkScroll = null;
    /**
     * Last known vertical offset in pixels; vScroll and the scroll listener both read it to
     * compute deltas and skip repeats.
     */
    private int vscrollPos = 0;
    /**
     * True only while vScroll moves the list itself, so the listener does not send that movement
     * back to the linked views.
     */
    private boolean vsetscroll = false;

    protected String scroll;

    /**
     * Template views keyed by their style type; a later view with the same type replaces the
     * earlier one.
     */
    protected Map<String, BaseView> templates = new HashMap<String, BaseView>();

    public OTEInfiniteScrollList(Context context) {
        this.context = context;
        tagName = "scrolllist";
        this.count = 0;
        this.event = new BaseEvent();
        this.eventTrigger = new EventTrigger();

    }

    @Override
    public ListStyle getStyle() {
        if (this.style instanceof ListStyle) {
            styleTemp = (ListStyle) this.style;
        }
        return styleTemp;
    }

    @Override
    public void setStyle(BaseStyle style) {
        // Styles that are not a ListStyle are ignored, and the previous style stays in place.
        if (style instanceof ListStyle) {
            this.style = style;
        }
    }

    @Override
    public View getView() {
        return verticalListView;
    }

    @Override
    public void addView(BaseView view) {
        Logcat.d("infinite list addView", "templates");
        // Children are not attached to the ListView; each one becomes a row template under its
        // type, and views without a type are dropped.
        String type = view.getStyle().getAttribute("type");
        if (!StringUtil.isNull(type)) {
            templates.put(type, view);
        }
    }

    public void addTemplate(String type, String tplStr) {
        Logcat.d("addTemplate", "type=" + type + ",tplStr=" + tplStr);

    }

    @Override
    public void build() {
        // The guard makes repeated build calls keep the same ListView and listener.
        if (isInstantiate == false) {
            verticalListView = new ListView(context);
            FastListOnScrollListener scrollListener = new FastListOnScrollListener();
            verticalListView.setOnScrollListener(scrollListener);
            String strLink = this.style.getAttribute("linkage");
            if (strLink != null && !strLink.equals("")) {
                strLink.trim();
                // Spaces are removed before splitting, so "a, b,c" becomes a, b and c.
                this.vlinkScroll = strLink.replaceAll(" ", "").split(",");
            }
            isInstantiate = true;
        }
    }

    @Override
    public void renderView() {
        String status = this.style.getBaseStyle().get("status");
        Map<String, String> usedStyle = this.style.getActionStyle(status);
        // Falls back to the normal sheet when no sheet exists for the current status.
        if (usedStyle == null) {
            usedStyle = this.style.getActionStyle("normal");
        }
        buildStyle(usedStyle);
        // A transparent selector hides the default highlight on the pressed row.
        verticalListView.setSelector(new ColorDrawable(0));

        String visiable = this.style.getBaseStyle().get("visibility");
        // Only the literal strings true and false change visibility; any other value leaves it as
        // it is.
        if (!StringUtil.isNull(visiable)) {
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
            setAbsoluteStyle(verticalListView);
        } else {
            setLinearStyle(verticalListView);
        }

        // Runs on every renderView, so the same adapter is attached again each time.
        verticalListView.setAdapter(adapter);
        Map<String, String> styleMap = new HashMap<String, String>();
        // Only the background image and color are passed to the shared background helpers.
        styleMap.put("backgroundimage", style.get("backgroundimage"));
        styleMap.put("backgroundcolor", style.get("backgroundcolor"));

        setBackgroundDrawable(verticalListView, styleMap);
        setBackgroundColor(verticalListView, styleMap);

        String divider = style.get("divider");
        // The value none removes row separators; any other value keeps the ListView default.
        if (divider != null && divider.equals("none")) {
            verticalListView.setDivider(null);
        }
    }

    @Override
    public void setModel(String jsonData) {
        try {
            // The model has one top-level key naming this list, such as
            // {"list1":{...,"children":[...]}}; only the first key is read.
            JSONObject rootObj = new JSONObject(jsonData);
            Iterator<String> rootIt = rootObj.keys();
            String rootObjId = "";
            if (rootIt.hasNext()) {
                rootObjId = rootIt.next();
            }
            JSONObject thisObject = rootObj.getJSONObject(rootObjId);
            this.updateStyle(thisObject.toString());

            JSONArray children = thisObject.getJSONArray("children");
            // The first child's type chooses the template for the whole list; an empty children
            // array throws here and lands in the catch.
            JSONObject tmpItemObj = children.getJSONObject(0);
            String itemType = tmpItemObj.getString("type");
            BaseView tplView = templates.get(itemType);
            if (tplView == null) {
                Logcat.d(TAG, "no template for type " + itemType);
                return;
            }
            // The template is bound only once, so later models whose first child has another type
            // keep the first template.
            if (adapter.getTplView() == null) {
                adapter.setTplView(tplView);
            }

            // Measures the template without limits, then estimates how many rows fit from the list
            // height and the template's em height; a 1000 px list with 120 px rows gives
            // ceil(8.33) = 9, and the result is written to the log.
            int itemWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int itemHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tplView.getView().measure(itemWidth, itemHeight);
            int itemMeasureHeight = EmConvertor.em2px(tplView.getStyle().getAttribute("height"));
            int listHeight = this.verticalListView.getHeight();
            float fVisiableCount = (float) listHeight / itemMeasureHeight;
            int visiableCount = (int) Math.ceil(fVisiableCount);
            Logcat.d(TAG, "itemMeasureHeight=" + itemMeasureHeight + ",listHeight=" + listHeight + "," +
                    "visiableCount" + visiableCount + ",fVisiableCount=" + fVisiableCount);

            for (int i = 0; i < children.length(); i++) {
                JSONObject itemObj = children.getJSONObject(i);
                // Each child carries its row position in index: a position already held is
                // replaced in place and any other is appended, so an index past the end still
                // lands at the end.
                int itemIndex = Integer.parseInt(itemObj.getString("index"));
                if (itemIndex < adapter.getCount()) {
                    adapter.modifyItemObject(itemIndex, itemObj);
                } else {
                    adapter.addItemObject(itemObj);
                }
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // The adapter is also notified after a parse error, so rows merged before the failure
            // are shown.
            adapter.notifyDataSetChanged();
        }
    }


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

    @Override
    public void onScroll() {
    }

    @Override
    public void vScroll(int x, int y) {
        Log.e(TAG, "vScroll x:" + x + " y:" + y);
        if (y != this.vscrollPos) {
            vsetscroll = true;
            this.scrollVertical(y - this.vscrollPos);
            vsetscroll = false;
            this.vscrollPos = y;
        }
    }


    /**
     * Passes the negated delta as both the total and the incremental motion.
     */
    private void scrollVertical(int y) {
        Log.e(TAG, "jz11 scrollVertical y:" + y);
        // AbsListView.trackMotionScroll is hidden, so it is called through reflection
        invokeMethod(verticalListView, "trackMotionScroll", new Object[]{-y, -y}, new Class[]{int.class, int.class});
    }

    /**
     * Looks the method up on the object's class and then on each superclass until it is found;
     * returns null when the object is null, the method is absent or the call throws.
     */
    private Object invokeMethod(Object object, String methodName, Object[] params, Class<?>[] types) {
        Object result = null;
        if (object != null) {
            Class<?> owner = object.getClass();
            Method method = null;
            // walk up the class hierarchy until the declared method is found
            while (owner != Object.class) {
                try {
                    method = owner.getDeclaredMethod(methodName, types);
                } catch (NoSuchMethodException | SecurityException e) {
                    owner = owner.getSuperclass();
                    continue;
                }
                break;
            }
            if (method != null) {
                // Needed because the method found may not be public.
                method.setAccessible(true);
                try {
                    result = method.invoke(object, params);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    Log.e(TAG, "the method is :" + method.getName());
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Links ListView callbacks to broadcasting the offset to linked views and to the edge events.
     */
    class FastListOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int currentPos = getScrollY(view);
            Logcat.d(TAG, "jz11 onScroll currentPos:" + currentPos + "  vscrollPos:" + vscrollPos);
            // The offset is sent only when it changed, did not come from vScroll, and linkage ids
            // exist; each id is looked up in the page cache for this page.
            if (vscrollPos != currentPos) {
                if (!vsetscroll && vlinkScroll != null) {
                    vscrollPos = currentPos;
                    for (String scrollid : vlinkScroll) {
                        BaseView scctview = PageCacheManager.getInstance().getView(pageId, scrollid);
                        scctview.vScroll(0, vscrollPos);
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Both checks run, so a list whose rows all fit on screen fires end and then top
                // in the same idle state.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    onScrollToEnd();
                }
                if (view.getFirstVisiblePosition() == 0) {
                    onScrollToTop();
                }
            }
        }

    }

    /**
     * Estimates the pixel offset by taking every row to be as tall as the first visible child: row
     * 3 first visible, 100 px high, with top -40 gives 3*100 + 40 = 340; returns 0 when no rows
     * are laid out.
     */
    public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        return firstVisiblePosition * c.getHeight() - top;
    }

    /**
     * Can be called from any thread: it posts to the UI thread, where the adapter is cleared and,
     * when the data is not empty, reloaded through setModel; the context must be a FastActivity
     * for the cast to succeed.
     */
    public void refresh(final String JsonData) {
        Logcat.d(this.TAG, "refresh=" + JsonData);
        final String fJsonDataString = JsonData;
        ((FastActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
                if (!StringUtil.isNull(fJsonDataString)) {
                    setModel(fJsonDataString);
                }
            }
        });
    }

    @Override
    public String invoke(BaseView view, String func, String[] params) {
        Logcat.d("FastScrollList", "invoke method: " + func);
        Logcat.d("TEST", "verticalListView:" + verticalListView);
        String retval = null;
        try {
            Method mm = OTEInfiniteScrollList.class.getMethod(func, String.class);
            mm.invoke(view, params[0]);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return retval;
    }

}
