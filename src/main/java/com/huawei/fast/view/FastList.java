/*
 * Serves as the "list" widget on top of NewFastScrollList, holding its own event and event
 * trigger. After build(), a layout-change listener on verticalListView marks the list as laid out,
 * and setListViewHeightBasedByChildren does nothing until that has happened. clone() makes a fresh
 * list that copies the page id, base style, event map, id and templates, and ItemClickListener
 * reports a tapped row's position through the trigger.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.style.ListStyle;
import com.huawei.fast.util.Logcat;

import java.util.HashMap;
import java.util.Map;

public class FastList extends NewFastScrollList
{
    /**
     * Outer instance kept for ItemClickListener, which passes it to the trigger as the event
     * source.
     */
    private FastList self = this;
    /**
     * Turns true on the first layout change of verticalListView and is never reset; until then the
     * height calculation is skipped.
     */
    private boolean isLayoutFinish = false;

    public FastList(Context context)
    {
        super(context);
        this.tagName = "list";
        this.event = new BaseEvent();
        this.eventTrigger = new EventTrigger();
    }

    @Override
    public BaseEvent getEvent()
    {
        return event;
    }

    @Override
    public void build()
    {
        super.build();

        verticalListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                int oldTop, int oldRight, int oldBottom)
            {
                isLayoutFinish = true;
            }

        });
    }

    @Override
    public void renderView()
    {
        super.renderView();
    }

    /**
     * 根据子项高度设置ListView高度
     * 
     * @param ctrlListView ListView
     */
    public void setListViewHeightBasedByChildren(ListView ctrlListView)
    {
        if (!isLayoutFinish)
        {
            return;
        }

        // 获取ListView对应的Adapter
        ListAdapter adaptListAdapter = ctrlListView.getAdapter();
        if (adaptListAdapter == null)
        {
            return;
        }

        int iTotalHeight = 0;
        // 取出所有的子项的高度
        for (int j = 0; j < adaptListAdapter.getCount(); j++)
        {
            // 获取ListItem
            View tempListItem = adaptListAdapter.getView(j, null, ctrlListView);
            // Both specs 0 mean UNSPECIFIED with size 0, so each row reports the height it wants
            // with no limit from the parent.
            tempListItem.measure(0, 0);
            // measure之后会将其需要的宽、高存入到子View的measuredWidth、measuredHeight变量中去
            iTotalHeight += tempListItem.getMeasuredHeight();
        }

        Logcat.d("setListViewHeightBasedByChildren", "totalHeight=" + iTotalHeight);

        ViewGroup.LayoutParams tempParams = ctrlListView.getLayoutParams();
        // Example: three rows of 40 px with a 2 px divider give 120 + 2 * 2 = 124; an empty
        // adapter gives 0, since max(0, -1) keeps the divider count from going negative.
        int iListHeight = ctrlListView.getDividerHeight();
        // 加上各项之间的分隔线高度，分隔线数量为项目数减一
        tempParams.height = iTotalHeight + (iListHeight * Math.max(0, adaptListAdapter.getCount() - 1));

        // 将元素高度设置好
        ctrlListView.setLayoutParams(tempParams);
    }

    @Override
    public void setModel(String jsonData)
    {
        super.setModel(jsonData);
    }

    @Override
    public void remove(String position)
    {
        super.remove(position);
    }

    @Override
    public BaseView clone()
    {
        super.clone();
        FastList list = new FastList(this.context);
        list.setPageId(this.pageId);

        ListStyle bStyle = new ListStyle();
        // The entries are copied with putAll into the new style, rather than this list's map being
        // handed over.
        bStyle.getBaseStyle().putAll(this.style.getBaseStyle());
        bStyle.createNormalStyle();// 仅仅复制了normal css
        list.setStyle(bStyle);

        BaseEvent bEvent = new BaseEvent();
        bEvent.getEventMap().putAll(this.event.getEventMap());
        list.setEvent(bEvent);

        list.setId(this.viewId);

        list.pageId = this.pageId;
        // Templates are assigned by reference, so the clone and this list share one templates
        // object.
        list.templates = this.templates;

        return list;
    }

    class ItemClickListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Ids below -1 are dropped; any other row sends its position as a string under
            // "position", with this list as the source and 0 as the third argument.
            if (id < -1)
            {
                return;
            }

            Map<String, String> param = new HashMap<String, String>();
            param.put("position", String.valueOf(position));

            // 触发事件
            eventTrigger.onTriggerEvent(context, self, 0, param);
        }
    }

    @Override
    public void refresh(String jsonData)
    {
        super.refresh(jsonData);
    }
}
