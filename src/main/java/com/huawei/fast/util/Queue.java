/*
 * A fixed-capacity ring buffer keeps elements in an Object array. front is the next slot to read
 * and rear is the next slot to write, and both wrap to 0 after the last slot. When the two indexes
 * are equal, the slot at front decides the state: null means empty and non-null means full. That
 * is why element() clears each slot it reads. setCapacity can grow the buffer by copying the
 * elements in order into a new array.
 */
package com.huawei.fast.util;

import java.util.Arrays;

/**
 * 队列实现类
 *            
 */
public class Queue<T> {
    
    /**
     * 队列默认容量
     */
    private int DEFAULT_SIZE = 5000;
    
    /**
     * 队列头部位置
     */
    private int front = 0;
    
    /**
     * 队列尾部位置
     */
    private int rear = 0;
    
    /**
     * 队列容量
     */
    private int capacity;
    
    /**
     * 底层保存队列元素的数组
     */
    private Object[] elementData;
    
    /**
     * 以默认容量创建队列的构造器
     */
    public Queue() {
        //创建一个默认容量的数组
        capacity = DEFAULT_SIZE;
        elementData = new Object[capacity];
    }
    
    /**
     * 可以指定底层数组容量的构造器
     * @param initSize 队列初始容量
     */
    public Queue(int initSize) {
        //创建一个指定容量的数组
        capacity = initSize;
        elementData = new Object[capacity];
    }
    
    /**
     * 返回队列中的元素个数
     * 
     */
    public int size() {
        // rear minus front goes negative once rear has wrapped. For example, with capacity 5,
        // front 3 and rear 1 the result is -2, plus 5 gives 3 elements in slots 3, 4 and 0.
        int size = rear - front;
        // A full queue also has rear == front, so the subtraction would give 0; this check returns
        // the capacity instead.
        if (full()) {
            return capacity;
        }
        return size < 0 ? size + capacity : size;
    }
    
    /**
     * 将指定元素加入队列中
     * @param e 需要加入队列的元素
     */
    public void add(T e) {
        if (full()) {
            throw new IndexOutOfBoundsException("the queue is full!");
        }
        // The element is written at rear before rear advances, and the index wraps to 0 past the
        // last slot.
        elementData[rear++] = e;
        if (rear > capacity - 1) {
            rear = 0;
        }
    }
    
    /**
     * 取出并移除队列头部的元素
     * @return T 返回队列头部的元素
     */
    public T element() {
        if (empty()) {
            throw new IndexOutOfBoundsException("queue is empty");
        }
        @SuppressWarnings("unchecked")
        T oldValue = (T) elementData[front];
        // Nulling the slot keeps the rule that an equal front and rear with a null slot means
        // empty.
        elementData[front++] = null;
        if (front > capacity - 1) {
            front = 0;
        }
        return oldValue;
    }
    
    /**
     * 判断队列是否为空队列
     * @return boolean(true/false) rear==front 且该位置无元素时队列为空
     */
    public boolean empty() {
        return rear == front && elementData[front] == null;
    }
    
    /**
     * 清空队列
     */
    public void clear() {
        Arrays.fill(elementData, null);
        front = 0;
        rear = 0;
    }
    
    /**
     * 判断队列是否是满队列
     * @return boolean(true/false) rear==front 且该位置有元素时队列为满
     */
    public boolean full() {
        return rear == front && elementData[front] != null;
    }
    
    /**
     * 重写了toString方法
     */
    @Override
    public String toString() {
        if (!empty()) {
            StringBuilder sb = new StringBuilder("[");
            // 队尾可能已回绕到数组开头，按元素个数取模遍历
            int count = full() ? capacity : size();
            for (int i = 0; i < count; i++) {
                // Walking from front modulo capacity follows elements past the end of the array
                // back to slot 0.
                sb.append(elementData[(front + i) % capacity].toString() + ", ");
            }
            int len = sb.length();
            // Removes the trailing ", " left after the last element.
            return sb.delete(len - 2, len).append("]").toString();
        } else {
            return "[]";
        }
    }
    
    /**
     * 设置容量的最大值
     * 
     */
    public void setCapacity(int size) {
        // The array is replaced only when the new size is larger. Elements are copied in queue
        // order to index 0, so front resets to 0 and rear to the element count.
        if (size > elementData.length) {
            int count = size();
            Object[] newData = new Object[size];
            for (int i = 0; i < count; i++) {
                newData[i] = elementData[(front + i) % capacity];
            }
            elementData = newData;
            front = 0;
            rear = count;
        }
        this.capacity = size;
    }
    
    /**
     * 返回容量大小
     * 
     */
    public int getCapacity() {
        return this.capacity;
    }
    
}
