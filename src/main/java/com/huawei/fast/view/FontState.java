package com.huawei.fast.view;

/**
 * 类名称：FontState 类描述：字体状态
 */
public class FontState {

    /**
     * PRESSED:按下
     */
    public final static int PRESSED = 0;
    /**
     * DISABLE:禁用
     */
    public final static int DISABLE = 1;
}
