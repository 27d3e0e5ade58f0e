/*
 * A FastInfiniteScrollList that can snap its vertical list to the nearest item when scrolling
 * stops and reports the resulting item index through its event trigger. build installs a scroll
 * listener on verticalListView. That listener records the first visible item and, when the list
 * becomes idle, may realign the list and then fire the event. scrollTo, which can be reached by
 * name through invoke, selects an item given in JSON.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.os.Handler;
import android.widget.AbsListView;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FastAlignableScrollList extends FastInfiniteScrollList {

    protected FastAlignableScrollList self = this;
    private int itemHeight = -1;
    private int mfirstVisibileItem = -1;
    /**
     * Created on the constructing thread's looper; scrollTo posts its delayed selection here.
     */
    private Handler handle = new Handler();

    protected String TAG = "FastAlignableScrollList";

    public FastAlignableScrollList(Context context) {
        super(context);
        this.tagName = "scrolllist";
        event = new BaseEvent();
        eventTrigger = new EventTrigger();
    }

    @Override
    public void build() {
        super.build();
        FastListOnScrollListener onScrollListener = new FastListOnScrollListener();
        verticalListView.setOnScrollListener(onScrollListener);
    }

    @Override
    public BaseEvent getEvent() {
        return event;
    }

    /**
     * Expects JSON such as {"index":"3"}. A parse error, a missing key or a bad number is caught
     * and printed, and nothing is scheduled. Otherwise the selection and redraw run 250 ms later.
     */
    public void scrollTo(String JsonData) {
        try {
            final JSONObject jsonObject = new JSONObject(JsonData);
            String index = jsonObject.getString("index");

            if (!StringUtil.isNull(index)) {
                final int pos = Integer.parseInt(index);
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        verticalListView.setSelection(pos);
                        verticalListView.invalidate();
                    }
                }, 250);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public String invoke(BaseView view, String method, String[] args) {
        Logcat.d("FastScrollList", "invoke");
        String result = null;
        try {
            // Looks up a public method with one String parameter named by method, for example
            // scrollTo, and calls it on view with the first argument; result is never assigned, so
            // null is returned.
            FastAlignableScrollList.class.getMethod(method, String.class).invoke(view, args[0]);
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

    class FastListOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int arg1, int arg2, int arg3) {
            // Only the first visible position is kept; the other counts are ignored.
            mfirstVisibileItem = arg1;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // 0 is the idle state, so alignment and the event happen only once the list stops.
            if (scrollState == 0) {

                String alignToItem = style.getBaseStyle().get("aligntoitem");
                int index = mfirstVisibileItem;
                if (alignToItem != null && alignToItem.equals("true")) {
                    if (verticalListView.getChildAt(0) == null) {
                        return;
                    }
                    // Measured once from the first child and cached, so every item is treated as
                    // having that height.
                    if (itemHeight == -1) {
                        itemHeight = verticalListView.getChildAt(0).getHeight();
                    }
                    if (itemHeight <= 0) {
                        return;
                    }
                    int top = verticalListView.getChildAt(0).getTop();
                    // Example: with itemHeight 100, top -60 means more than half of the first item
                    // is hidden, so the next index is selected; top -40 keeps the current index.
                    if (Math.abs(top) > itemHeight / 2) {
                        index++;
                    }
                    verticalListView.setSelection(index);
                }

                Map<String, String> param = new HashMap<String, String>();
                param.put("index", "" + index);

                // Sent with the snapped index, or with the raw first visible index when alignment
                // is off; the early returns above skip it.
                eventTrigger.onTriggerEvent(context, self, 22, param);
            }

        }

    }
}
