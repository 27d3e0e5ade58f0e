/*
 * Implements a "list-item" row container. build() creates a frame layout when the style's layout
 * attribute is "absolute" and a linear layout otherwise, and getView, addView and the styling code
 * all act on whichever of the two exists. renderView picks the action style named by the "status"
 * base-style value, falling back to "normal". It then applies layout, background, border and size,
 * and installs one touch listener. That listener swaps in the press style on down, restores the
 * base style on up or cancel, and fires "ontap" on up with the row position. setModel2 routes JSON
 * data to child views by id; clone and clone2 copy style and parent, and clone2 also builds the
 * clone and copies children.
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

public class FastListItem extends BaseView
{
    /**
     * Created once, on the first renderView, and attached to whichever layout build() made.
     */
    private ItemOnTouchListener onTouchListener;
    private FastLinearLayout itemLinearLayout = null;
    private FastFrameLayout itemFrameLayout = null;
    private FastFrameLayout innerFrameLayout = null;
    /**
     * Last ContainerStyle seen by getStyle; if style is later of another type, getStyle keeps
     * returning this earlier value, or null if none was seen.
     */
    private ContainerStyle styleTemp = null;
    private FastListItem self = this;
    /**
     * Set by onScroll on any nonzero movement and cleared by resetScrollState; in this class it is
     * only read for logging in ItemOnClickListener.
     */
    private boolean isScrolling = false;
    /**
     * Only stored and returned here; nothing in this class reads it for layout.
     */
    private boolean isHorizontal = false;
    private EventTrigger eventTrigger;

    public FastListItem(Context context)
    {
        super();
        this.context = context;
        this.tagName = "list-item";
        this.event = new BaseEvent();
        this.eventTrigger = new EventTrigger();
    }

    @Override
    public View.OnTouchListener getOnTouchListener()
    {
        return onTouchListener;
    }

    public boolean isHorizontal()
    {
        return isHorizontal;
    }
    

    public void setHorizontal(boolean isHorizontal)
    {
        this.isHorizontal = isHorizontal;
    }

    @Override
    public ContainerStyle getStyle()
    {
        if (style instanceof ContainerStyle)
        {
            styleTemp = (ContainerStyle) this.style;
        }

        return styleTemp;
    }

    @Override
    public void setStyle(BaseStyle style)
    {
        // Any style that is not a ContainerStyle is ignored, and the current style is kept.
        if (style instanceof ContainerStyle)
        {
            this.style = style;
        }
    }

    @Override
    public BaseEvent getEvent()
    {
        return event;
    }

    @Override
    public View getView()
    {
        // Before build() both layouts are null, so this returns null.
        if (itemLinearLayout != null)
        {
            return itemLinearLayout;
        }
        else
        {
            return itemFrameLayout;
        }
    }
    
    @Override
    public void addView(BaseView view)
    {
    	super.addView(view);
    	
        if (itemLinearLayout != null)
        {
            itemLinearLayout.addView(view.getView());
        }
        else
        {
            itemFrameLayout.addView(view.getView());
        }
        
        // The child inherits this item's fatherScrollId.
        view.setFatherScrollId(this.fatherScrollId);
    }

    @Override
    public void build()
    {
        // The isInstantiate guard keeps repeated build() calls from replacing a layout that may
        // already hold children.
        if (!this.isInstantiate)
        {
            if (style.getAttribute("layout").equals("absolute"))
            {
                itemFrameLayout = new FastFrameLayout(this.context);
            }
            else
            {
                itemLinearLayout = new FastLinearLayout(this.context);
            }
        }
        this.isInstantiate = true;
    }

    @Override
    public void renderView()
    {
        super.renderView();
        // The base style's "status" value names the action sheet to use; when no sheet has that
        // name, the "normal" sheet is used.
        String status = style.getBaseStyle().get("status");
        Map<String, String> usedStyle = style.getActionStyle(status);
        if (usedStyle == null)
        {
            usedStyle = style.getActionStyle("normal");
        }

        buildStyle(usedStyle);

        // set events listener
        if (onTouchListener == null)
        {
            onTouchListener = new ItemOnTouchListener();

            if (itemLinearLayout != null)
            {
                itemLinearLayout.setOnTouchListener(onTouchListener);
            }
            else
            {
                itemFrameLayout.setOnTouchListener(onTouchListener);
            }
        }
    }

    public void triggerOnTapEvent()
    {
        // 判断有无触发事件,有则触发
        if (event != null)
        {
            // ontap事件
            String onClickEvent = event.getEvent("ontap");

            // Rows with no "ontap" handler return here, so the touch listener still restyles them
            // but fires nothing.
            if (StringUtil.isNull(onClickEvent))
            {
                return;
            }

            Logcat.d("ListItem onClick", String.valueOf(this.event));
            Map<String, String> param = new HashMap<String, String>();
            // listItemPosition is the value the adapter stamps in getView, so the event carries
            // the row's current index.
            param.put("listItemPosition", String.valueOf(listItemPosition));
            // 触发事件
            eventTrigger.onTriggerEvent(context, self, 0, param);
        }
    }

    /**
     * 根据样式设置布局方向、背景和边框
     * 
     * @param style Map<String,String>
     */
    private void buildStyle(Map<String, String> style)
    {
        // 对layout进行处理
        String layout = style.get("layout");
        // An empty layout value leaves the orientation unchanged; only "vertical" and "horizontal"
        // set it.
        if (!layout.equals(""))
        {
            if (layout.equals("vertical"))
            {
                itemLinearLayout.setOrientation(LinearLayout.VERTICAL);
            }
            else if (layout.equals("horizontal"))
            {
                itemLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
        }

        // 对背景图片和背景色进行处理
        Map<String, String> styleMap = new HashMap<String, String>();
        styleMap.put("backgroundimage", style.get("backgroundimage"));
        styleMap.put("backgroundcolor", style.get("backgroundcolor"));

        if (itemLinearLayout != null)
        {
            this.setBackgroundColor(itemLinearLayout, styleMap);
            this.setBackgroundDrawable(itemLinearLayout, styleMap);
        }
        else
        {
            this.setBackgroundColor(itemFrameLayout, styleMap);
            this.setBackgroundDrawable(itemFrameLayout, styleMap);
        }

        // Borders are parsed only for the linear layout; a frame-layout item gets none.
        if (itemLinearLayout != null)
        {
            itemLinearLayout.parseBorderParam(style);
        }

        // Size and id registration run on every buildStyle, including each restyle from the touch
        // listener.
        setListItemStyle();
    }

    public void setListItemStyle()
    {
        viewId = style.getAttribute("id");

        // A non-empty id registers this item with the page cache under this page id.
        if (!viewId.equals(""))
        {
            PageCacheManager.getInstance().cacheView(this.pageId, this);
        }

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and a missing width or height stays -1.
        // Example: "auto" gives -2, "fill" or "fullfill" gives -1, and any other value goes
        // through EmConvertor.em2px.
        int width = -1;
        int height = -1;

        String widthStr = style.getAttribute("width");
        boolean bFlag = ((widthStr != null) && (!widthStr.equals(""))) ? true : false;
        if (bFlag)
        {
            if (widthStr.equals("auto"))
            {
                width = -2;
            }
            else if (widthStr.equals("fullfill") || widthStr.equals("fill"))
            {
                width = -1;
            }
            else
            {
                width = EmConvertor.em2px(widthStr);
            }
        }

        String heightStr = style.getAttribute("height");
        bFlag = ((heightStr != null) && (!heightStr.equals(""))) ? true : false;
        if (bFlag)
        {
            if (heightStr.equals("auto"))
            {
                height = -2;
            }
            else if (heightStr.equals("fullfill") || heightStr.equals("fill"))
            {
                height = -1;
            }
            else
            {
                height = EmConvertor.em2px(heightStr);
            }
        }

        BaseView parentView = getParentView();
        // Inside a NewFastHorizontalScrollList or a FastList, the params class follows this item's
        // own layout kind; under any other parent it is AbsListView.LayoutParams, the type a row
        // of an AbsListView needs.
        if (parentView instanceof NewFastHorizontalScrollList || parentView instanceof FastList)
        {
            if (itemLinearLayout != null)
            {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                itemLinearLayout.setLayoutParams(layoutParams);
            }
            else
            {
                FrameLayout.LayoutParams fayoutParams = new FrameLayout.LayoutParams(width, height);
                itemFrameLayout.setLayoutParams(fayoutParams);
            }
        }
        else
        {
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, height);

            if (itemLinearLayout != null)
            {
                itemLinearLayout.setLayoutParams(layoutParams);
            }
            else
            {
                itemFrameLayout.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void setModel2(JSONObject jsonDataObj)
    {
        try
        {
            JSONObject thisObject = jsonDataObj;

            // The whole object is passed as a string, so the item's own style is updated before
            // its children are.
            updateStyle(thisObject.toString());

            if (!thisObject.has("children"))
            {
                return;
            }

            JSONArray children = thisObject.getJSONArray("children");
            // 每个子对象的第一个key作为子控件id
            for (int i = 0; i < children.length(); i++)
            {
                JSONObject childObj = children.getJSONObject(i);

                String childId = "";

                Iterator<String> childIt = childObj.keys();
                if (childIt.hasNext())
                {
                    childId = childIt.next();
                }

                BaseView childView = getChildViewById(childId);
                // Children whose id matches no child view are skipped; a matched child gets its
                // data first and then has its style registered under that id.
                if (childView != null)
                {
                    childView.setModel2(childObj);
                    // set model inside
                    style.addChildStyle(childId, childView.getStyle());
                }
            }

        }
        catch (JSONException e)
        {
            // A JSON error ends the loop, so children after the bad entry are not updated.
            e.printStackTrace();
        }
    }

    @Override
    public BaseView clone()
    {
        // clone copies style, press sheet and parent only; it neither builds a layout nor copies
        // children.
        FastListItem item = new FastListItem(this.context);
        item.setPageId(this.pageId);

        ContainerStyle bStyle = new ContainerStyle();
        super.cloneStyle(bStyle, item);
        bStyle.addActionStyleSheet("press", style.getActionStyle("press"));

        // 设置parent
        item.setParentView(this.getParentView());

        return item;
    }
    

    @Override
    public BaseView clone2()
    {
        FastListItem item = new FastListItem(this.context);
        item.setPageId(this.pageId);
        // 复制样式
        ContainerStyle bStyle = new ContainerStyle();

        super.cloneStyle(bStyle, item);
        bStyle.addActionStyleSheet("press", style.getActionStyle("press"));

        // 设置parent
        item.setParentView(this.getParentView());

        // build() runs first so the clone has a layout container before cloneChild copies children
        // into it.
        item.build();
        this.cloneChild(item);

        return item;
    }

    public void onScroll(MotionEvent event1, MotionEvent event2, float dx, float dy)
    {
        // Any nonzero distance on either axis counts as scrolling.
        if (Math.abs(dx) > 0 || Math.abs(dy) > 0)
        {
            isScrolling = true;
        }
    }

    public void resetScrollState()
    {
        isScrolling = false;
    }

    class ItemOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            Logcat.d("ListItem", "isScrolling=" + isScrolling);
        }
    }

    class ItemOnTouchListener implements View.OnTouchListener
    {
        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            Logcat.d("List Item onTouch", String.valueOf(event));
            Map<String, String> pressStyle = null;
            // Down applies the press sheet; up restores the base style and fires the tap; cancel
            // restores the base style without a tap. Other actions, such as move, leave pressStyle
            // null and change nothing.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                pressStyle = style.getActionStyle("press");
            }

            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                pressStyle = style.getBaseStyle();
                triggerOnTapEvent();
            }

            if (event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                // When a parent intercepts the gesture, Android sends ACTION_CANCEL here instead
                // of ACTION_UP, so a drag taken over by a scrolling parent ends without a tap.
                pressStyle = style.getBaseStyle();
            }

            if (pressStyle != null)
            {
                buildStyle(pressStyle);
            }

            // Returning true consumes every event, including ACTION_DOWN, which is what makes
            // Android keep sending the rest of the gesture to this listener.
            return true;
        }

    }

}
