/*
 * Holds pages and dialogs by ID, a ViewPool per ID in viewPoolMap, and radio and checkbox lists by
 * group ID. cacheView creates a pool the first time a page ID is used; getView, removeView and the
 * clearing methods then work through that pool. Radio and checkbox groups are keyed only by group
 * ID, so removePage and clearViewsOfOtherPages leave them in place, and only clear empties them.
 * initDefaultCSSParser must run before the CSS parser getters return anything but null. The maps
 * are plain HashMaps with no locking.
 */
package com.huawei.fast.util;

import android.content.Context;

import com.huawei.fast.view.BaseView;
import com.huawei.fast.view.DialogView;
import com.huawei.fast.view.FastCheckboxView;
import com.huawei.fast.view.FastRadioView;
import com.huawei.fast.view.PageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 页面缓存对象<br/>
 */
public class PageCache {
    private CSSParser themeCSSParser = null;
    private CSSParser baseCSSParser = null;
    private String TAG = "PageCache";
    // 缓存的Page
    private Map<String, PageView> cache = new HashMap<String, PageView>();
    /**
     * removeDialog also removes an entry under a dialog's ID, so keys here can be dialog IDs as
     * well as page IDs.
     */
    private Map<String, ViewPool> viewPoolMap = new HashMap<String, ViewPool>();
    private Map<String, DialogView> dialogCache = new HashMap<String, DialogView>();
    /**
     * Group lists keep every view added, including duplicates; nothing here removes a single view
     * from a group.
     */
    private Map<String, Vector<FastRadioView>> radioGroupMap = new HashMap<String, Vector<FastRadioView>>();
    private Map<String, Vector<FastCheckboxView>> checkboxGroupMap = new HashMap<String, Vector<FastCheckboxView>>();

    public PageCache() {
    }

    /**
     * 获得PageView对象，通过pageId
     * 
     * @param pageId
     * @return
     */
    public PageView getPage(String pageId) {
        return cache.get(pageId);
    }

    public Map<String, ViewPool> getViewPoolMap() {
        return viewPoolMap;
    }

    /**
     * 获得DialogView对象，通过dialogID
     * 
     * @param dialogID
     * @return
     */
    public DialogView getDialog(String dialogID) {
        return dialogCache.get(dialogID);
    }

    /**
     * 新增一个Page到cache包中
     * 
     * @param page
     */
    public void cachePage(PageView page) {
        // Keyed by page.getId(), so a page with an existing ID replaces the earlier one.
        cache.put(page.getId(), page);
    }

    /**
     * 移除页面
     * 
     * @param pageId
     */
    public void removePage(String pageId) {
        Logcat.d(TAG, "removePage, Thread:" + Thread.currentThread().getId());
        // Drops the page's pool without calling clear on it, unlike clear, which clears each pool
        // first.
        viewPoolMap.remove(pageId);
        cache.remove(pageId);
    }

    /**
     * 新增一个Dialog到cache包中
     * 
     * @param dialog
     */
    public void cacheDialog(DialogView dialog) {
        dialogCache.put(dialog.getId(), dialog);
    }

    /**
     * 缓存视图
     * 
     * @param pageId
     *            页面id
     * @param view
     *            需要缓存的视图
     */
    public void cacheView(String pageId, BaseView view) {
        ViewPool pool = viewPoolMap.get(pageId);
        if (pool == null) {
            pool = new ViewPool();
        }
        pool.cacheView(view);
        // The put is repeated even for an existing pool; it changes the map only for a newly made
        // one.
        viewPoolMap.put(pageId, pool);
    }

    /**
     * 获取视图
     * 
     * @param pageId
     *            页面id
     * @param viewId
     *            视图id
     * @return
     */
    public BaseView getView(String pageId, String viewId) {
        ViewPool pool = viewPoolMap.get(pageId);
        if (pool == null) {
            // A page with no pool gives null, the same result as a missing view.
            return null;
        }
        return pool.getView(viewId);

    }

    /**
     * 缓存radio，统一radiogroup
     * 
     * @param radioGroupID
     * @param view
     */
    public void cacheRadio(String radioGroupID, FastRadioView view) {
        if (radioGroupMap.get(radioGroupID) == null) {
            Vector<FastRadioView> vec = new Vector<FastRadioView>();
            vec.add(view);
            radioGroupMap.put(radioGroupID, vec);
        } else {
            // Appends without a duplicate check, so adding the same view twice lists it twice.
            radioGroupMap.get(radioGroupID).add(view);
        }
    }

