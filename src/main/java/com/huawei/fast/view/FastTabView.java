/*
 * Renders a TabHost tab strip from the vItem list and keeps it in step with a linked view. build
 * inflates the layout. renderView applies layout style and creates one indicator per item, taking
 * the tag from value and the label from text. It then selects the styled initial tab, tells the
 * linked view, found in PageCacheManager by page id and the linkage attribute, and restyles every
 * indicator. Each later tab change repeats that notification, fires event type 1 with index and
 * item, and restyles again; onPageChange lets the linked view drive the selection back.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;
import com.huawei.hellofast.R;
import com.huawei.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * tab控件
 */
public class FastTabView extends BaseView implements PageChange
{

    /**
     * Context declared here, set in the constructor and used for layout inflation and asset
     * access.
     */
    private Context context;

    /**
     * Null until renderView finds it inside tab; onPageChange and getSelectIndex need renderView
     * to have run first.
     */
    private TabHost tabHost;

    // 背景
    private BitmapDrawable background;

    // 选中背景
    private BitmapDrawable backgroundsel;

    // 边框
    private NinePatchDrawable border;

    // 选中边框
    private NinePatchDrawable bordersel;

    /**
     * Cache key of the view that mirrors this tab's selection, reread from the linkage attribute
     * on each render.
     */
    private String linkage;

    /**
     * Tag of the initially selected tab; it only takes effect when it equals some item's value.
     */
    private String selectvalue;

    private EventTrigger eventTrigger;

    /**
     * Refers to this view so the anonymous listener, where this means the listener, can pass it as
     * event source.
     */
    private BaseView tabView;

    public FastTabView(Context context)
    {
        this.context = context;
        event = new BaseEvent();
        eventTrigger = new EventTrigger();
        tabHost = null;
        tabView = this;
        tagName = "tab";
    }

    private void addTab(String tag, String label, int drawableId)
    {
        // Each tab uses the tab_indicator layout with its title set to label, and every tab points
        // at the same sll01 content view id.
        TabHost.TabSpec spec = tabHost.newTabSpec(tag);

        View tabIndicator = LayoutInflater.from(context).inflate(
                R.layout.tab_indicator, tabHost.getTabWidget(), false);
        TextView title = (TextView) tabIndicator.findViewById(R.id.title);
        title.setText(label);
        spec.setIndicator(tabIndicator);
        spec.setContent(R.id.sll01);
        tabHost.addTab(spec);
    }

