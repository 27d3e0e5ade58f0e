/*
 * Backs a list with one BaseView per row and hands out each row's own view rather than recycling
 * one. Controls inside a row are cached in a ViewPool keyed by the row position as a string.
 * cacheViewInsideItem fills that map and getViewInsideItem reads it, while getView stamps the
 * current position onto the row and its pooled controls. remove shifts the keys so the pools stay
 * aligned with the rows.
 */
package com.huawei.fast.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huawei.fast.util.ViewPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FastListAdapter extends BaseAdapter
{
    private List<BaseView> baseViewArray = new ArrayList<BaseView>();
    private Map<String, ViewPool> map = new HashMap<String, ViewPool>();//缓存一个list item内部的控件
    private String listId = "";//list id

    public void setListId(String listId)
    {
        this.listId = listId;
    }
    
    @Override
    public int getCount()
    {
        return baseViewArray.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the boxed position, not the BaseView; getBaseView gives the row object.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // The recycled view argument is ignored, so each row always shows the view held by its own
        // BaseView.
        View itemview = baseViewArray.get(position).getView();
        baseViewArray.get(position).setListItemPosition(position);
        
        // Color.alpha(1) is the top byte of 1, which is 0, so the row background is set to 0, a
        // fully transparent color.
        itemview.setBackgroundColor(Color.alpha(1));
        
        // Positions are stamped on every call, so controls inside a row carry the index the row
        // has now, including after remove shifted it.
        ViewPool pool = map.get(String.valueOf(position));
        if(pool != null)
        {
        	// 更新item内部缓存控件的位置
        	Set<String> set = pool.getPool().keySet();
        	for (Iterator<String> i = set.iterator(); i.hasNext();)
        	{
        		String key = i.next();
        		BaseView bView = (BaseView)pool.getPool().get(key);
        		bView.setListItemPosition(position);
        	}
        }
        return itemview;
    }

    public void addBaseView(BaseView view)
    {
        baseViewArray.add(view);
    }
    
    /**
     * 缓存一个list item内部的控件到map中
     * @param position
     * @param view
     */
    public void cacheViewInsideItem(int position, BaseView view)
    {
    	ViewPool pool = map.get(String.valueOf(position));
    	// A pool is created for the first control cached at a position and is stored back under
    	// the same key.
    	if(pool == null)
    	{
    		pool = new ViewPool();
    	}
    	
    	pool.cacheView(view);
    	map.put(String.valueOf(position), pool);
    }
    
    /**
     * 通过position和viewId，获取list item里面指定id的控件
     * 
     * @param position
     * @param viewId
     * @return
     */
    public BaseView getViewInsideItem(int position, String viewId)
    {
    	ViewPool pool = map.get(String.valueOf(position));
    	BaseView view = pool.getView(viewId);
    	return view;
    }

    public BaseView getBaseView(int position)
    {
        return baseViewArray.get(position);
    }

    public void clear()
    {
        baseViewArray.clear();
    	map.clear();
    }

    public void remove(int position)
    {
        // The row's pool is dropped and the pools of later rows move down one position.
        baseViewArray.remove(position);
        map.remove(String.valueOf(position));
        // Example: five rows and remove(1) leave four; key "1" is dropped, then "2", "3" and "4"
        // move to "1", "2" and "3". The bound i <= size reaches the old last index.
        for (int i = position + 1; i <= baseViewArray.size(); i++)
        {
            ViewPool pool = map.remove(String.valueOf(i));
            if (pool != null)
            {
                map.put(String.valueOf(i - 1), pool);
            }
        }
    }

}
