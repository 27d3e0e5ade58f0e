/*
 * Builds a tab bar whose indicators are the TapItem children added through addView, with hidden
 * empty content so only the indicators show. build inflates the layout once and attaches the
 * change listener. renderView adds the tabs once, then applies the selected attribute and
 * background colour. Tags come from each item's getIndex and must parse as their list positions,
 * because the listener and renderView turn tags back into list indexes. On each change the
 * listener fires event type 1, resets the previous item to normal status and marks the new one
 * select, rendering both again.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.StringUtil;
import com.huawei.hellofast.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新版本的tab的实现类。
 */
public class FastTabViewNew extends BaseView implements PageChange
{

    /**
     * Inflated root: layout style is applied to it, while getView hands out the TabHost found
     * inside it.
     */
    private View tab = null;

    private TabHost tabHost = null;

    private String TAG = "FastTabViewNew";

    /**
     * Filled by addView in child order; tab tags are parsed back into positions in this list.
     */
    private List<TapItem> items = new ArrayList<TapItem>();

    /**
     * Stops a later render from adding the same tabs a second time.
     */
    private boolean isItemAdded = false;

    private FastTabContentFactory contentFactory = new FastTabContentFactory();

    private FastOnTabChangeListener onTabChangeListener = new FastOnTabChangeListener();

    /**
     * Outer view reference for the inner listener, which passes it as event source.
     */
    private FastTabViewNew self = this;

    /**
     * Position of the item last marked select, starting at 0, so items must be non-empty when the
     * first change arrives.
     */
    private int lastSelectedIndex = 0;

    private EventTrigger eventTrigger;

    public FastTabViewNew(Context context)
    {
        this.context = context;
        event = new BaseEvent();
        eventTrigger = new EventTrigger();
        tagName = "tabbar";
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
    public View getView()
    {
        return tabHost;
    }

    @Override
    public void addView(BaseView view)
    {
        // 子节点均为TapItem
        items.add((TapItem) view);
    }

    @Override
    public BaseEvent getEvent()
    {
        return event;
    }

    @Override
    public void build()
    {
        if (isInstantiate)
        {
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tab = layoutInflater.inflate(R.layout.tabview, null);
        tabHost = (TabHost) tab.findViewById(R.id.tabhost);
        tabHost.setup();
        // Attached before any tab is added, so every later selection goes through it.
        tabHost.setOnTabChangedListener(onTabChangeListener);
        isInstantiate = true;
    }

    @Override
    public void renderView()
    {
        if (isAbsoluteLayout())
        {
            setAbsoluteStyle(tab);
        }
        else
        {
            setLinearStyle(tab);
        }

        if (!isItemAdded)
        {
            for (int i = 0; i < items.size(); i++)
            {
                // The tag is the item's index string, and the indicator is the item's own view.
                TabHost.TabSpec tabSpec = tabHost.newTabSpec(items.get(i).getIndex());
                tabSpec.setIndicator(items.get(i).getView());
                tabSpec.setContent(contentFactory);
                tabHost.addTab(tabSpec);
            }
            isItemAdded = true;
        }
        String selectedStr = style.getAttribute("selected");
        if (!StringUtil.isNull(selectedStr))
        {
            tabHost.setCurrentTabByTag(selectedStr);
            // selected must be numeric: "1" selects tag "1" and records position 1, while a
            // non-number throws NumberFormatException. Setting it here also covers a tab that was
            // already current, so no change was reported.
            lastSelectedIndex = Integer.parseInt(selectedStr);
        }
        setBackgroundColor();
    }

    /**
     * Selects the tab of the linked pager's page; the tab change listener restyles the items.
     */
    @Override
    public void onPageChange(int index)
    {
        tabHost.setCurrentTab(index);
    }

    class FastTabContentFactory implements TabHost.TabContentFactory
    {

        @Override
        public View createTabContent(String tag)
        {
            // Each tab's content is a new empty frame hidden with GONE, so the host shows only the
            // indicator strip.
            FrameLayout invisiableFrame = new FrameLayout(context);
            invisiableFrame.setVisibility(View.GONE);
            return invisiableFrame;
        }
    }

    class FastOnTabChangeListener implements TabHost.OnTabChangeListener
    {
        @Override
        public void onTabChanged(String tabId)
        {
            Log.e("TabHost", "OnTabChangeListener = " + tabId);

            Map<String, String> param = new HashMap<String, String>();
            // Unlike FastTabView, index carries the tag string itself, with no item entry.
            param.put("index", tabId);
            eventTrigger.onTriggerEvent(context, self, 1,
                    param);

            // Resets the previous item before marking the new one: moving from 0 to 2 renders item
            // 0 normal, then item 2 select, and stores 2. An empty tab id does only the reset.
            TapItem lastSeletedItem = items.get(lastSelectedIndex);
            lastSeletedItem.getStyle().setAttribute("status", "normal");
            lastSeletedItem.renderView();
            if (!StringUtil.isNull(tabId))
            {
                int currentIndex = Integer.parseInt(tabId);
                TapItem currentItem = items.get(currentIndex);
                currentItem.getStyle().setAttribute("status", "select");
                currentItem.renderView();
                lastSelectedIndex = currentIndex;
            }
        }
    };

}