    /**
     * 缓存checkbox，统一同ID的checkbox
     * 
     * @param checkboxGroupID
     * @param view
     */
    public void cacheCheckbox(String checkboxGroupID, FastCheckboxView view) {
        if (checkboxGroupMap.get(checkboxGroupID) == null) {
            Vector<FastCheckboxView> vec = new Vector<FastCheckboxView>();
            vec.add(view);
            checkboxGroupMap.put(checkboxGroupID, vec);
        } else {
            checkboxGroupMap.get(checkboxGroupID).add(view);
        }
    }

    /**
     * 获取指定groupid的radio
     * 
     * @param radioGroupID
     * @return Vector
     */
    public Vector<FastRadioView> getRadioGroup(String radioGroupID) {
        return radioGroupMap.get(radioGroupID);
    }

    /**
     * 获取指定groupid的checkbox组
     * 
     * @param checkboxGroupID
     * @return
     */
    public Vector<FastCheckboxView> getCheckboxGroup(String checkboxGroupID) {
        return checkboxGroupMap.get(checkboxGroupID);
    }

    /**
     * 移除视图
     * 
     * @param pageId
     * @param viewId
     */
    public void removeView(String pageId, String viewId) {
        ViewPool pool = viewPoolMap.get(pageId);
        pool.removeView(viewId);
    }

    /**
     * 获取整个页面的MAP对象
     * 
     * @return
     */
    public Map<String, PageView> getPages() {
        return cache;
    }

    /**
     * 获得页面个数
     * 
     * @return
     */
    public int pageCount() {
        return cache.size();
    }

    /**
     * 初始化默认的CSS Parser
     * 
     * @param context
     */
    public void initDefaultCSSParser(Context context) {
        themeCSSParser = new CSSParser("default", context);
        baseCSSParser = new CSSParser("base", context);
    }

    public CSSParser getThemeCSSParser() {
        return themeCSSParser;
    }

    public CSSParser getBaseCSSParser() {
        return baseCSSParser;
    }

    /**
     * 清除所有缓存
     */
    public void clear() {
        Set<String> viewPoolSet = viewPoolMap.keySet();
        // Each pool is cleared before the map is emptied. Radio and checkbox groups are
        // cleared too.
        for (String key : viewPoolSet) {
            ViewPool viewPool = viewPoolMap.get(key);
            viewPool.clear();
        }
        cache.clear();
        viewPoolMap.clear();

        dialogCache.clear();
        radioGroupMap.clear();
        checkboxGroupMap.clear();
    }

    /**
     * 清理其他页面视图
     * 
     * @param page
     */
    public void clearViewsOfOtherPages(String page) {
        Set<String> pageviewSet = viewPoolMap.keySet();
        for (String key : pageviewSet) {
            // 清理除当前页面外的视图，包括pageId为null的视图
            if (key == null || !key.equals(page)) {
                ViewPool viewPool = viewPoolMap.get(key);
                viewPool.clear();
            }
        }
        // All pages and dialogs are dropped, the current page too;
        // PageCacheManager.clearOtherpages puts the current page back afterwards.
        cache.clear();
        dialogCache.clear();
    }

    /**
     * 获取第i个页面名
     * 
     * @param i
     * @return
     */
    public String getPageNameAt(int i) {
        Iterator<String> iter = cache.keySet().iterator();
        int index = 0;
        String key = null;
        // Walks keys in HashMap order: with keys a, b, c in that order, i = 1 gives b, i = 5 runs
        // off the end and gives c, and an empty cache gives null.
        while (iter.hasNext()) {
            key = iter.next();
            if (index == i) {
                return key;
            }
            index++;
        }
        return key;
    }

    /**
     * 移除dialog
     * 
     * @param dialogId
     */
    public void removeDialog(String dialogId) {
        DialogView dialog = dialogCache.get(dialogId);
        // The pool under the same ID is removed only when a dialog was cached for it.
        if (dialog != null) {
            dialogCache.remove(dialogId);
            viewPoolMap.remove(dialogId);
        }
    }

    /**
     * 清理JS资源
     * 
     * @param pageId
     *            pageId
     */
    public void clearAllPageJs(String pageId) {
        Set<String> pKeys = cache.keySet();
        for (String pageIdStr : pKeys) {
            // pageId.equals needs a non-null pageId.
            if (!pageId.equals(pageIdStr)) {
                // 销毁其他页面
                PageView pageView = cache.get(pageIdStr);
                // Pages and dialogs are only destroyed here, not removed, so they stay in cache
                // and dialogCache.
                pageView.destroyPage();
            }
        }

        // 销毁所有Dialog
        Set<String> dKeys = dialogCache.keySet();
        for (String dialogIdStr : dKeys) {
            DialogView dialogView = dialogCache.get(dialogIdStr);
            dialogView.onDialogDestroy();
        }
    }
}
