package com.huawei.fast.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.ViewPagerStyle;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager whose pages are listed in the "pages" attribute. It stays in step with the tab view
 * named by "linkage".
 */
public class FastViewPager extends BaseView implements TabChange
{
    /**
     * The same object as BaseView's style, typed for this view; set in setStyle.
     */
    private ViewPagerStyle viewStyle;

    private CustomViewPager viewPager;
    /**
     * Pages in pager order: either a built page's root View, or a LinearLayout placeholder tagged
     * "pagetest" until show() fills it. Indices line up with pageNames.
     */
    private List<View> pages = new ArrayList<View>();
    /**
     * Trimmed page names searched by findPageSeq; entries added by addPageInstance carry the
     * instance id.
     */
    private List<String> pageNames = new ArrayList<String>();

    /**
     * View id of the linked tab view, read from the "linkage" attribute and resolved through
     * PageCacheManager each time it is needed.
     */
    private String linkage;

    private boolean left = false;
    private boolean right = false;
    private boolean isScrolling = false;
    private int lastValue = -1;
    /**
     * Besides allowing swipes, this is passed as the smoothScroll flag of every setCurrentItem
     * call, so a non-scrollable pager jumps without animation.
     */
    private boolean isScrollable = true;
    /**
     * Bound to the thread that constructs this view; setHeight posts its delayed layout change
     * through it.
     */
    private Handler handle = new Handler();
    private String TAG = "FastViewPager";
    private FastPagerAdapter m_adapter = null;
    /**
     * Maps a page's root View, or a filled placeholder layout, to its PageView, so onPageSelected
     * can find the PageView from pages.get(position).
     */
    private HashMap<View, PageView> mapPage = new HashMap<View, PageView>();
    /**
     * Index of the page last reported as shown; onPageSelected hides it before showing the new
     * one, and renderView resets it to 0.
     */
    private int currentPos = 0;
    private EventTrigger eventTrigger;
    private BaseView pagerView;

    public FastViewPager(Context context)
    {
        this.context = context;
        tagName = "pageview";
        event = new BaseEvent();
        eventTrigger = new EventTrigger();
        pagerView = this;
    }

    @Override
    public ViewPagerStyle getStyle()
    {
        return (ViewPagerStyle)viewStyle;
    }

    @Override
    public void setStyle(BaseStyle style)
    {
        super.setStyle(style);
        viewStyle = (ViewPagerStyle)style;
    }

    @Override
    public View getView()
    {
        return viewPager;
    }

    @Override
    public void addView(BaseView view)
    {
        view.setFatherScrollId(viewId);
        viewPager.addView(view.getView());
    }

    @Override
    public void build()
    {
        // Creates the pager and its adapter once; renderView and the other methods use both, so
        // build must come first.
        if (!isInstantiate)
        {
            viewPager = new CustomViewPager(context);
            isInstantiate = true;
            m_adapter = new FastPagerAdapter();
        }
    }

