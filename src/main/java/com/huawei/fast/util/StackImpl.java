/*
 * Last-in-first-out stack backed by an ArrayList whose end is the top, so push, pop and peek all
 * work on the last element.
 */
package com.huawei.fast.util;

import java.util.ArrayList;

/**
 * 栈的实现, 空栈的 pop 与 peek 返回 null
 * @param <T> 栈元素泛型
 */
public class StackImpl<T> implements Stack<T> {

    private final ArrayList<T> items = new ArrayList<T>();

    @Override
    public int length() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public T peek() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    @Override
    public boolean push(T e) {
        return items.add(e);
    }

    @Override
    public T pop() {
        return items.isEmpty() ? null : items.remove(items.size() - 1);
    }

    /**
     * 元素第一次出现的位置, 从栈顶算起(栈顶为1), 没有则为-1
     */
    @Override
    public int search(T e) {
        // lastIndexOf finds the copy nearest the top, and the index is then turned into a distance
        // from the top. With items [a, b, c], searching c gives index 2, and 3 - 2 = 1.
        int i = items.lastIndexOf(e);
        return i < 0 ? -1 : items.size() - i;
    }

    @Override
    public void clear() {
        items.clear();
    }
}