    /**
     * 更新样式
     * 
     * @param tabHost
     */
    private void updateTab(TabHost tabHost)
    {
        // Restyles every indicator from the current style: the current tab takes the select action
        // style, and the others take the base attributes.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
        {
            View view = tabHost.getTabWidget().getChildAt(i);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
                    .findViewById(R.id.title);

            String size = style.getAttribute("fontsize");
            if (size != null && !size.equals(""))
            {
                // Font size is applied in scaled pixels after conversion from the style's value.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        EmConvertor.getFontSp(size));
            }

            String textAlign = style.getAttribute("textalign");
            if (textAlign != null && !textAlign.equals(""))
            {
                // Only left, right and center are mapped; any other value keeps the TextView's
                // existing gravity.
                if (textAlign.equals("left"))
                {
                    tv.setGravity(Gravity.LEFT);
                }
                else if (textAlign.equals("right"))
                {
                    tv.setGravity(Gravity.RIGHT);
                }
                else if (textAlign.equals("center"))
                {
                    tv.setGravity(Gravity.CENTER);
                }
            }
            // The select action style supplies the selected-state font colour and background
            // colour.
            Map<String, String> map = style.getActionStyle("select");
            String color = style.getAttribute("fontcolor");
            String colorsel = map.get("fontcolor");
            String backgroundcolor = style.getAttribute("backgroundcolor");
            String backgroundcolorsel = map.get("backgroundcolor");
            // Reloads the four background and border drawables from the current style before one
            // is chosen for this indicator.
            setBackground();
            // 字体
            String fontFamily = style.getAttribute("fontfamily");
            if (StringUtil.isNull(fontFamily))
            {
                fontFamily = "default";
            }
            // Builds on Typeface constants: NORMAL 0 or ITALIC 2, then +1 for bold, giving BOLD 1
            // or BOLD_ITALIC 3; italic plus bold yields 3.
            int textstyle = Typeface.NORMAL;
            String fontStyle = style.getAttribute("fontstyle");
            if (!StringUtil.isNull(fontStyle)
                    && fontStyle.equals("italic"))
            {
                textstyle = Typeface.ITALIC;
            }

            String fontWeightStr = style.getAttribute("fontweight");
            if (!StringUtil.isNull(fontWeightStr)
                    && fontWeightStr.equals("bold"))
            {
                textstyle++;
            }
            Typeface typeFace = Typeface.create(fontFamily, textstyle);
            tv.setTypeface(typeFace);

            // Background precedence is nine-patch border, then bitmap, then colour; the first
            // non-null one wins, using the selected variants for the current tab.
            if (tabHost.getCurrentTab() == i)
            {
                if (bordersel != null)
                {
                    view.setBackgroundDrawable(bordersel);
                }
                else if (backgroundsel != null)
                {
                    view.setBackgroundDrawable(backgroundsel);
                }
                else if (backgroundcolorsel != null)
                {
                    view.setBackgroundColor(Color.parseColor(backgroundcolorsel));
                }

                // Text colour changes only for a non-empty value, so otherwise the text keeps
                // whatever colour it last had.
                if (colorsel != null && !colorsel.equals(""))
                {
                    tv.setTextColor(Color.parseColor(colorsel));
                }
            }
            else
            {
                if (border != null)
                {
                    view.setBackgroundDrawable(border);
                }
                else if (background != null)
                {
                    view.setBackgroundDrawable(background);
                }
                else if (backgroundcolor != null)
                {
                    view.setBackgroundColor(Color.parseColor(backgroundcolor));
                }
                // Same rule for unselected tabs: an empty or absent fontcolor keeps the previous
                // colour, which may still be the selected one.
                if (color != null && !color.equals(""))
                    tv.setTextColor(Color.parseColor(color));
            }
        }
    }

    @Override
    public View getView()
    {
        return tab;
    }

    /**
     * Inflated root from build and what getView returns, so it is null until build runs.
     */
    private View tab = null;

    @Override
    public void addView(BaseView view)
    {
        // 暂时不用实现这个案例
    }

    @Override
    public void build()
    {
        // No instantiation guard here: each build inflates a fresh layout and replaces tab.
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tab = layoutInflater.inflate(R.layout.tabview, null);
    }

