/*
 * Holds a control's style as a flat string map seeded with empty layout keys and status "normal",
 * plus per-event style maps and child styles keyed by view id. Subclass constructors run after
 * this constructor and add or overwrite keys. Attributes arrive through setAttribute or
 * addStyleSheet. addActionStyleSheet and createNormalStyle then copy the current map into
 * actionStyleMap, so attributes must be set before those copies are taken.
 */
package com.huawei.fast.style;

import java.util.HashMap;
import java.util.Map;

/**
 * 描 述：控件样式基类<br>
 */
public class BaseStyle {
    //控件样式
    protected Map<String, String> style = new HashMap<String, String>();
    //控件预留样式,key:事件,value：样式map
    protected HashMap<String, Map> actionStyleMap = new HashMap<String, Map>();
    /*
     * 以id作为key值，将子控件的style集合作为value添加到childStylesMap中
     */
    protected Map<String, BaseStyle> childStylesMap = new HashMap<String, BaseStyle>();

    /**
     * 构造方法
     */
    public BaseStyle() {
        // init is private, so this always runs BaseStyle's own seeding and never a subclass method
        // of the same name.
        init();
    }

    /**
     * 添加子控件样式
     *
     * @param viewId
     *         子控件id
     * @param childStyle
     *         子控件样式
     */
    public void addChildStyle(String viewId, BaseStyle childStyle) {
        // A second style added for the same id replaces the first.
        childStylesMap.put(viewId, childStyle);
    }

    /**
     * 获取子控件样式
     *
     * @param viewId
     *         子控件id
     * @return 子控件样式
     */
    public BaseStyle getChildStyle(String viewId) {
        return childStylesMap.get(viewId);
    }

    /**
     * 初始化方法
     */
    private void init() {
        style.put("id", "");
        style.put("class", "");
        style.put("width", "");
        style.put("height", "");
        style.put("top", "");
        style.put("bottom", "");
        style.put("left", "");
        style.put("right", "");
        style.put("marginTop", "");
        style.put("marginBottom", "");
        style.put("marginLeft", "");
        style.put("marginRight", "");
        style.put("status", "normal");
    }

    /**
     * 将属性执行样式表赋给控件的style集合，属性名中的"-"会被去掉
     *
     * @param name
     *         属性名
     * @param value
     *         属性值
     */
    public void setAttribute(String name, String value) {
        // Every hyphen is removed, so "background-color" is stored as "backgroundcolor"; letter
        // case is kept.
        String formattedName = name.replaceAll("-", "");
        style.put(formattedName, value);
    }

    /**
     * 根据属性名获取样式值
     *
     * @param name
     *         属性名
     * @return 样式值
     */
    public String getAttribute(String name) {
        // Returns null for a key never set; seeded keys return "" until assigned.
        return style.get(name);
    }

    /**
     * 添加样式
     *
     * @param styleSheet
     *         样式表
     */
    public void addStyleSheet(Map<String, String> styleSheet) {
        // Entries overwrite existing keys of the same name, and names are stored as given, without
        // the hyphen removal that setAttribute does.
        style.putAll(styleSheet);
    }

    /**
     * 添加预留样式
     *
     * @param attributeName
     *         事件名
     * @param actionStyleSheet
     *         预留样式表
     */
    public void addActionStyleSheet(String attributeName, Map<String, String> actionStyleSheet) {
        if (actionStyleSheet != null) {
            // The first sheet for an event copies the whole current style and overlays the sheet,
            // e.g. width "" plus {width: "2em"} gives a full map with width "2em". Later sheets
            // for that event only merge into that copy, so base style changes made afterwards do
            // not reach it.
            if (actionStyleMap.containsKey(attributeName)) {
                actionStyleMap.get(attributeName).putAll(actionStyleSheet);
            } else {
                Map<String, String> usedActionStyle = new HashMap<String, String>();
                usedActionStyle.putAll(style);
                usedActionStyle.putAll(actionStyleSheet);
                // 预留样式加入总表
                actionStyleMap.put(attributeName, usedActionStyle);
            }
        }
    }

    public Map<String, String> getActionStyle(String attributeName) {
        return actionStyleMap.get(attributeName);
    }

    public HashMap<String, Map> getActionStyleMap() {
        return actionStyleMap;
    }

    /**
     * 获得控件默认样式
     *
     * @return style
     */
    public Map<String, String> getBaseStyle() {
        // Returns the live map, so changes made by the caller alter this style.
        return style;
    }

    /**
     * 根据控件的style创建普通样式，普通样式添加的是style中的基础属性及后添加的样式集合
     */
    public void createNormalStyle() {
        Map<String, String> normalStyle = new HashMap<String, String>();
        normalStyle.putAll(style);
        // Replaces any earlier "normal" entry with a copy of the style as it is now.
        actionStyleMap.put("normal", normalStyle);
    }

    /**
     * 功能描述 复制方法
     *
     * @return 复制后的样式
     */
    @Override
    public BaseStyle clone() {
        // Builds a plain BaseStyle and copies the style entries into it. The per-event maps are
        // the same objects as in this style, and child styles are not carried over.
        BaseStyle cloneStyle = new BaseStyle();
        // 基础属性及其值的集合
        cloneStyle.style.putAll(this.style);
        // 预留样式集合
        cloneStyle.actionStyleMap.putAll(this.actionStyleMap);
        return cloneStyle;
    }
}