    @Override
    public void renderView()
    {
        if (isAbsoluteLayout()) // 依据父亲元素属于absolute
        {
            setAbsoluteStyle(viewPager);
        }
        else
        {
            setLinearStyle(viewPager);
        }
        linkage = viewStyle.getAttribute("linkage");
        // Only the exact value "false" turns swiping off; nothing here turns it back on, so the
        // flag stays off across later renders.
        String scrollable = viewStyle.getAttribute("scrollable");
        if (scrollable != "" && "false".equals(scrollable))
        {
            viewPager.setScrollable(false);
            isScrollable = false;
        }

        // Rendering rebuilds the page list from scratch and discards pages added earlier,
        // including those from addPageInstance.
        pages.clear();
        pageNames.clear();
        mapPage.clear();
        currentPos = 0;

        String src = viewStyle.getAttribute("pages");
        if (!StringUtil.isNull(src))
        {
            String[] pagesArray = src.split(",");
            int index = 0;
            PageManagerImp pCreator = PageManagerImp.getInstance();

            for (String str : pagesArray)
            {
                // The name is the part before the first dot, so "home.html" gives "home"; a dot at
                // index 0 keeps the whole string. Only the trimmed name goes into pageNames, while
                // the first page is looked up with the untrimmed one.
                int dotIndex = str.indexOf('.');
                String name = str;
                if (dotIndex > 0)
                {
                    name = str.substring(0, dotIndex);
                }
                pageNames.add(name.trim());
                // only the first page is built now; the others get a placeholder filled in by show()
                if (index == 0)
                {
                    PageView pView = null;
                    // The first page comes from the page cache if present and is created
                    // otherwise; it gets onPageShow at once because the pager starts on it.
                    pView = PageCacheManager.getInstance().getPage(name);
                    if (pView == null)
                    {
                        pView = pCreator.createPageView(name, null);
                    }
                    if (pView != null)
                    {
                        mapPage.put(pView.getView(), pView);
                        pages.add(pView.getView());
                        pView.setMultiPageId(viewId);
                        pView.loadJs();
                        pView.onPageShow();
                    }
                }
                else
                {
                    LinearLayout view = new LinearLayout(context);
                    view.setTag("pagetest");
                    pages.add(view);
                }
                index++;
            }
        }

        // Clears views added directly through addView before the adapter takes over the page list.
        viewPager.removeAllViews();
        m_adapter.setViews(pages);
        viewPager.setAdapter(m_adapter);

        // When a linked tab exists, the pager opens on the tab's selected index. Both tab views
        // (tab and tabbar) show their tabs in a TabHost.
        BaseView view = PageCacheManager.getInstance().getView(pageId, linkage);

        if (view != null)
        {
            viewPager.setCurrentItem(((TabHost)view.getView()).getCurrentTab(), isScrollable);
        }
        FastOnPageChangeListener onPageChangeListener = new FastOnPageChangeListener();
        viewPager.setOnPageChangeListener(onPageChangeListener);
        setBackgroundColor();
        setVisibility();
    }

