/*
 * Forms the base node of a tree of style-driven widgets. Each instance holds a BaseStyle of string
 * attributes, a parent link, and child views kept both in order (vChildView) and by id
 * (childViewMap), and applies those attributes to the View returned by getView() as layout params,
 * background, visibility, alpha and enabled state. JSON models reach views either by lookup in
 * PageCacheManager under the page id (setModel, parseJsonModelNomal) or by id among this view's
 * own children (setModel2); attributes are written first, then build, createNormalStyle and
 * renderView run in that order. The four layout setters each take the style's id as viewId and
 * register the view in the page cache when bCache is set, before computing sizes. getView returns
 * null at this level, so every method that touches the View needs an overriding type that supplies
 * one.
 */
package com.huawei.fast.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.huawei.fast.event.BaseEvent;
import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.event.FastWidgetsCallback;
import com.huawei.fast.main.FastActivity;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.util.BitmapTool;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.PageCacheManager;
import com.huawei.fast.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class BaseView implements IViewReceiver {
    /**
     * Key under which this view sits in its parent's childViewMap and in the page cache; each
     * layout setter overwrites it from the style's "id" attribute.
     */
    protected String viewId;
    protected String fatherScrollId;
    /**
     * Page key handed to PageCacheManager, both when this view is cached and when parseJsonModel
     * and parseJsonModelNomal look views up by id.
     */
    protected String pageId;
    /**
     * Attribute store read by every render and layout method without a null check, so setStyle
     * must run before renderView, updateStyle, addView or any layout setter.
     */
    protected BaseStyle style;
    /**
     * Items built by addItem from XML tag attributes, kept in the order the tags were parsed.
     */
    protected Vector<Item> vItem = new Vector<>();
    protected BaseEvent event;
    protected BaseView parentView;
    /**
     * -1 means no list row; setModel2 copies the parent's value into each view it updates.
     */
    protected int listItemPosition = -1;
    protected boolean isInstantiate = false;
    /**
     * Ordered children; clone and cloneChild walk this vector, while recursionRenderViewWithStyle
     * walks childViewMap instead.
     */
    protected Vector<BaseView> vChildView = new Vector<>();
    /**
     * Target filled in by clone(); while it is null, clone() does nothing and returns null.
     */
    protected BaseView cloneView = null;
    /**
     * When true, the layout setters register this view in PageCacheManager under pageId.
     */
    protected boolean bCache = true;
    protected boolean isInsideList = false;
    protected String tagName;
    protected String listId = "";
    /**
     * Children keyed by id; a second child with the same id replaces the first here but both
     * remain in vChildView.
     */
    protected Map<String, BaseView> childViewMap = new HashMap<>();

    protected Context context;
    protected Animation animation;//view的动画

    public Map<String, BaseView> getChildViewMap() {
        return childViewMap;
    }

    public void setChildViewMap(Map<String, BaseView> childViewMap) {
        this.childViewMap = childViewMap;
    }

    // 获取标签的名称
    public String getTagName() {
        return tagName;
    }

    // 设置标签名称
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public Vector<BaseView> getvChildView() {
        return vChildView;
    }

    public int getListItemPosition() {
        return listItemPosition;
    }

    public void setListItemPosition(int listItemPosition) {
        this.listItemPosition = listItemPosition;
    }

    public Animation getAnimation() {
        return animation;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public String getFatherScrollId() {
        return fatherScrollId;
    }

    public void setFatherScrollId(String fatherScrollId) {
        this.fatherScrollId = fatherScrollId;
    }

    private String TAG = "BaseView";
    protected FastWidgetsCallback widgetsCallback;

    /**
     * Adds the child to both collections and registers the child's style with this style under the
     * child's id, which is where recursionRenderViewWithStyle later finds it. The child should
     * already carry its id and style.
     */
    public void addView(BaseView view) {
        vChildView.add(view);
        childViewMap.put(view.getId(), view);
        style.addChildStyle(view.getId(), view.getStyle());
    }

    //初始化子标签
    //同时完成事件和样式注册
    public void build() {
        // Nothing happens here at this level; parseJsonModel, parseJsonModelNomal and clone call
        // it after attributes change and before createNormalStyle and renderView.
        return;
    }

    public void setStyle(BaseStyle style) {
        this.style = style;
    }

    public View getView() {
        // A null result here makes every getView() call in this class fail, so rendering,
        // scrolling and model methods need a type that returns a real View.
        return null;
    }

    public BaseStyle getStyle() {
        return style;
    }

    public void updateStyle(String param) {
        // Merges a JSON object of attributes into the style, rebuilds the normal style and
        // re-renders. Keys lose their hyphens in getMapForJson, so {"background-color":"#ff0000"}
        // is stored as backgroundcolor. If the text is not valid JSON the map is null, and the
        // style is still rebuilt and rendered with its existing attributes.
        Map<String, String> map = getMapForJson(param);
        if (map != null) {
            style.addStyleSheet(map);
        }
        style.createNormalStyle();
        renderView();
    }

    @SuppressLint("NewApi")
    public void renderView() {
        // Views whose tag name is "tab" keep their background untouched; tagName must be set
        // before rendering since it is dereferenced here.
        if (!getTagName().equals("tab")) {//外观效果
            setBackgroundColor();
            setBackgroundDrawable();
        }
        // Only the exact string "false" hides the view, as GONE so it takes no space; any other
        // non-empty value shows it, and an absent value leaves visibility as it was.
        String visiable = style.getAttribute("visibility");
        if (!StringUtil.isNull(visiable)) {
            if (visiable.equals("false")) {
                getView().setVisibility(View.GONE);
            } else {
                getView().setVisibility(View.VISIBLE);
            }
        }


        String opacity = style.getAttribute("opacity");
        if (!StringUtil.isNull(opacity)) {
            // The attribute is a float fraction, so "0.5" draws the view at half alpha; a
            // non-numeric value throws NumberFormatException.
            getView().setAlpha(Float.parseFloat(opacity));
        }

        String status = style.getAttribute("status");
        if (!StringUtil.isNull(status)) {
            // Only "disable" disables the view; any other non-empty status enables it.
            if (status.equals("disable")) {
                getView().setEnabled(false);
            } else {
                getView().setEnabled(true);
            }
        }

    }


    public void setListener() {
        return;
    }


    /**
     * 用于缓存功能的id*************************
     */
    public void setId(String id) {
        viewId = id;
    }

    public String getId() {
        return viewId;
    }

    /**
     * 获取静态信息的缓存pageid
     */
    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * 事件处理*****************************
     */
    public BaseEvent getEvent() {
        return null;
    }

    public View.OnTouchListener getOnTouchListener() {

        return null;
    }

    public void setEvent(BaseEvent event) {
        this.event = event;

    }

    /**
     * 布局设置相关*****************************
     */
    protected int getRealLength(String strLength) {
        // Maps a size string to a pixel or layout constant: null or empty gives 0, "auto" gives
        // WRAP_CONTENT, "fill" or "fullfill" gives MATCH_PARENT, and anything else goes through
        // EmConvertor.em2px.
        int iLength = 0;
        if (strLength == null || strLength.equals(""))
            return iLength;
        if (strLength.equals("auto")) {
            iLength = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else if (strLength.equals("fullfill")
                || strLength.equals("fill")) {
            iLength = LinearLayout.LayoutParams.MATCH_PARENT;
        } else { // 实际长度
            iLength = EmConvertor.em2px(strLength);
        }
        return iLength;
    }

    protected void setLinearStyle(View view) {
        // Builds LinearLayout params, defaulting to MATCH_PARENT in both directions with zero
        // margins and weight 0. A fill width gets weight 1 only when the parent's layout is
        // horizontal, and a fill height only when it is vertical, so fill children share the
        // parent's main axis. Example: parent layout horizontal and width "fill" gives width
        // MATCH_PARENT with weight 1, while height "auto" gives WRAP_CONTENT.
        int iTop = 0;
        int iBottom = 0;
        int iLeft = 0;
        int iRight = 0;
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        int weight = 0;

        // The id is taken from the style before caching, so the cache entry uses the style's id
        // rather than any id set earlier through setId.
        viewId = style.getAttribute("id");
        if (viewId != "") {
            if (bCache) {
                PageCacheManager.getInstance().cacheView(pageId, this);
            }
        }

        String layout = null;
        // The parent's layout attribute only decides the weight; with no parent or no parent style
        // it stays null and weight stays 0.
        BaseView parentView = getParentView();
        if (parentView != null && parentView.getStyle() != null) {
            layout = parentView.getStyle().getAttribute("layout");
        }

        String szWidth = style.getAttribute("width");
        if (szWidth != "" && szWidth != null) {
            if (szWidth.equals("auto")) {
                width = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else if (szWidth.equals("fullfill") || szWidth.equals("fill")) {
                width = LinearLayout.LayoutParams.MATCH_PARENT;
                if (layout != null && layout.equals("horizontal")) {
                    weight = 1;
                }
            } else { // 实际长度
                width = EmConvertor.em2px(szWidth);
            }
        }

        String szHeight = style.getAttribute("height");
        if (szHeight != "" && szHeight != null) {
            if (szHeight.equals("auto")) {
                height = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else if (szHeight.equals("fullfill")
                    || szHeight.equals("fill")) {
                height = LinearLayout.LayoutParams.MATCH_PARENT;
                if (layout != null && layout.equals("vertical")) {
                    weight = 1;
                }
            } else { // 实际长度
                height = EmConvertor.em2px(szHeight);
            }
        }

        // Margins come from margintop, marginbottom, marginleft and marginright after em
        // conversion; absent ones stay 0.
        String szTop = style.getAttribute("margintop");
        if (!StringUtil.isNull(szTop)) {
            iTop = EmConvertor.em2px(szTop);
        }

        String szBottom = style.getAttribute("marginbottom");
        if (!StringUtil.isNull(szBottom)) {
            iBottom = EmConvertor.em2px(szBottom);
        }

        String szLeft = style.getAttribute("marginleft");
        if (!StringUtil.isNull(szLeft)) {
            iLeft = EmConvertor.em2px(szLeft);
        }

        String szRight = style.getAttribute("marginright");
        if (!StringUtil.isNull(szRight)) {
            iRight = EmConvertor.em2px(szRight);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                height);
        layoutParams.setMargins(iLeft, iTop, iRight, iBottom);
        layoutParams.weight = weight;
        view.setLayoutParams(layoutParams);
        // Runs after the params are set, so the animation attribute is read once layout is in
        // place.
        parseAnimation();
    }

    protected void setAbsoluteStyle(View view) {
        // Builds FrameLayout params for absolutely placed children. Sizes map as in setLinearStyle
        // but without weight, and each edge attribute that is present both becomes a margin and
        // adds its edge to the gravity. Example: top "2em" and left "1em" give gravity TOP|LEFT
        // with margins em2px("1em") on the left and em2px("2em") on top.
        int iTop = 0;
        int iBottom = 0;
        int iLeft = 0;
        int iRight = 0;
        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        int height = FrameLayout.LayoutParams.MATCH_PARENT;
        boolean gravityTop = false;
        boolean gravityBottom = false;
        boolean gravityLeft = false;
        boolean gravityRight = false;
        boolean gravityCenterX = false;
        boolean gravityCenterY = false;

        viewId = style.getAttribute("id");
        if (viewId != "") {
            if (bCache) {
                PageCacheManager.getInstance().cacheView(pageId, this);
            }
        }

        String szWidth = style.getAttribute("width");
        if (szWidth != "" && szWidth != null) {
            if (szWidth.equals("auto")) {
                width = FrameLayout.LayoutParams.WRAP_CONTENT;
            } else if (szWidth.equals("fullfill")
                    || szWidth.equals("fill")) {
                width = FrameLayout.LayoutParams.MATCH_PARENT;
            } else { // 实际长度
                width = EmConvertor.em2px(szWidth);
            }
        }

        String szHeight = style.getAttribute("height");
        if (szHeight != "" && szHeight != null) {
            if (szHeight.equals("auto")) {
                height = FrameLayout.LayoutParams.WRAP_CONTENT;
            } else if (szHeight.equals("fullfill")
                    || szHeight.equals("fill")) {
                height = FrameLayout.LayoutParams.MATCH_PARENT;
            } else { // 实际长度
                height = EmConvertor.em2px(szHeight);
            }
        }

        String szTop = style.getAttribute("top");
        if (szTop != "") {
            iTop = EmConvertor.em2px(szTop);
            gravityTop = true;
        }

        String szBottom = style.getAttribute("bottom");
        if (szBottom != "") {
            iBottom = EmConvertor.em2px(szBottom);
            gravityBottom = true;
        }

        String szLeft = style.getAttribute("left");
        if (szLeft != "") {
            iLeft = EmConvertor.em2px(szLeft);
            gravityLeft = true;
        }

        String szRight = style.getAttribute("right");
        if (szRight != "") {
            iRight = EmConvertor.em2px(szRight);
            gravityRight = true;
        }

        // centerx and centery add CENTER_HORIZONTAL or CENTER_VERTICAL, and their converted value
        // is applied as a translation away from centre; a value that converts to 0 only centres.
        int iCenterX = 0;
        String szCenterX = style.getAttribute("centerx");
        if (!StringUtil.isNull(szCenterX)) {
            iCenterX = EmConvertor.em2px(szCenterX);
            gravityCenterX = true;
        }

        int iCenterY = 0;
        String szCenterY = style.getAttribute("centery");
        if (!StringUtil.isNull(szCenterY)) {
            iCenterY = EmConvertor.em2px(szCenterY);
            gravityCenterY = true;
        }

        FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(width, height);

        // 相对于父控件的对齐方式
        fLayoutParams.gravity = 0;
        if (gravityTop) {
            fLayoutParams.gravity |= Gravity.TOP;
        }
        if (gravityBottom) {
            fLayoutParams.gravity |= Gravity.BOTTOM;
        }
        if (gravityLeft) {
            fLayoutParams.gravity |= Gravity.LEFT;
        }
        if (gravityRight) {
            fLayoutParams.gravity |= Gravity.RIGHT;
        }
        if (gravityCenterX) {
            fLayoutParams.gravity |= Gravity.CENTER_HORIZONTAL;
        }
        if (gravityCenterY) {
            fLayoutParams.gravity |= Gravity.CENTER_VERTICAL;
        }
        if (iCenterX != 0) {
            view.setTranslationX(iCenterX);
        }
        if (iCenterY != 0) {
            view.setTranslationY(iCenterY);
        }

        fLayoutParams.setMargins(iLeft, iTop, iRight, iBottom);
        view.setLayoutParams(fLayoutParams);
        parseAnimation();
    }

    public void setGalleryStyle(View view) {
        // Builds Gallery params, defaulting to WRAP_CONTENT in both directions; only width and
        // height are applied here, with no margins, weight or animation.
        int width = Gallery.LayoutParams.WRAP_CONTENT;
        int height = Gallery.LayoutParams.WRAP_CONTENT;

        viewId = style.getAttribute("id");
        if (viewId != "") {
            if (bCache) {
                PageCacheManager.getInstance().cacheView(pageId, this);
            }
        }

        String layout = null;
        BaseView parentView = getParentView();
        if (parentView != null && parentView.getStyle() != null) {
            layout = parentView.getStyle().getAttribute("layout");
        }

        String szWidth = style.getAttribute("width");
        if (szWidth != "" && szWidth != null) {
            if (szWidth.equals("auto")) {
                width = Gallery.LayoutParams.WRAP_CONTENT;
            } else if (szWidth.equals("fullfill") || szWidth.equals("fill")) {
                width = Gallery.LayoutParams.MATCH_PARENT;
                if (layout != null && layout.equals("horizontal")) {
                }
            } else { // 实际长度
                width = EmConvertor.em2px(szWidth);
            }
        }

        String szHeight = style.getAttribute("height");
        if (szHeight != "" && szHeight != null) {
            if (szHeight.equals("auto")) {
                height = Gallery.LayoutParams.WRAP_CONTENT;
            } else if (szHeight.equals("fullfill")
                    || szHeight.equals("fill")) {
                height = Gallery.LayoutParams.MATCH_PARENT;
                if (layout != null && layout.equals("vertical")) {
                }
            } else { // 实际长度
                height = EmConvertor.em2px(szHeight);
            }
        }

        Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(width,
                height);
        view.setLayoutParams(layoutParams);
    }

    protected void setFloatStyle(View view) {
        // Computes width and height as in setLinearStyle, defaulting to MATCH_PARENT, without
        // weight or margins, and hands them to FlowLayout.LayoutParams.
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;

        viewId = style.getAttribute("id");
        if (viewId != "") {
            if (bCache) {
                PageCacheManager.getInstance().cacheView(pageId, this);
            }
        }

        String layout = null;
        BaseView parentView = getParentView();
        if (parentView != null && parentView.getStyle() != null) {
            layout = parentView.getStyle().getAttribute("layout");
        }

        String szWidth = style.getAttribute("width");
        if (szWidth != "" && szWidth != null) {
            if (szWidth.equals("auto")) {
                width = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else if (szWidth.equals("fullfill") || szWidth.equals("fill")) {
                width = LinearLayout.LayoutParams.MATCH_PARENT;
                if (layout != null && layout.equals("horizontal")) {
                }
            } else { // 实际长度
                width = EmConvertor.em2px(szWidth);
            }
        }

        String szHeight = style.getAttribute("height");
        if (szHeight != "" && szHeight != null) {
            if (szHeight.equals("auto")) {
                height = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else if (szHeight.equals("fullfill")
                    || szHeight.equals("fill")) {
                height = LinearLayout.LayoutParams.MATCH_PARENT;
                if (layout != null && layout.equals("vertical")) {
                }
            } else { // 实际长度
                height = EmConvertor.em2px(szHeight);
            }
        }

        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
                1,
                1, width,
                height);
        view.setLayoutParams(layoutParams);
    }

    public boolean isAbsoluteLayout() {
        // True when the parent's layout attribute is empty or is anything other than vertical or
        // horizontal, so "float" also counts here; parentView and its style must be set.
        String parentLayout = parentView.getStyle().getAttribute("layout");
        if (StringUtil.isNull(parentLayout)
                || (!parentLayout.equals("vertical") && !parentLayout
                .equals("horizontal"))) {
            return true;
        }
        return false;
    }

    public boolean isFloatLayout() {
        // True only when the parent's layout attribute is exactly "float".
        String parentLayout = parentView.getStyle().getAttribute("layout");
        if (!StringUtil.isNull(parentLayout)
                && parentLayout.equals("float")) {
            return true;
        }
        return false;
    }

    public String invoke(BaseView view, String method, String[] args) {
        return null;
    }

    /**
     * 外观相关*******************************
     */
    @SuppressLint("NewApi")
    public void setBackgroundDrawable(View view, Map<String, String> style) {
        // Works on any given view from a plain attribute map. A borderimage takes priority over
        // backgroundimage and is turned into a nine-patch name by replacing ".png" with ".9.png",
        // so url('box.png') becomes url('box.9.png'). The url('...') wrapper is stripped when
        // present; this pattern accepts single quotes only.
        String bgImg = style.get("backgroundimage");
        String bdImg = style.get("borderimage");
        boolean ifPointNine = false;
        // PNG 9切图
        if (!StringUtil.isNull(bdImg)) {
            bgImg = bdImg.replace(".png", ".9.png");
            ifPointNine = true;
        }
        if (!StringUtil.isNull(bgImg)) {
            Pattern pattern = Pattern.compile("url\\(\\'(.*)\\'\\)");
            Matcher matcher = pattern.matcher(bgImg);
            if (matcher.find()) {
                bgImg = matcher.group(1);
            }

            // Remote images load asynchronously through ImageLoader and become a plain
            // BitmapDrawable, skipping the repeat and nine-patch handling below.
            if (bgImg.startsWith("http://")) {
                ImageLoader imgLoader = new ImageLoader(context);
                imgLoader.setImgUri(bgImg);
                try {
                    imgLoader.loadDrawable(new ImageLoader.Callback() {
                        @Override
                        public void imageLoaded(Bitmap imageDrawable) {
                            view.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                String bgRepeat = style.get("backgroundrepeat");
                // Local names are resolved through the page manager's image base path; a null
                // bitmap leaves the background unchanged.
                Bitmap bmp = BitmapTool.CreateBitmap(
                        context,
                        PageManagerImp.getInstance().getIMG_BASE_PATH(
                                bgImg));
                if (bmp != null) {
                    Drawable drawableItem;
                    // A nine-patch bitmap without a valid chunk returns early, leaving the current
                    // background in place.
                    if (ifPointNine) {
                        byte[] chunk = bmp.getNinePatchChunk();
                        if (NinePatch.isNinePatchChunk(chunk)) {
                            drawableItem = new NinePatchDrawable(
                                    context.getResources(), bmp, chunk, new Rect(),
                                    null);
                        } else {
                            return;
                        }
                    } else {
                        drawableItem = new BitmapDrawable(bmp);

                        // repeat-x, repeat-y and repeat-xy set the matching tile modes; any other
                        // value leaves the bitmap untiled.
                        if (!StringUtil.isNull(bgRepeat)) {
                            if (bgRepeat.equalsIgnoreCase("repeat-x")) {
                                ((BitmapDrawable) drawableItem)
                                        .setTileModeX(Shader.TileMode.REPEAT);
                            } else if (bgRepeat.equalsIgnoreCase("repeat-y")) {
                                ((BitmapDrawable) drawableItem)
                                        .setTileModeY(Shader.TileMode.REPEAT);
                            } else if (bgRepeat.equalsIgnoreCase("repeat-xy")) {
                                ((BitmapDrawable) drawableItem).setTileModeXY(
                                        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            }
                        }
                    }
                    // View.setBackground exists from API 16; older levels use the deprecated
                    // setBackgroundDrawable.
                    if (android.os.Build.VERSION.SDK_INT >= 16)
                        view.setBackground(drawableItem);
                    else
                        view.setBackgroundDrawable(drawableItem);

                }

            }
        }else{
            // With no image, the background is cleared only when this view's own style, not the
            // passed map, has no backgroundcolor, so a colour set earlier stays.
            String backgroundColor = getStyle().getAttribute("backgroundcolor");
            if(backgroundColor==null||backgroundColor.equals("")){
                if (android.os.Build.VERSION.SDK_INT >= 16)
                    view.setBackground(null);
                else
                    view.setBackgroundDrawable(null);
            }
        }
    }

    public void setBackgroundColor(View view, Map<String, String> style) {
        // Accepts "transparent", a single colour that Color.parseColor reads such as "#ff0000", or
        // a colour, one space and an alpha fraction. Example: "#ff0000 0.5" sets red and then the
        // background alpha to (int)(255 * 0.5) = 127. The split needs the space at an index above
        // 0.
        String bgColor = style.get("backgroundcolor");
        if (!StringUtil.isNull(bgColor)) {
            if (bgColor.equals("transparent")) {
                view.setBackgroundColor(0x00000000);
            } else {
                int pos = bgColor.indexOf(" ");
                if (pos > 0) {
                    String color = bgColor.substring(0, pos);
                    String strAlpha = bgColor.substring(pos + 1);
                    if (!StringUtil.isNull(color)) {
                        view.setBackgroundColor(Color.parseColor(color));
                    }

                    float fAlpha = 0;
                    if (!StringUtil.isNull(strAlpha)) {
                        fAlpha = Float.parseFloat(strAlpha);
                        // Alpha is applied to the colour drawable that setBackgroundColor
                        // installed just before.
                        view.getBackground().setAlpha(
                                (int) (255.0f * fAlpha));
                    }
                } else {
                    view.setBackgroundColor(Color.parseColor(bgColor));
                }
            }
        }
    }

    /**
     * 数据处理相关
     *****************************
     */
    public void setModel(String data) {
        // Parses the string as one JSON object and passes it to parseJsonModel; malformed JSON is
        // printed and ignored.
        JSONObject rootObj;
        try {
            rootObj = new JSONObject(data);
            parseJsonModel(rootObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void getModelForBaseInfo(JSONObject rootObj) throws JSONException {
        // Size and position are read from the laid-out View and converted to em, so they come out
        // as 0 before the first layout pass.
        rootObj.put("id", style.getAttribute("id"));
        rootObj.put("left", EmConvertor.px2em(getView().getLeft()));
        rootObj.put("width", EmConvertor.px2em(getView().getWidth()));
        rootObj.put("height", EmConvertor.px2em(getView().getHeight()));
        rootObj.put("top", EmConvertor.px2em(getView().getTop()));
    }

    public void getModel(JSONObject rootObj) throws JSONException {
        getModelForBaseInfo(rootObj);
    }

    private void parseJsonModel(JSONObject dataObj) {
        // Expects {"id": {"attr": value, ..., "children": [ {...}, ... ]}}, with each child object
        // of the same shape. Each top-level id is looked up in the page cache, then among dialogs,
        // and the first id found in neither ends this call, so ids after it in the same object are
        // not applied. After its attributes are written, a view is rebuilt and rendered, then each
        // child object is handled by a recursive call.
        Iterator i;
        try {

            i = dataObj.keys();
            while (i.hasNext()) {
                String id = (String) i.next();
                BaseView view = PageCacheManager.getInstance().getView(pageId,
                        id);
                if (view == null) {
                    view = PageCacheManager.getInstance().getDialog(id);
                    if (view == null) {
                        return;
                    }
                }

                JSONObject obj = dataObj.getJSONObject(id);
                Iterator ii = obj.keys();
                while (ii.hasNext()) {
                    String szKey = (String) ii.next();
                    if (szKey.equals("children")) {// 如果有children .不做处理
                        continue;
                    }
                    String szValue = obj.getString(szKey);
                    // Names lose hyphens and are lowercased, so "Background-Color" is stored as
                    // backgroundcolor; the fixed English locale keeps the lowercasing the same
                    // whatever the device locale.
                    szKey = szKey.replaceAll("-", "");
                    szKey = szKey.toLowerCase(new Locale("en")).trim();
                    // Each value may be replaced by the page manager's custom value for that
                    // attribute before it is stored.
                    szValue = parseIndicator(szKey, szValue);
                    view.getStyle().setAttribute(szKey, szValue);
                }
                // Order matters: build, then the normal style is derived from the new attributes,
                // then renderView applies it.
                view.build();
                view.getStyle().createNormalStyle();
                view.renderView();

                if (obj.has("children")) {
                    JSONArray children = obj.getJSONArray("children");
                    for (int iChild = 0; iChild < children.length(); ++iChild) {
                        JSONObject childObj = children.getJSONObject(iChild);
                        parseJsonModel(childObj);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String parseIndicator(String key, String szValue) {
        // Lets the page manager swap a value for a custom one chosen by attribute name; the result
        // is what gets stored.
        return PageManagerImp.getInstance().getCustomValue(key, szValue);
    }

    public void setModel2(JSONObject rootObj) {
        // Applies a single-entry object {"id": {...}} to this view itself without any cache
        // lookup: only the first key is used, and its object is merged through updateStyle. An
        // empty object leaves the id as "", and getJSONObject then throws JSONException, which is
        // caught and printed.
        try {
            Iterator i = rootObj.keys();
            String id = "";
            if (i.hasNext()) {
                id = (String) i.next();
            }
            JSONObject obj = rootObj.getJSONObject(id);
            this.updateStyle(obj.toString());
            // Copies the parent's list position, so parentView must be set before this runs.
            this.setListItemPosition(getParentView().getListItemPosition());

            if (obj.has("children")) {
                JSONArray children = obj.getJSONArray("children");
                for (int iChild = 0; iChild < children.length(); ++iChild) {
                    JSONObject childObj = children.getJSONObject(iChild);
                    Iterator iChildObj = childObj.keys();
                    String childID = "";
                    if (iChildObj.hasNext()) {
                        childID = (String) iChildObj.next();
                    }
                    // Children are matched by id among this view's own children; unmatched ids are
                    // skipped, and matched ones have their updated style registered again under
                    // their id.
                    BaseView view = getChildViewById(childID);
                    if (null != view) {
                        view.setModel2(childObj);
                        style.addChildStyle(childID, view.getStyle());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void cloneChild(BaseView parent) {
        // Copies each child with clone2 into the given parent. The map entry is first keyed by the
        // original child's id, then addView keys it again by the copy's id, so clone2 must return
        // a view that already has an id and a style.
        for (BaseView view : vChildView) {
            BaseView baseView = view.clone2();
            parent.getChildViewMap().put(view.getId(), baseView);
            parent.addView(baseView);
            baseView.setParentView(parent);
        }
    }

    @Override
    public BaseView clone() {
        // Fills the preset cloneView rather than allocating one: it shares this style object and
        // event, builds, adds clones of the children with null results dropped, sets the same
        // parent and renders. Each call adds another set of child clones to the same cloneView.
        if (cloneView != null) {
            cloneView.setStyle(style);
            cloneView.build();

            for (BaseView view : vChildView) {
                BaseView newview = view.clone();
                if (newview != null) {
                    cloneView.addView(newview);
                }
            }

            cloneView.setEvent(event);
            cloneView.setParentView(parentView);
            cloneView.renderView();
        }
        return cloneView;
    }

    public BaseView clone2() {
        return null;
    }

    private static Map<String, String> getMapForJson(String jsonStrings) {
        // Flattens a JSON object to a string map: each value goes through toString, so nested
        // objects become JSON text, and keys lose hyphens but keep their case. Any failure returns
        // null.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStrings);

            @SuppressWarnings("unchecked")
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            String value;
            Map<String, String> valueMap = new HashMap<String, String>();
            while (keyIter.hasNext()) {
                key = (String) keyIter.next();
                value = jsonObject.get(key).toString();
                key = key.replaceAll("-", "");
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 页面管理相关*****************************
     */
    public void destroy() {

    }

    public void setParentView(BaseView parentView) {
        this.parentView = parentView;
    }

    public BaseView getParentView() {
        return parentView;
    }

    /**
     * ListView类使用的相关函数**********************************
     *
     * @param parser
     */
    public void addItem(XmlPullParser parser) {
        // Adds one Item holding every attribute of the parser's current tag; when the parser is
        // not on a start tag, getAttributeCount returns -1 and an empty Item is added.
        Item item = new Item();
        int count = parser.getAttributeCount();
        for (int i = 0; i < count; ++i) {
            String szKey = parser.getAttributeName(i);
            String szValue = parser.getAttributeValue(i);
            item.addAttr(szKey, szValue);
        }

        vItem.add(item);
    }

    public Vector<Item> getItem() {
        return vItem;
    }

    @SuppressLint("NewApi")
    public void setBackgroundDrawable() {
        // Runs the same steps as the map form but reads this view's style, targets getView() and
        // has no http path. Here any non-empty backgroundrepeat other than repeat-x or repeat-y
        // tiles both axes.
        String bgImg = style.getAttribute("backgroundimage");
        String bdImg = style.getAttribute("borderimage");
        boolean ifPointNine = false;
        // PNG 9切图
        if (!StringUtil.isNull(bdImg)) {
            bgImg = bdImg.replace(".png", ".9.png");
            ifPointNine = true;
        }
        if (!StringUtil.isNull(bgImg)) {
            // The quote class matches a single quote, a double quote or |, so both url('a.png')
            // and url("a.png") give a.png.
            Pattern pattern = Pattern.compile("url\\([\\'|\"](.*)[\\'|\"]\\)");
            Matcher matcher = pattern.matcher(bgImg);
            if (matcher.find()) {
                bgImg = matcher.group(1);
            }

            String bgRepeat = style.getAttribute("backgroundrepeat");
            Bitmap bmp = BitmapTool.CreateBitmap(
                    context,
                    PageManagerImp.getInstance().getIMG_BASE_PATH(
                            bgImg));
            if (bmp != null) {
                Drawable drawableItem;
                if (ifPointNine) {
                    byte[] chunk = bmp.getNinePatchChunk();
                    if (NinePatch.isNinePatchChunk(chunk)) {
                        drawableItem = new NinePatchDrawable(
                                context.getResources(), bmp, chunk, new Rect(),
                                null);
                    } else {
                        return;
                    }
                } else {
                    drawableItem = new BitmapDrawable(bmp);

                    if (!StringUtil.isNull(bgRepeat)) {
                        if (bgRepeat.equalsIgnoreCase("repeat-x")) {
                            ((BitmapDrawable) drawableItem)
                                    .setTileModeX(Shader.TileMode.REPEAT);
                        } else if (bgRepeat.equalsIgnoreCase("repeat-y")) {
                            ((BitmapDrawable) drawableItem)
                                    .setTileModeY(Shader.TileMode.REPEAT);
                        } else {
                            ((BitmapDrawable) drawableItem).setTileModeXY(
                                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        }
                    }
                }
                if (android.os.Build.VERSION.SDK_INT >= 16)
                    this.getView().setBackground(drawableItem);
                else
                    this.getView().setBackgroundDrawable(drawableItem);
            }

        } else {
            final String backgroundColor = style.getAttribute("backgroundcolor");
            if(backgroundColor==null||backgroundColor.equals("")){
                if (android.os.Build.VERSION.SDK_INT >= 16)
                    this.getView().setBackground(null);
                else
                    this.getView().setBackgroundDrawable(null);
            }
        }
    }

    public void setBackgroundColor() {

        // Same colour parsing as the View and map form, read from this view's style and applied to
        // getView().
        String bgColor = style.getAttribute("backgroundcolor");
        if (!StringUtil.isNull(bgColor)) {
            if (bgColor.equals("transparent")) {
                this.getView().setBackgroundColor(0x00000000);
            } else {
                int pos = bgColor.indexOf(" ");
                if (pos > 0) {
                    String color = bgColor.substring(0, pos);
                    String strAlpha = bgColor.substring(pos + 1);
                    if (!StringUtil.isNull(color)) {
                        this.getView().setBackgroundColor(Color.parseColor(color));
                    }

                    float fAlpha = 0;
                    if (!StringUtil.isNull(strAlpha)) {
                        fAlpha = Float.parseFloat(strAlpha);
                        this.getView().getBackground().setAlpha(
                                (int) (255.0f * fAlpha));
                    }
                } else {
                    this.getView().setBackgroundColor(Color.parseColor(bgColor));
                }
            }
        }
    }

    public void setChecked(boolean isChecked) {
    }

    public void setViewTag(String tag) {
        this.getView().setTag(tag);
    }

    public String getViewTag() {
        // A missing tag gives null; a tag that is not a String fails the cast, which is caught,
        // and "" is returned.
        String tag = "";
        try {
            tag = (String) this.getView().getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }

    public void setCacheStatus(boolean bcache) {
        // Takes effect only for layout setters that run after it, since caching happens inside
        // them.
        bCache = bcache;
    }

    public boolean getCacheStatus() {
        return bCache;
    }

    /**
     * 动画相关方法***************************
     **/
    public void parseAnimation() {
        String animStr = style.getAttribute("animation");
        if (!StringUtil.isNull(animStr)) {

        }
    }


    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public void scrollTo(int id) {

    }

    public void hScroll(int hScroll, int vScroll) {

        // Scrolls only when the target differs from the current offset in either direction;
        // vScroll below does exactly the same.
        if (hScroll != getView().getScrollX()
                || vScroll != getView().getScrollY()) {
            getView().scrollTo(hScroll, vScroll);
        }
    }

    public void vScroll(int hScroll, int vScroll) {
        if (hScroll != getView().getScrollX()
                || vScroll != getView().getScrollY()) {
            getView().scrollTo(hScroll, vScroll);
        }
    }

    public EventTrigger getEventTrigger() {
        return null;
    }

    public void parseJsonModelNomal(JSONObject rootObj) {
        // Flat form of parseJsonModel: no dialog lookup, no parseIndicator, no recursion into
        // children, lowercasing in the default locale, and values are trimmed. The first id
        // missing from the page cache ends the call, and any exception, including runtime ones
        // from build or renderView, is printed and swallowed.
        Iterator i;
        try {
            i = rootObj.keys();
            while (i.hasNext()) {
                String id = (String) i.next();
                BaseView view = PageCacheManager.getInstance().getView(pageId,
                        id);
                if (view == null) {
                    return;
                }
                JSONObject obj = rootObj.getJSONObject(id);
                Iterator ii = obj.keys();
                while (ii.hasNext()) {
                    String szKey = (String) ii.next();
                    if (szKey.equals("children")) {// 如果有children .不做处理
                        continue;
                    }
                    String szValue = obj.getString(szKey);
                    szKey = szKey.replaceAll("-", "");
                    view.getStyle().setAttribute(szKey.toLowerCase().trim(),
                            szValue.trim());
                }
                view.build();
                view.getStyle().createNormalStyle();
                view.renderView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOpacity() {
        // The opacity step of renderView on its own, for callers that only change alpha.
        String opacity = style.getAttribute("opacity");
        if (!StringUtil.isNull(opacity)) {
            this.getView().setAlpha(Float.parseFloat(opacity));
        }
    }

    /**
     * 为List专门提供的相关方法*********************
     **/

    public void recursionRenderViewWithStyle(BaseStyle cStyle) {

        // Merges the given style's base attributes into this one, renders, then walks childViewMap
        // and passes each child the child style registered under its id by addView or setModel2. A
        // child whose id has no registered style receives null.
        style.addStyleSheet(cStyle.getBaseStyle());
        renderView();
        Set<String> list = childViewMap.keySet();
        for (String id : list) {
            BaseView view = childViewMap.get(id);
            BaseStyle sTyle = style.getChildStyle(id);
            view.recursionRenderViewWithStyle(sTyle);
        }
    }


    public BaseView getChildViewById(String childID) {

        return childViewMap.get(childID);
    }

    public void cloneStyle(BaseStyle newStyle, BaseView baseView) {
        // Copies base attributes, derives the normal style, then copies the action styles into
        // newStyle before handing it to the target. The target also gets a fresh BaseEvent holding
        // a copy of the event map, so later additions to either map stay apart.
        newStyle.getBaseStyle().putAll(style.getBaseStyle());
        newStyle.createNormalStyle();
        newStyle.getActionStyleMap().putAll(style.getActionStyleMap());
        baseView.setStyle(newStyle);

        if (event != null) {
            BaseEvent bEvent = new BaseEvent();
            bEvent.getEventMap().putAll(event.getEventMap());
            baseView.setEvent(bEvent);
        }
    }

    public void setVisibility() {
        // The visibility step of renderView on its own: "false" gives GONE, any other non-empty
        // value VISIBLE.
        String visStr = style.getAttribute("visibility");
        if (!StringUtil.isNull(visStr)) {

            if (visStr.equals("false")) {
                getView().setVisibility(View.GONE);
            } else {
                getView().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onReceive() {

    }

    public void changePosition(int left, int top) {
        // Sets left and top margins and zeroes right and bottom. The cast needs
        // MarginLayoutParams, which the LinearLayout and FrameLayout params set above are; setting
        // the params again requests a layout so the new margins take effect.
        if (getView().getLayoutParams() != null) {
            ((ViewGroup.MarginLayoutParams) getView().getLayoutParams()).setMargins(left,
                    top, 0, 0);
            getView().setLayoutParams(getView().getLayoutParams());
        }
    }

    @Override
    public void onReceive(String str) {

    }

    public void setWidgetCallback(FastWidgetsCallback widgetsCallback) {
        this.widgetsCallback = widgetsCallback;
    }

    public void startAnimation(String animations) {
        // Expects {"animationset": {"animations": [ {"animation": type, "duration": ms, ...}, ...
        // ]}}. Translate, alpha and rotate entries join one AnimationSet with a shared
        // interpolator that is started on the UI thread, so context must be a FastActivity. A
        // scale entry instead starts a property animation and returns at once, so later entries
        // are dropped and the set built so far is never started.
        final AnimationSet animSet = new AnimationSet(true);
        try {
            JSONObject anims = new JSONObject(animations);
            JSONObject animationset = anims.getJSONObject("animationset");
            // translate offsets carry over between entries of the set
            int x = 0;
            int y = 0;
            JSONArray animations2 = animationset.getJSONArray("animations");
            for (int iAnim = 0; iAnim < animations2.length(); ++iAnim) {
                JSONObject animation = animations2.getJSONObject(iAnim);

                String duration = null;
                if (animation.has("duration")) {
                    duration = animation.getString("duration");
                }

                animation.has("startoffset");

                Animation anim = null;
                String animType = animation.getString("animation");
                // Each translate runs from 0 to the converted offsets. Example: a first entry with
                // offsetx "1em" and a second with only offsety "2em" make the second move by
                // em2px("1em") across and em2px("2em") down.
                if (animType.equals("translate")) {
                    if (animation.has("offsetx")) {
                        x = EmConvertor.em2px(animation
                                .getString("offsetx"));
                    }

                    if (animation.has("offsety")) {
                        y = EmConvertor.em2px(animation
                                .getString("offsety"));
                    }
                    anim = new TranslateAnimation(0, x, 0, y);

                }

                // Alpha values are fractions, so fromalpha 1 and toalpha 0 fade the view out.
                if (animType.equals("alpha")) {
                    String fromAlpha = animation.getString("fromalpha");
                    String toAlpha = animation.getString("toalpha");
                    anim = new AlphaAnimation(Float.parseFloat(fromAlpha),
                            Float.parseFloat(toAlpha));
                }

                // The two-argument RotateAnimation turns about the view's top-left corner.
                if (animType.equals("rotate")) {
                    String fromDegrees = animation.getString("fromdegrees");
                    String toDegrees = animation.getString("todegrees");
                    anim = new RotateAnimation(Float.parseFloat(fromDegrees),
                            Float.parseFloat(toDegrees));
                }

                // Target sizes in em become scale factors relative to the style's width and
                // height. Example: width "10em", fromwidth "5em" and towidth "10em" give 0.5 to
                // 1.0. Pivots are fractions of the view's measured size, so 0.5 and 0.5 scale
                // about the centre, and a duration is required because it is parsed with
                // Long.parseLong.
                if (animType.equals("scale")) {
                    String fromWidth = animation.getString("fromwidth");
                    String toWidth = animation.getString("towidth");

                    String fromHeight = animation.getString("fromheight");
                    String toHeight = animation.getString("toheight");

                    String pivotX = animation.getString("pivotx");
                    String pivotY = animation.getString("pivoty");

                    String strWidth = this.style.getAttribute("width");
                    String strHeight = this.style.getAttribute("height");
                    int view_width = EmConvertor.em2px(strWidth);
                    int view_height = EmConvertor.em2px(strHeight);
                    final float fromX = (float) EmConvertor.em2px(fromWidth)
                            / (view_width);
                    final float toX = (float) EmConvertor.em2px(toWidth) / (view_width);
                    final float fromY = (float) EmConvertor.em2px(fromHeight)
                            / (view_height);
                    final float toY = (float) EmConvertor.em2px(toHeight)
                            / (view_height);
                    final float fPivotX = Float.parseFloat(pivotX);
                    final float fPivotY = Float.parseFloat(pivotY);
                    final long lDuration = Long.parseLong(duration);

                    ((FastActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AnimatorSet animatorSet = new AnimatorSet();
                            View view = getView();
                            // The pivot is computed when the runnable runs, from the view's actual
                            // size at that moment rather than from the style.
                            float pivotX = view.getWidth() * fPivotX;
                            float pivotY = view.getHeight() * fPivotY;
                            view.setPivotX(pivotX);
                            view.setPivotY(pivotY);
                            ObjectAnimator objectAnimator1 = ObjectAnimator
                                    .ofFloat(view, "scaleX", fromX,
                                            toX);
                            ObjectAnimator objectAnimator2 = ObjectAnimator
                                    .ofFloat(view, "scaleY", fromY,
                                            toY);

                            animatorSet.playTogether(objectAnimator1,
                                    objectAnimator2);
                            animatorSet.setDuration(lDuration);
                            animatorSet.start();
                        }

                    });
                    return;
                }

                // anim is still null here for any type other than translate, alpha or rotate, and
                // such an entry is skipped.
                if (anim == null) {
                    continue;
                }
                // Without a duration the animation keeps Animation's default duration.
                if (duration != null) {
                    anim.setDuration(Long.parseLong(duration));
                }
                animSet.addAnimation(anim);

            }
            final Animation anim = animSet;
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            ((FastActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getView().startAnimation(anim);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
