/*
 * Sends page, dialog, view and group caching to one of two PageCache objects, chosen by the status
 * PageManagerImp reports: status 0 uses the main cache, and any other value uses the plugin cache.
 * The status is read on every call, so items cached under one status are not seen after it
 * changes. CSS parsers, getCache and clearAllPageJs always use the main cache. Images go in a
 * separate URL-keyed map shared by both modes. One instance is created when the class loads and is
 * reached through getInstance.
 */
package com.huawei.fast.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.view.BaseView;
import com.huawei.fast.view.DialogView;
import com.huawei.fast.view.FastCheckboxView;
import com.huawei.fast.view.FastRadioView;
import com.huawei.fast.view.PageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 功能描述:页面缓存管理类<br>
 */
public class PageCacheManager {

    private static PageCacheManager instance = new PageCacheManager();
    /**
     * This class never removes bitmaps, and a second put for the same URL replaces the first.
     */
    private Map<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
    private String TAG = "PageCacheManager";
    // 主应用业务模块的缓存
    private PageCache cache = new PageCache();

    // 插件模块缓存管理
    private PageCache pluginCache = new PageCache();

    private PageCacheManager() {
    }

    public static PageCacheManager getInstance() {
        return instance;
    }

    /**
     * Always the main cache, whatever the app status.
     */
    public PageCache getCache() {
        return cache;
    }

    /**
     * 获得PageView对象，通过pageId
     * 
     * @param pageId
     * @return
     */
    public PageView getPage(String pageId) {
        // Status 0 selects the main cache; every other value selects the plugin cache.
        if (PageManagerImp.getInstance().getAppStatus() == 0) {
            return cache.getPage(pageId);
        } else {
            return pluginCache.getPage(pageId);
        }
    }

    /**
     * 获得DialogView对象，通过dialogID
     * 
     * @param dialogID
     * @return
     */
    public DialogView getDialog(String dialogID) {
        if (PageManagerImp.getInstance().getAppStatus() == 0) {
            return cache.getDialog(dialogID);
        } else {
            return pluginCache.getDialog(dialogID);
        }
    }

    /**
     * 新增一个Page到cache包中
     * 
     * @param page
     */
    public void cachePage(PageView page) {
        if (PageManagerImp.getInstance().getAppStatus() == 0) {
            cache.cachePage(page);
        } else {
            pluginCache.cachePage(page);
        }
    }

    /**
     * 移除页面
     * 
     * @param pageId
     */
    public void removePage(String pageId) {
        if (PageManagerImp.getInstance().getAppStatus() == 0) {
            cache.removePage(pageId);
        } else {
            pluginCache.removePage(pageId);
        }
    }

    /**
     * 新增一个Dialog到cache包中
     * 
     * @param dialog
     */
    public void cacheDialog(DialogView dialog) {
        if (PageManagerImp.getInstance().getAppStatus() == 0) {
            cache.cacheDialog(dialog);
        } else {
            pluginCache.cacheDialog(dialog);
        }

    }

    public void cacheView(String pageId, BaseView view) {
        if (PageManagerImp.getInstance().getAppStatus() == 0) {
            cache.cacheView(pageId, view);
        } else {
            // 插件模式下不缓存相同的View，不做替换
            if (pluginCache.getView(pageId, view.getId()) == null) {
                pluginCache.cacheView(pageId, view);
            }
        }
    }

    public BaseView getView(String pageId, String viewId) {
        if (PageManagerImp.getInstance().getAppStatus() == 0) {
            return cache.getView(pageId, viewId);
        } else {
            return pluginCache.getView(pageId, viewId);
        }
    }

    /**
     * 缓存radio，统一radiogroup
     * 
     * @param radioGroupID
     * @param view
     */
    public void cacheRadio(String radioGroupID, FastRadioView view) {
        if (PageManagerImp.getInstance().getAppStatus() == 0) {
            cache.cacheRadio(radioGroupID, view);
        } else {
            pluginCache.cacheRadio(radioGroupID, view);
        }
    }

    /**
     * 缓存checkbox，统一同ID的checkbox
     * 
     * @param checkboxGroupID
     * @param view
     */
    public void cacheCheckbox(String checkboxGroupID, FastCheckboxView view) {
        if (PageManagerImp.getInstance().getAppStatus() == 0) {
            cache.cacheCheckbox(checkboxGroupID, view);
        } else {
            pluginCache.cacheCheckbox(checkboxGroupID, view);
        }
    }