    /**
     * Expects JSON with a "height" string, which EmConvertor.em2px turns into pixels; through
     * handle, 250 ms later, that height is applied and the width is set to MATCH_PARENT. A missing
     * key throws JSONException, which is caught below. The delayed cast assumes the pager sits in
     * a LinearLayout, and it runs outside this try.
     */
    public void setHeight(String JsonData)
    {
        try
        {
            JSONObject json = new JSONObject(JsonData);
            String heightStr = json.getString("height");
            if (!StringUtil.isNull(heightStr))
            {
                final int px = EmConvertor.em2px(heightStr);
                handle.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        LinearLayout.LayoutParams layoutParam =
                                (LinearLayout.LayoutParams)viewPager.getLayoutParams();
                        layoutParam.height = px;
                        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        viewPager.setLayoutParams(layoutParam);
                    }
                }, 250);
            }
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread via post. If the requested page exists and differs from the current
     * one, the current page gets onPageHide first. An unknown name returns without any further
     * change.
     */
    public void show(String pageName)
    {
        final String fPageName = pageName.trim();
        try
        {
            viewPager.post(new Runnable()
            {
                public void run()
                {
                    int currentItemIndex = viewPager.getCurrentItem();
                    if (currentItemIndex >= 0) {
                        if (currentItemIndex >= pageNames.size()) {
                            return;
                        }
                        String currentItemName = pageNames.get(currentItemIndex);
                        PageView currentView = PageCacheManager.getInstance().getPage(currentItemName);
                        // A page swiped to before show() ever filled it has no PageView yet.
                        if (currentView != null && findPageSeq(fPageName) >= 0
                                && !currentItemName.equals(fPageName)) {
                            currentView.onPageHide();
                        }
                    }
                    int cSeq = findPageSeq(fPageName);
                    if (cSeq < 0) {
                        return;
                    }
                    // A placeholder is filled on the first visit: the new page's view goes inside
                    // the placeholder layout, which is mapped to the PageView and retagged "test"
                    // so later visits reuse it. The page gets no onPageShow here; onPageSelected
                    // supplies it when setCurrentItem changes the page.
                    if(pages.get(cSeq).getTag() != null && pages.get(cSeq).getTag().equals("pagetest")){
                        PageView view = PageManagerImp.getInstance().createPageView(fPageName,null);
                        view.setMultiPageId(viewId);
                        view.loadJs();
                        LinearLayout layout = (LinearLayout)pages.get(cSeq);
                        layout.addView(view.getView());
                        mapPage.put(layout,view);
                        layout.setTag("test");
                        m_adapter.notifyDataSetChanged();
                    }

                    viewPager.setCurrentItem(cSeq, isScrollable);

                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the first exact, case-sensitive match in pageNames, or -1 if there is
     * none; show passes a trimmed name.
     */
    private int findPageSeq(String name)
    {
        int seq = -1;
        for (int i = 0; i < pageNames.size(); i++)
        {
            if (name.equals(pageNames.get(i)))
            {
                seq = i;
                break;
            }
        }
        return seq;
    }

    class FastOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        private boolean isEnd = false;

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        /**
         * Runs for every page change, whether by swipe, show or onTabChange. Moving from page 0 to
         * page 2 calls onPageChange(2) on the linked view, hides the PageView mapped to pages[0]
         * and shows the one for pages[2]. It then sets currentPos to 2 and triggers event code 2
         * with index "2". The linked view must implement PageChange, or the cast throws.
         */
        public void onPageSelected(int position)
        {
            Logcat.d("FastViewPager", "onPageSelected:" + position);
            BaseView view = PageCacheManager.getInstance().getView(pageId, linkage);
            if (view != null)
            {

                ((PageChange)view).onPageChange(position);
            }

            // Unfilled placeholders have no entry in mapPage, so hiding or showing them does
            // nothing.
            PageView hidepage = mapPage.get(pages.get(currentPos));

            if (hidepage != null)
            {
                hidepage.onPageHide();
            }
            PageView page = mapPage.get(pages.get(position));
            if (page != null)
            {
                page.onPageShow();
            }
            currentPos = position;

            Map<String, String> param = new HashMap<String, String>();
            param.put("index", position + "");
            eventTrigger.onTriggerEvent(context, pagerView, 2, param);

        }
    }

    @Override
    public void onTabChange(int index, String itemName)
    {
        Logcat.d("ViewPager", "Tab change index:" + index + " name:" + itemName);
        // Tab-to-pager direction of the linkage. ViewPager calls onPageSelected only when the
        // index actually changes, so echoing an index both sides already agree on ends the
        // exchange.
        viewPager.setCurrentItem(index, isScrollable);
    }

    @Override
    public BaseEvent getEvent()
    {
        return event;
    }

    /**
     * Expects a JSON object keyed by view ids and passes this view's entry, as a string, to
     * updateStyle. If this view's id is absent, JSONObject.get throws, the exception is printed
     * and nothing changes.
     */
    @Override
    public void setModel(String model)
    {
        String expandMode = null;
        try {
            JSONObject jsonObject = new JSONObject(model);
            expandMode = jsonObject.get(viewId).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (expandMode != null) {
            updateStyle(expandMode);
        }
    }

    /**
     * Calls the public one-String method of FastViewPager named by method on view, with args[0].
     * For example, "show" with ["detail"] runs show("detail"), and setHeight and addPageInstance
     * are reached the same way. The result is always null, and the four caught reflection
     * exceptions are only printed.
     */
    public String invoke(BaseView view, String method, String[] args)
    {
        Logcat.d("PageView", "invoke");
        String result = null;

        try
        {
            FastViewPager.class.getMethod(method, String.class).invoke(view, args[0]);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Expects JSON with both "templatePageId" and "instancePageId"; if either is missing, nothing
     * happens. On the UI thread, a page is built from the template under the instance id and
     * appended to pages and pageNames, so show(instanceId) can reach it. It is then cached, so a
     * repeated call with the same instance id adds nothing. The context must be a FastActivity.
     */
    public void addPageInstance(String param)
    {
        try
        {
            JSONObject json = new JSONObject(param);
            String templateId = null;
            String instancePageId = null;
            if(json.has("templatePageId"))
                templateId = json.getString("templatePageId");
            if(json.has("instancePageId"))
                instancePageId = json.getString("instancePageId");
            if(templateId != null && instancePageId != null){
                final String tempId = templateId;
                final String insId = instancePageId;
                ((FastActivity)context).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        PageView pView = PageCacheManager.getInstance().getPage(insId);
                        if (pView == null)
                        {
                            pView = PageManagerImp.getInstance().createPageView(tempId, insId);
                            if (pView != null)
                            {
                                mapPage.put(pView.getView(), pView);
                                pages.add(pView.getView());
                                pageNames.add(insId);
                                pView.setId(insId);
                                pView.setPageId(insId);
                                pView.setTemplatePageId(tempId);
                                pView.setMultiPageId(viewId);
                                pView.loadJs();
                                m_adapter.notifyDataSetChanged();
                                PageCacheManager.getInstance().cachePage(pView);
                            }
                        }
                    }
                });
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
