/*
 * Builds one list row as a frame layout when its layout is absolute and as a linear layout
 * otherwise, styles it, and handles touch by switching between the press and base styles and
 * firing a tap event on release. build() must run first, because renderView(), addView() and the
 * style code write to whichever layout it created. setListItemStyle() sizes the row with layout
 * params that fit its parent type and caches it by id, and setModel2() hands each child's JSON to
 * the child view with the same id. clone() copies style only, while clone2() also builds the copy
 * and clones the children into it.
 */
package com.huawei.fast.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.ContainerStyle;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OTEListItem extends BaseView {

    /**
     * Created on the first renderView and attached to whichever layout exists.
     */
    private ItemOnTouchListener onTouchListener;
    /**
     * After build, exactly one of the two layouts is set, chosen by the layout attribute; getView
     * and addView prefer the linear one.
     */
    private FastLinearLayout itemLinearLayout = null;
    private FastFrameLayout itemFrameLayout = null;
    private final FastFrameLayout innerFrameLayout = null;

    private ContainerStyle styleTemp = null;
    private final OTEListItem self = this;
    /**
     * Set by onScroll on any nonzero movement and cleared by resetScrollState; the click listener
     * reads it only to log it.
     */
    private boolean isScrolling = false;
    private boolean isHorizontal = false;
    private final EventTrigger eventTrigger;

    public OTEListItem(Context context) {

        this.context = context;
        tagName = "list-item";
        this.event = new BaseEvent();
        this.eventTrigger = new EventTrigger();

    }

    @Override
    public View.OnTouchListener getOnTouchListener() {
        return onTouchListener;
    }

    public boolean isHorizontal() {
        return isHorizontal;
    }

    public void setHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    @Override
    public ContainerStyle getStyle() {
        if (this.style instanceof ContainerStyle) {
            styleTemp = (ContainerStyle) this.style;
        }
        return styleTemp;
    }

    @Override
    public void setStyle(BaseStyle style) {
        if (style instanceof ContainerStyle) {
            this.style = style;
        }
    }

    @Override
    public BaseEvent getEvent() {
        return event;
    }

    /**
     * Returns null until build has run.
     */
    @Override
    public View getView() {
        if (this.itemLinearLayout != null) {
            return itemLinearLayout;
        }
        return itemFrameLayout;
    }

    @Override
    public void addView(BaseView view) {
        // The child is first registered with the base view, then its Android view is added to the
        // current layout, and it takes this row's fatherScrollId.
        super.addView(view);
        if (itemLinearLayout != null) {
            this.itemLinearLayout.addView(view.getView());
        } else {
            this.itemFrameLayout.addView(view.getView());
        }
        view.setFatherScrollId(this.fatherScrollId);
    }

    @Override
    public void build() {
        if (this.isInstantiate == false) {
            // Only the exact value absolute gives a frame layout; any other value gives a linear
            // one.
            if (this.style.getAttribute("layout").equals("absolute")) {
                this.itemFrameLayout = new FastFrameLayout(context);
            } else {
                itemLinearLayout = new FastLinearLayout(context);
            }
        }
        this.isInstantiate = true;
    }

    @Override
    public void renderView() {
        super.renderView();
        String status = style.getBaseStyle().get("status");

        Map<String, String> usedStyle = style.getActionStyle(status);

        if (usedStyle == null) {

            usedStyle = style.getActionStyle("normal");
        }
        buildStyle(usedStyle);

        // The guard keeps a single touch listener across repeated renders.
        if (onTouchListener == null) {
            onTouchListener = new ItemOnTouchListener();
            if (itemLinearLayout != null) {
                this.itemLinearLayout.setOnTouchListener(onTouchListener);
            } else {
                this.itemFrameLayout.setOnTouchListener(onTouchListener);
            }
        }
    }

    public void triggerOnTapEvent() {

        if (event != null) {
            String onClickEvent = event.getEvent("ontap");
            if (!StringUtil.isNull(onClickEvent)) {
                Logcat.d("ListItem onClick", String.valueOf(this.event));
                Map<String, String> param = new HashMap<String, String>();
                param.put("listItemPosition", String.valueOf(this.listItemPosition));
                eventTrigger.onTriggerEvent(context, this.self, 0, param);
            }
        }
    }

    private void buildStyle(Map<String, String> style) {
        // 修改border、背景
        String layout = style.get("layout");

        // Orientation applies only to the linear layout; values other than vertical or horizontal
        // leave it unchanged.
        if (!layout.equals("")) {
            if (layout.equals("vertical")) {
                itemLinearLayout.setOrientation(LinearLayout.VERTICAL);
            } else if (layout.equals("horizontal")) {
                itemLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
        }

        Map<String, String> styleMap = new HashMap<String, String>();
        styleMap.put("backgroundimage", style.get("backgroundimage"));
        styleMap.put("backgroundcolor", style.get("backgroundcolor"));

        if (itemLinearLayout != null) {
            setBackgroundColor(itemLinearLayout, styleMap);
            setBackgroundDrawable(itemLinearLayout, styleMap);
        } else {
            setBackgroundColor(itemFrameLayout, styleMap);
            setBackgroundDrawable(itemFrameLayout, styleMap);
        }

        // Borders are parsed only for the linear layout.
        if (itemLinearLayout != null) {
            itemLinearLayout.parseBorderParam(style);
        }

        // Runs on every style change, including each press and release, so the layout params and
        // the id cache are applied again each time.
        setListItemStyle();
    }

    public void setListItemStyle() {
        viewId = style.getAttribute("id");
        // Rows with an id are cached per page, so PageCacheManager can return them by page and id.
        if (!viewId.equals("")) {
            PageCacheManager.getInstance().cacheView(pageId, this);
        }

        // The default -1 is MATCH_PARENT; auto maps to -2, which is WRAP_CONTENT, fullfill and
        // fill map to -1, and any other value is converted from em to px.
        int width = -1;
        int height = -1;
        String widthStr = style.getAttribute("width");
        boolean bFlag;
        bFlag = (widthStr != null && !widthStr.equals(""));
        if (bFlag) {

            if (widthStr.equals("auto")) {
                width = -2;
            } else if (widthStr.equals("fullfill") || widthStr.equals("fill")) {
                width = -1;
            } else {
                width = EmConvertor.em2px(widthStr);
            }

        }

        String heightStr = style.getAttribute("height");
        bFlag = (heightStr != null && !heightStr.equals(""));
        if (bFlag) {
            if (heightStr.equals("auto")) {
                height = -2;
            } else if (heightStr.equals("fullfill") || heightStr.equals("fill")) {
                height = -1;
            } else {

                height = EmConvertor.em2px(heightStr);
            }

        }

        BaseView parentView = getParentView();
        // Rows in NewFastHorizontalScrollList or FastList get Linear or Frame params; rows under
        // any other parent get AbsListView params, the type a ListView row needs.
        if (parentView instanceof NewFastHorizontalScrollList || parentView instanceof FastList) {
            if (itemLinearLayout != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                itemLinearLayout.setLayoutParams(layoutParams);
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                itemFrameLayout.setLayoutParams(layoutParams);
            }

        } else {
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, height);
            if (itemLinearLayout != null) {
                itemLinearLayout.setLayoutParams(layoutParams);
            } else {
                itemFrameLayout.setLayoutParams(layoutParams);
            }

        }
    }

    @Override
    public void setModel2(JSONObject jsonDataObj) {

        try {

            JSONObject thisObject = jsonDataObj;
            this.updateStyle(thisObject.toString());

            // The style is updated even when there are no children, and then the method stops.
            if (!thisObject.has("children")) {
                return;
            }

            JSONArray children = thisObject.getJSONArray("children");

            for (int i = 0; i < children.length(); i++) {
                JSONObject childObj = children.getJSONObject(i);
                // Each child object is keyed by the child's id, as in {"title":{...}}; only the
                // first key is used, and unknown ids are skipped.
                String childId = "";
                Iterator<String> childIt = childObj.keys();
                if (childIt.hasNext()) {
                    childId = childIt.next();
                }

                BaseView childView = this.getChildViewById(childId);
                if (childView != null) {
                    childView.setModel2(childObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public BaseView clone() {

        OTEListItem item = new OTEListItem(context);
        item.setPageId(this.pageId);
        ContainerStyle bStyle = new ContainerStyle();
        super.cloneStyle(bStyle, item);
        bStyle.addActionStyleSheet("press", this.style.getActionStyle("press"));
        item.setParentView(getParentView());
        return item;
    }

    @Override
    public BaseView clone2() {
        OTEListItem item = new OTEListItem(context);
        item.setPageId(this.pageId);
        ContainerStyle bStyle = new ContainerStyle();
        super.cloneStyle(bStyle, item);
        bStyle.addActionStyleSheet("press", this.style.getActionStyle("press"));
        item.setParentView(getParentView());
        item.build();
        this.cloneChild(item);
        return item;
    }

    /**
     * Only logs the current scrolling flag.
     */
    class ItemOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Logcat.d("ListItem", "isScrolling=" + isScrolling);
        }

    }

    class ItemOnTouchListener implements View.OnTouchListener {
        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Logcat.d("List Item onTouch", String.valueOf(event));
            Map<String, String> pressStyle = null;
            // Down applies the press sheet, up restores the base style and fires the tap, and
            // cancel restores the base style without a tap; other actions such as move change
            // nothing.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressStyle = self.style.getActionStyle("press");
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                pressStyle = self.style.getBaseStyle();
                self.triggerOnTapEvent();
            }
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                pressStyle = self.style.getBaseStyle();
            }

            if (pressStyle != null) {
                buildStyle(pressStyle);
            }
            // Returning true consumes the whole gesture, so the row keeps receiving its up and
            // cancel events.
            return true;
        }

    }

    public void onScroll(MotionEvent event1, MotionEvent event2, float dx, float dy) {
        // Any nonzero movement on either axis marks the row as scrolling.
        if (Math.abs(dx) > 0 || Math.abs(dy) > 0) {
            this.isScrolling = true;
        }
    }

    public void resetScrollState() {
        this.isScrolling = false;
    }

}