    @Override
    public void setStyle(BaseStyle style)
    {
        this.style = style;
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
        super.renderView();
        setBackground();
        // The TabHost is looked up and set up on every render, so style changes applied through
        // updateStyle and a new render rebuild the strip.
        tabHost = (TabHost) tab.findViewById(R.id.tabhost);
        tabHost.setup();
        tabHost.getTabWidget().setStripEnabled(false); // 取消tabwidget底部的横条
        tabHost.getTabWidget().setDividerDrawable(null);
        linkage = style.getAttribute("linkage");
        selectvalue = style.getAttribute("selected");
        // Clears existing indicators from the tab widget before the items are added again.
        tabHost.getTabWidget().removeAllViews();

        for (Item item : vItem)
        {
            // Value becomes the tag used for selection and events, and text becomes the label.
            addTab(item.getAttr("value"), item.getAttr("text"), 0);
        }

        // An absent or unmatched selected value leaves the current tab unchanged.
        tabHost.setCurrentTabByTag(selectvalue);// 设置初始化时候选中的tab
        int index = tabHost.getCurrentTab();
        // Whatever is registered under the linkage key is cast to TabChange, so it must implement
        // it; it receives the index and tag of the initial selection.
        BaseView view = PageCacheManager.getInstance().getView(pageId, linkage);
        if (view != null)
        {
            TabChange tabChange = (TabChange) view;
            tabChange.onTabChange(index, selectvalue);
        }
        updateTab(tabHost);

        // On the first render this listener is set after the initial selection, so that selection
        // raises no event.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
        {
            int startX = 0;

            int endX = 0;

            @Override
            public void onTabChanged(String tabId)
            {

                Logcat.d("TabHost", "OnTabChangeListener = " + tabId);
                tabHost.setCurrentTabByTag(tabId);
                int index = tabHost.getCurrentTab();

                BaseView view = PageCacheManager.getInstance().getView(pageId,
                        linkage);
                if (view != null)
                {
                    TabChange tabChange = (TabChange) view;
                    tabChange.onTabChange(index, tabId);
                }

                Map<String, String> param = new HashMap<String, String>();
                // Event type 1 carries the position as a decimal string and the tag, e.g. index
                // "2" and item "b".
                param.put("index", index + "");
                param.put("item", tabId);

                eventTrigger.onTriggerEvent(context, tabView,
                        1, param);

                updateTab(tabHost);
            }
        });

    }

    @Override
    public void onPageChange(int index)
    {
        // When the index differs from the current one, TabHost runs the change listener, which
        // notifies the linked view, fires the event and restyles.
        tabHost.setCurrentTab(index);
    }

    @Override
    public BaseEvent getEvent()
    {
        return event;
    }

    @Override
    public void destroy()
    {

    }

    private void setBackground()
    {
        // 设置背景
        Map<String, String> map = style.getActionStyle("select");
        // Image names are appended to the asset folder, e.g. "on.png" is opened as
        // src/resource/img/on.png.
        String strBackground = style.getAttribute("backgroundimg");
        String strBackgroundsel = map.get("backgroundimg");
        // Each image is loaded on its own. One that cannot be opened leaves its drawable null.
        background = getBitmapDrawable("src/resource/img/" + strBackground);
        backgroundsel = getBitmapDrawable("src/resource/img/" + strBackgroundsel);

        // 设置边框
        String strBorderimg = style.getAttribute("borderimage");
        String strBorderimgsel = map.get("borderimage");
        border = getNinePatchBmp("src/resource/img/" + strBorderimg);
        bordersel = getNinePatchBmp("src/resource/img/" + strBorderimgsel);
    }

    @Override
    public void setModel(String model)
    {
        String tabMode = null;
        try
        {
            JSONObject jsonObject = new JSONObject(model);
            tabMode = jsonObject.get("tab").toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (tabMode != null)
        {
            updateStyle(tabMode);
        }
    }

    public int getSelectIndex()
    {
        // Requires renderView to have set tabHost.
        return tabHost.getCurrentTab();
    }

    /**
     * 加载图片
     * 
     * @param path
     * @return
     */
    private NinePatchDrawable getNinePatchBmp(String path)
    {
        InputStream inFile = null;
        NinePatchDrawable nd = null;
        try
        {
            // AssetManager.open throws IOException for a missing asset, which is logged and leaves
            // the result null.
            inFile = context.getAssets().open(path);
            if (inFile != null)
            {
                Bitmap mybitmap = BitmapFactory.decodeStream(inFile);
                byte[] chunk = mybitmap.getNinePatchChunk();
                // Only a bitmap carrying nine-patch chunk data becomes a drawable; any other
                // bitmap yields null, so updateTab falls back to the bitmap or colour.
                if (NinePatch.isNinePatchChunk(chunk))
                {
                    nd = new NinePatchDrawable(mybitmap, chunk, new Rect(), null);
                }

            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closes the stream on every path, after decoding or after a failure.
            IoUtils.close(inFile);
        }
        return nd;
    }

    private BitmapDrawable getBitmapDrawable(String path)
    {
        InputStream in = null;
        try
        {
            in = context.getAssets().open(path);
            // The drawable is built from the stream before the return completes, so the finally
            // close runs only after decoding.
            return new BitmapDrawable(in);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            IoUtils.close(in);
        }
    }
}
