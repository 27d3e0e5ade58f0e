/*
 * Caches BaseView objects in a map keyed by id, cutting each id at its first "@". Views tagged
 * "page" also have their full id added to a separate list. clear() calls destroy() on every cached
 * view, then empties both the map and the list.
 */
package com.huawei.fast.util;

import com.huawei.fast.view.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * view
 *            
 */
public class ViewPool {

    private Map<String, BaseView> pool;
    
    private List<String> pages;

    /**
     * @return returns the pool
     */
    public Map<String, BaseView> getPool() {
        return this.pool;
    }

    /**
     * constructor
     */
    public ViewPool() {
        pool = new HashMap<String, BaseView>();
        pages = new ArrayList<String>();
    }

    /**
     * set view to pool
     * @param view value
     */
    public void cacheView(BaseView view) {
        // An id such as "home@2" is stored under "home", so a later view with the same prefix
        // replaces the earlier one.
        int index = view.getId().indexOf("@");
        if (index != -1) {
            String key = view.getId().substring(0, index);
            pool.put(key, view);
        } else {
            pool.put(view.getId(), view);            
        }
        
        if (view.getTagName().equals("page")) {
            // The full id, including any "@" suffix, goes into pages, so it may differ from the
            // view's pool key.
            pages.add(view.getId());
        }
    }
    
    /**
     * remove view
     * @param id value
     */
    public void removeView(String id) {
        // Only the pool entry is removed; the pages list keeps the id.
        pool.remove(id);
    }
    
    /**
     * get view
     * @param id value
     * @return view value
     */
    public BaseView getView(String id) {
        return pool.get(id);
    }
    
    /**
     * get pages
     * @return pages
     */
    public List<String> getPages() {
        return pages;
    }
    
    /**
     * destroy
     */
    public void clear() {
        Set<String> set = pool.keySet();
        for (String key : set) {
            BaseView view = pool.get(key);
            view.destroy();
        }
        // Each view is destroyed before the maps are emptied, so no cached view is dropped without
        // destroy().
        pool.clear();
        pages.clear();
    }
}
