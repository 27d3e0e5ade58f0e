package com.huawei.fast.util;

/**
 * 栈的接口
 * @param <T> 栈元素泛型
 */
public interface Stack<T> {

    /**
     * 获取栈的长度
     * 
     */
    int length();

    /**
     * 判断栈是否为空
     * 
     */
    boolean isEmpty();

    /**
     * 获取栈顶元素
     * 
     */
    T peek();

    /**
     * 入栈操作
     * @param e 需要入栈的元素
     */
    boolean push(T e);

    /**
     * 弹栈操作
     * 
     */
    T pop();

    /**
     * 寻找元素的出现的第一个位置
     * @param e 需要索引的元素
     */
    int search(T e);

    /**
     * 清空栈
     */
    void clear();
}
