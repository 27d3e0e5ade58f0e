/*
 * Builds a drop-down selection control: a Spinner inside a FrameLayout, with an optional icon
 * image laid over its right edge. build() must run before renderView(), because rendering uses the
 * frame and spinner that build() creates. renderView() fills an adapter with the "text" attribute
 * of each entry in vItem and styles every drop-down row from the font attributes. It then applies
 * the "selected" index, sizes and adds the spinner, draws the icon and registers a listener. On
 * each selection the listener fires an event carrying the chosen entry's "value". getView()
 * returns the frame, so callers get the spinner and the icon together.
 */
package com.huawei.fast.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.huawei.fast.event.EventTrigger;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.style.BaseStyle;
import com.huawei.fast.style.SelectStyle;
import com.huawei.fast.util.BitmapTool;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文 件 名: FastSelectView.java
 * 功    能: 创建下拉列表
 * 内    容: 支持属性:width,height,fontcolor,fontsize,fontfamily ,fontweight,iconwidth,iconheight,icon
 */
public class FastSelectView extends BaseView {
    /**
     * Fires event code 3 whenever an item is selected.
     */
    private EventTrigger eventTrigger;
    private FrameLayout frameLayout;
    private Spinner mSpinner;
    /**
     * Holds this view so the anonymous listener can pass it to the event trigger, where "this"
     * would mean the listener.
     */
    private BaseView selectView;

    public FastSelectView(Context context) {
        this.context = context;
        this.tagName = "select";
        this.eventTrigger = new EventTrigger();
        selectView = this;
    }

    @Override
    public SelectStyle getStyle() {
        return (SelectStyle) style;
    }

    @Override
    public void setStyle(BaseStyle style) {
        this.style = (SelectStyle) style;
    }

    @Override
    public View getView() {
        return frameLayout;
    }

    /**
     * Children are ignored here; the options come from vItem instead.
     */
    @Override
    public void addView(BaseView v) {
    }