    /**
     * 获取指定groupid的radio group
     * 
     * @param radioGroupID
     * @return Vector
     */
    public Vector<FastRadioView> getRadioGroup(String radioGroupID) {
        if (PageManagerImp.getInstance().getAppStatus() == 0) {
            return cache.getRadioGroup(radioGroupID);
        } else {
            return pluginCache.getRadioGroup(radioGroupID);
        }
    }

    /**
     * 获取指定groupid的checkbox组
     * 
     * @param checkboxGroupID
     * @return
     */
    public Vector<FastCheckboxView> getCheckboxGroup(String checkboxGroupID) {
        if (PageManagerImp.getInstance().getAppStatus() == 0) {
            return cache.getCheckboxGroup(checkboxGroupID);
        } else {
            return pluginCache.getCheckboxGroup(checkboxGroupID);
        }
    }

    /**
     * 移除视图
     * 
     * @param pageId
     * @param viewId
     */
    public void removeView(String pageId, String viewId) {
        // Delegates to PageCache.removeView, which looks up the page's pool first.
        if (PageManagerImp.getInstance().getAppStatus() == 0) {
            cache.removeView(pageId, viewId);
        } else {
            pluginCache.removeView(pageId, viewId);
        }

    }

    /**
     * 获取整个页面的MAP对象
     * 
     * @return
     */
    public Map<String, PageView> getPages() {
        if (PageManagerImp.getInstance().getAppStatus() == 0) {
            return cache.getPages();
        } else {
            return pluginCache.getPages();
        }
    }

    /**
     * 获得页面个数
     * 
     * @return
     */
    public int pageCount() {
        if (PageManagerImp.getInstance().getAppStatus() == 0) {
            return cache.pageCount();
        } else {
            return pluginCache.pageCount();
        }
    }

    /**
     * 清除所有缓存
     */
    public void clear() {
        // Clears only the cache for the current status; the other cache and the image map keep
        // their contents.
        if (PageManagerImp.getInstance().getAppStatus() == 0) {
            cache.clear();
        } else {
            pluginCache.clear();
        }

    }

    /**
     * 初始化Parser
     * 
     * @param context
     */
    public void initCSSParser(Context context) {
        // Only the main cache gets parsers, so the getters below read from it in either mode.
        cache.initDefaultCSSParser(context);
    }

    public CSSParser getThemeCSSParser() {
        return cache.getThemeCSSParser();
    }

    public CSSParser getBaseCSSParser() {
        return cache.getBaseCSSParser();
    }

    /**
     * 清理其他页面
     * 
     * @param pageId
     */
    public void clearOtherpages(String pageId) {
        if (StringUtil.isNull(pageId)) {
            return;
        }
        if (PageManagerImp.getInstance().getAppStatus() == 0) {
            // The kept page is fetched first because clearViewsOfOtherPages empties the page map,
            // current page included; it is cached again only if it was there, and its own view
            // pool was never cleared.
            PageView otherPage = cache.getPage(pageId);
            cache.clearViewsOfOtherPages(pageId);
            if (otherPage != null) {
                cache.cachePage(otherPage);
            }
        } else {
            // Plugin mode destroys and removes each other page outright, which also drops its view
            // pool, instead of clearing pools.
            int pageCount = pluginCache.pageCount();
            // 清理掉其他、保留当前页面
            for (int i = pageCount - 1; i >= 0; i--) {
                String page = pluginCache.getPageNameAt(i);
                if (!pageId.equals(page)) {
                    // Each other page is destroyed before removePage drops it and its view pool.
                    pluginCache.getPage(page).destroyPage();
                    pluginCache.removePage(page);
                }
            }
        }
    }

    /**
     * 移除dialog
     * 
     * @param dialogId
     */
    public void removeDialog(String dialogId) {
        if (PageManagerImp.getInstance().getAppStatus() == 0) {
            cache.removeDialog(dialogId);
        } else {
            pluginCache.removeDialog(dialogId);
        }
    }

    /**
     * 缓存图片到内存
     * 
     * @param url
     * @param bitmap
     */
    public void cacheImage(String url, Bitmap bitmap) {
        imageCache.put(url, bitmap);
    }

    /**
     * 获取缓存的图片
     * 
     * @param url
     * @return
     */
    public Bitmap getCachedImage(String url) {
        return imageCache.get(url);
    }

    /**
     * 清理JS资源
     * 
     * @param pageId
     *            pageId
     */
    public void clearAllPageJs(String pageId) {
        if (StringUtil.isNull(pageId)) {
            return;
        }
        // Always the main cache, even in plugin mode; pages and dialogs are destroyed there but
        // stay cached.
        cache.clearAllPageJs(pageId);
    }
}
