/*
 * Wraps a BesPackage dial widget as a page view that is driven by JSON from the script side. build
 * creates the widget. renderView reads the id and the left/top style attributes and may register
 * the view in the page cache. setModel and setSelected look up their data under that id, so build
 * and renderView must both run before either of them. Selections made on the widget come back
 * through onSelect and go to the event trigger. invoke lets the bridge call a method such as
 * setModel or setSelected by name with one string argument.
 */
package com.huawei.fast.bes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.event.FastOnSelectListener;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;
import com.huawei.fast.view.BaseView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BesPackageView extends BaseView implements FastOnSelectListener {
    private String TAG = "BesPackageView";
    private static String[] circleInfo = new String[3];

    private BesPackage besPackage;

    private EventTrigger eventTrigger;

    public BesPackageView(Context context) {
        this.context = context;
        tagName = "bespackage";
        event = new BaseEvent();
        eventTrigger = new EventTrigger();
    }

    @Override
    public BaseStyle getStyle() {
        return style;
    }

    @Override
    public void setStyle(BaseStyle style) {
        this.style = style;
    }

    @Override
    public BaseEvent getEvent() {
        return event;
    }

    @Override
    public View getView() {
        return besPackage;
    }

    @Override
    @SuppressLint("NewApi")
    public void build() {
        // Guarded so that repeated build calls reuse the same widget and listener instead of
        // replacing the view that getView returns.
        if (!isInstantiate) {
            besPackage = new BesPackage(context);
            besPackage.setOnSelectListener(this);
            isInstantiate = true;
        }
    }

    @Override
    public void renderView() {
        // viewId is the key that setModel and setSelected later read from their JSON, and it is
        // also the cache key for this view, so renderView must run before them.
        viewId = style.getAttribute("id");

        // A view is cached only when its id is non-empty and caching is enabled for this page.
        if (!viewId.equals("") && bCache) {
            PageCacheManager.getInstance().cacheView(pageId, this);
        }
        String leftStr = style.getAttribute("left");
        if (!StringUtil.isNull(leftStr)) {
            // The cast assumes the widget's current layout params are FrameLayout params. Margins
            // are changed in place, and a value such as "2em" is converted to pixels.
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) besPackage.getLayoutParams();
            fl.leftMargin = EmConvertor.em2px(leftStr);
        }
        String topStr = style.getAttribute("top");
        if (!StringUtil.isNull(topStr)) {
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) besPackage.getLayoutParams();
            fl.topMargin = EmConvertor.em2px(topStr);
        }

    }

    @Override
    public void setModel(String jsonData) {
        try {
            String text1 = "";
            String text2 = "";
            String text3 = "";

            // Expects {viewId: {circle_outer: {text: [...], info: ...}, circle_middle: {...},
            // circle_inner: {...}}}. A missing circle or text array throws and skips the remaining
            // circles, while circles already handled keep their new text.
            JSONObject rootObj = new JSONObject(jsonData);
            JSONObject packageObj = rootObj.getJSONObject(viewId);

            JSONObject circleOuterObj = packageObj.getJSONObject("circle_outer");
            JSONArray outerTextArray = circleOuterObj.getJSONArray("text");
            // info is optional, and when it is absent the matching string stays empty.
            if(circleOuterObj.has("info")){
                text1 = circleOuterObj.getString("info");
            }
            besPackage.getDish("circle_outer").setText(outerTextArray);

            JSONObject circleMidObj = packageObj.getJSONObject("circle_middle");
            JSONArray midTextArray = circleMidObj.getJSONArray("text");
            if(circleMidObj.has("info")){
                text2 = circleMidObj.getString("info");
            }

            besPackage.getDish("circle_middle").setText(midTextArray);

            JSONObject circleInnerObj = packageObj.getJSONObject("circle_inner");
            JSONArray innerTextArray = circleInnerObj.getJSONArray("text");
            if(circleInnerObj.has("info")){
                text3 = circleInnerObj.getString("info");
            }

            besPackage.getDish("circle_inner").setText(innerTextArray);

            // The three info strings are passed together in outer, middle, inner order.
            BesPackageEventCover.setTextInfo(text1, text2, text3);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelect(Map<String, String> param) {
        // The widget's selection map is passed through unchanged with event code 17.
        eventTrigger.onTriggerEvent(context, this, 17, param);

    }

    public void setSelected(String jsonData) {
        try {
            final JSONObject jsObj = new JSONObject(jsonData);
            JSONObject data = jsObj.getJSONObject(viewId);

            // The key is read as spelled here, "cicle". Both values arrive as strings and are
            // parsed to ints only when the posted runnable runs on the widget's thread.
            final String circleStr = data.getString("cicle");
            final String indexStr = String.valueOf(data.getString("index"));
            besPackage.post(new Runnable() {
                @Override
                public void run() {
                    besPackage.setSelected(Integer.parseInt(circleStr), Integer.parseInt(indexStr));
                }
            });

        } catch (JSONException e) {
            Log.e(TAG, "setSelected failed, bad json");
        }
    }

    @Override
    public String invoke(BaseView view, String method, String args[]) {
        Logcat.d("Flowcontainer", "invoke");
        String result = null;
        try {
            // Only BesPackageView's public methods that take a single String can match, and only
            // args[0] is passed. The call goes to the view argument, not to this. The result is
            // always null, because failures are only printed.
            Class cls = BesPackageView.class;
            Method md = cls.getMethod(method, new Class[] { java.lang.String.class });
            md.invoke(view, new Object[] { args[0] });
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