    @Override
    public void build() {
        // The isInstantiate guard makes repeated build() calls keep the same frame and spinner.
        if (!isInstantiate) {
            frameLayout = new FrameLayout(this.context);
            mSpinner = new Spinner(this.context);
            isInstantiate = true;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void renderView() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, getData()) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Every row the drop-down binds passes through here, so each row reads the style
                // attributes again, including rows rebuilt from convertView.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                String fontColor = style.getAttribute("fontcolor");
                // 设置字体颜色
                if (!StringUtil.isNull(fontColor)) {
                    // A colour Color.parseColor does not know, such as "#abc", leaves the row's
                    // colour as it is, as in Label.
                    try {
                        tv.setTextColor(Color.parseColor(fontColor));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                // 设置字体大小
                String fontSize = style.getAttribute("fontsize");
                if (!StringUtil.isNull(fontSize)) {
                    // The fontsize value is converted by EmConvertor.getFontSp and applied in sp
                    // units.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, EmConvertor.getFontSp(fontSize));
                }
                // 设置字体
                // 以字符创形式定义字体源,如"BorderWeb"
                String normalFontFamily = "BorderWeb";
                String fontFamily = style.getAttribute("fontfamily");
                if (!StringUtil.isNull(fontFamily)) {
                    normalFontFamily = fontFamily;
                }

                // 字体粗细,用Style字段
                // normal,String = Typeface.NORMAL; bold,String = Typeface.BOLD;
                // italic,String = Typeface.ITALIC; bold-italic,String = Typeface.BOLD_ITALIC
                int fontWeight = 0;
                // Only the four listed keywords are recognised; any other value, such as
                // "lighter", leaves fontWeight at 0, which is Typeface.NORMAL.
                String fontWeightStr = style.getAttribute("fontweight");
                if (!StringUtil.isNull(fontWeightStr)) {
                    if (fontWeightStr.equals("normal")) {
                        fontWeight = Typeface.NORMAL;
                    } else if (fontWeightStr.equals("bold")) {
                        fontWeight = Typeface.BOLD;
                    } else if (fontWeightStr.equals("italic")) {
                        fontWeight = Typeface.ITALIC;
                    } else if (fontWeightStr.equals("bold-italic")) {
                        fontWeight = Typeface.BOLD_ITALIC;
                    }
                }
                // The family is the fontfamily attribute, or "BorderWeb" when none is set.
                Typeface typeFace = Typeface.create(normalFontFamily, fontWeight);
                tv.setTypeface(typeFace);

                return view;
            }

        };

        // The closed spinner uses simple_spinner_item, while rows in the open list use this
        // drop-down layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
        try {
            if (!StringUtil.isNull(style.getAttribute("selected"))) {
                // A non-numeric value such as "two" throws and is caught below, so the spinner
                // keeps its default first item.
                int selected = Integer.parseInt(style.getAttribute("selected"));
                mSpinner.setSelection(selected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // bulidStyle() must run first: it measures the spinner and adds it to the frame,
        // drawIcon() reads those measured sizes, and adding the icon second places it above the
        // spinner.
        bulidStyle();
        drawIcon();
        mSpinner.setVisibility(View.VISIBLE);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String placeHolder = style.getAttribute("placeholder");
                //暂时把placeHolder去掉
                if (!StringUtil.isNull(placeHolder)) {

                }

                Map<String, String> param = new HashMap<String, String>();
                // Position n maps to vItem entry n because getData() builds the labels in vItem
                // order. The item's "value" is sent under the key "index".
                param.put("index", vItem.get(position).getAttr("value"));
                eventTrigger.onTriggerEvent(context, selectView, 3, param);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public BaseView clone() {
        // The copy shares this view's style object and parent, but not its items or its Android
        // views, so it needs its own build().
        FastSelectView sV = new FastSelectView(context);
        sV.setStyle(style);
        sV.setParentView(parentView);
        return sV;
    }

    /**
     * Makes one label per item from its "text" attribute, in vItem order.
     */
    private List<String> getData() {
        List<String> dataList = new ArrayList<String>();
        for (Item item : vItem) {
            dataList.add(item.getAttr("text"));
        }
        return dataList;
    }

    private void bulidStyle() {
        //布局
        if (isAbsoluteLayout()) {
            setAbsoluteStyle(frameLayout);
        } else {
            setLinearStyle(frameLayout);
        }
        // UNSPECIFIED specs give the spinner its natural size, which is used when no width or
        // height is set.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        mSpinner.measure(w, h);
        int layHeight;
        int layWidth;

        String height = style.getAttribute("height");
        if (!StringUtil.isNull(height)) {
            // 修改尺寸为动态
            layHeight = EmConvertor.em2px(height);
        } else {
            layHeight = mSpinner.getMeasuredHeight();
        }

        String width = style.getAttribute("width");
        if (!StringUtil.isNull(width)) {
            layWidth = EmConvertor.em2px(width);
        } else {
            layWidth = mSpinner.getMeasuredWidth();
        }

        // Explicit sizes go through EmConvertor.em2px; for example, with no "height" set the
        // spinner's measured height is used.
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(layWidth, layHeight);
        frameLayout.addView(mSpinner, lparam);

        // The "status" entry of the base style picks the action style, and "normal" is used when
        // that status has none.
        String status = style.getBaseStyle().get("status");
        // 获取样式
        Map<String, String> usedStyle = style.getActionStyle(status);
        if (usedStyle == null) {
            usedStyle = style.getActionStyle("normal");
        }
        // 设置背景及边框
        setBackgroundDrawable(mSpinner, usedStyle);

    }

    @SuppressLint("NewApi")
    private void drawIcon() {
        // 显示img
        String iconImage = style.getAttribute("icon");
        if (!StringUtil.isNull(iconImage)) {
            // 如果包含url(..)，则路径特殊处理(如'-webkit-image-set(url('张三.jpg') 1x , url('李四.jpg') 50x)'),去掉
            Pattern pattern = Pattern.compile("url\\(\\'(.*?)\\'\\)");
            Matcher matcher = pattern.matcher(iconImage);
            if (matcher.find()) {
                iconImage = matcher.group(1);
            }
            // The image path is resolved against the page manager's image base path; no icon is
            // drawn when no bitmap is returned.
            Bitmap bmp = BitmapTool.CreateBitmap(context,
                    PageManagerImp.getInstance().getIMG_BASE_PATH(iconImage));

            if (bmp != null) {
                ImageView image = new ImageView(context);
                image.setImageBitmap(bmp);

                // 默认显示图片高度等于select view 高度
                // 动态设置select view 高度时 图片 高度同步跟进
                // 其他 属性，支持宽高，单独设置。
                String spHeight = style.getAttribute("height");
                // Same height rule as bulidStyle(), so the icon follows an explicit spinner
                // height.
                int spinnerHeight;
                if (!StringUtil.isNull(spHeight)) {
                    // 修改尺寸为动态
                    spinnerHeight = EmConvertor.em2px(spHeight);
                } else {
                    spinnerHeight = mSpinner.getMeasuredHeight();
                }

                int layHeight;
                int layWidth;
                int bmpHeight = bmp.getHeight();

                // The icon is never taller than the spinner. With iconheight 100 px and a spinner
                // 60 px high it gets 60; without iconheight, a bitmap 80 px high in that spinner
                // also gets 60.
                String height = style.getAttribute("iconheight");
                if (!StringUtil.isNull(height)) {
                    layHeight = EmConvertor.em2px(height);
                    if (layHeight > spinnerHeight) {
                        layHeight = spinnerHeight;
                    }
                } else {
                    if (spinnerHeight < bmpHeight) {
                        layHeight = spinnerHeight;
                    } else {
                        layHeight = bmpHeight;
                    }
                }

                String width = style.getAttribute("iconwidth");
                if (!StringUtil.isNull(width)) {
                    layWidth = EmConvertor.em2px(width);
                } else {
                    // Without iconwidth, a bitmap wider than the spinner is drawn at one fifth of
                    // its width: 500 px against a 300 px spinner gives 100. An explicit iconwidth
                    // is not capped.
                    if (bmp.getWidth() > mSpinner.getMeasuredWidth()) {
                        layWidth = bmp.getWidth() / 5;
                    } else {
                        layWidth = bmp.getWidth();
                    }
                }
                FrameLayout.LayoutParams lpwrap = new FrameLayout.LayoutParams(layWidth, layHeight);
                // 图片默认显示在最右端
                lpwrap.gravity = Gravity.RIGHT;
                // Centres the icon vertically: a 60 px spinner with a 40 px icon gives a top
                // margin of 10.
                lpwrap.topMargin = (spinnerHeight - layHeight) / 2;

                frameLayout.addView(image, lpwrap);

            }
        }

    }
}
