/*
 * Adapts either a list of plain Views or a list of BaseViews for an AdapterView, and setType
 * chooses which list getCount, getView and remove use. Each position returns the same stored View
 * and ignores convertView. In loop mode the count is made effectively unbounded and getView wraps
 * positions back into the list. A ViewPool per position lets callers cache BaseViews inside an
 * item and look them up by id.
 */
package com.huawei.fast.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huawei.fast.util.ViewPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastViewAdapter extends BaseAdapter
{
    private List<View> viewArray = new ArrayList<View>();
    private List<BaseView> baseviewArray = new ArrayList<BaseView>();
    private boolean isbaseview = false;
    private ViewGroup parentGroup;
    private Map<String,ViewPool> map = new HashMap<String, ViewPool>();
    private boolean isloop = false;
    public void setType(boolean baseview)
    {
        isbaseview = baseview;
    }
    public void addView(View view)
    {
        viewArray.add(view);
    }

    public void addBaseView(BaseView view)
    {
        baseviewArray.add(view);
    }

    /**
     * Clears the current list unless it is the caller's own list, then adopts the caller's list by reference.
     */
    public void setView(final List<View> viewArray)
    {
        if (this.viewArray != viewArray)
            this.viewArray.clear();
        this.viewArray = viewArray;
    }
    
    /**
     * Same contract as setView, for the BaseView list.
     */
    public void setBaseView(final List<BaseView> viewArray)
    {
        if (this.baseviewArray != viewArray)
            this.baseviewArray.clear();
        this.baseviewArray = viewArray;
    }

    public View getView(int position)
    {
        return viewArray.get(position);
    }
    
    public BaseView getBaseView(int position)
    {
        return baseviewArray.get(position);
    }

    public void clear()
    {
        viewArray.clear();
        baseviewArray.clear();
    }

    /**
     * Pools are keyed by the position's decimal string and created on first use, so each item
     * position gets its own pool.
     */
    public void cacheViewInsideItem(int position,BaseView baseView){
        ViewPool viewPool = map.get(String.valueOf(position));
        if(viewPool == null){
            viewPool = new ViewPool();
        }
        viewPool.cacheView(baseView);
        map.put(String.valueOf(position),viewPool);
    }

    /**
     * A position never passed to cacheViewInsideItem has no pool, so the null lookup makes this
     * call throw NullPointerException.
     */
    public BaseView getViewInsideItem(int position,String id){
        ViewPool viewPool = map.get(String.valueOf(position));
        return viewPool.getView(id);
    }

    public void setLoop(boolean loop){
        this.isloop = loop;
    }

    @Override
    public int getCount()
    {
        // Looping checks the BaseView list even when plain views are selected; with two or more
        // BaseViews the count is Integer.MAX_VALUE.
        if(isloop && baseviewArray.size() > 1){
            return Integer.MAX_VALUE;
        }
        return  isbaseview ? baseviewArray.size() : viewArray.size();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View itemview;
        int size = isbaseview ? baseviewArray.size() : viewArray.size();
        // Wraps the position into the selected list: with 3 items, position 7 gives 7 % 3 = 1. The
        // list must not be empty, because a size of 0 would divide by zero.
        position = position % size;
        if(isbaseview){
            itemview = baseviewArray.get(position).getView();
        }else{
            itemview = viewArray.get(position);
        }

        return itemview;
    }
    
    public void remove(int index){
        if(isbaseview){
            baseviewArray.remove(index);
        }else{
            viewArray.remove(index);
        }
    }
}
