/*
 * A LinkedList where almost every operation runs inside a synchronized block on the lock field, so
 * single calls from different threads do not interleave inside the list's nodes. The lock starts
 * as the list itself, and clone rebinds it so each copy has its own monitor. Most overrides only
 * forward to LinkedList under that monitor. Inherited methods that call other overridden ones
 * re-enter the same monitor, which Java allows. Iterators are created under the lock but walked
 * outside it, and subList returns an independent copy rather than a view.
 */
package com.huawei.remoteplayer;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Because lock is this, code outside the class can wrap several calls in synchronized(list) and
 * hold the same monitor the methods use, making a check-then-act sequence atomic.
 */
public class SyncList<E> extends LinkedList<E>
{
    private static final long serialVersionUID = 2460630170073434229L;

    //内部对象
    Object lock = this;

    /**
     * Unlike the other overrides, this does not lock, so the returned iterator is created and used
     * with no monitor held.
     */
    @Override
    public ListIterator<E> listIterator()
    {
        return super.listIterator();
    }
    
    /**
     * Also unlocked; location must be between 0 and size inclusive or LinkedList throws
     * IndexOutOfBoundsException.
     */
    @Override
    public ListIterator<E> listIterator(int location)
    {
        return super.listIterator(location);
    }
    
    // Returns a detached copy of the range, not a view backed by this list
    public LinkedList<E> copySubList(int beginIndex, int endIndex)
    {
        synchronized (lock)
        {
            // The copy is taken while the lock is held, so later changes to this list never show
            // up in it or invalidate it. The bounds must satisfy 0 <= begin <= end <= size; with
            // begin == end the result is an empty list.
            return new LinkedList<E>(super.subList(beginIndex, endIndex));
        }
    }
    
    /**
     * Changes made through the returned list do not reach this list, and the reverse also holds.
     */
    @Override
    public List<E> subList(int beginIndex, int endIndex)
    {
        return copySubList(beginIndex, endIndex);
    }
    
    @Override
    public boolean addAll(Collection<? extends E> c)
    {
        // LinkedList.addAll(c) calls addAll(size, c), which is overridden below and locks again;
        // the monitor is reentrant, so this does not block.
        synchronized (lock)
        {
            return super.addAll(c);
        }
    }
    
    @Override
    public boolean equals(Object object)
    {
        // Comparing the list to itself returns true before taking the monitor.
        if (this == object)
        {
            return true;
        }
        synchronized (lock)
        {
            // Only this list's monitor is held while it is compared, element by element, against
            // the other object.
            return super.equals(object);
        }
    }
    
    @Override
    public int hashCode()
    {
        synchronized (lock)
        {
            return super.hashCode();
        }
    }
    
    @Override
    public E get(int index)
    {
        synchronized (lock)
        {
            return super.get(index);
        }
    }
    
    @Override
    public E set(int index, E object)
    {
        synchronized (lock)
        {
            return super.set(index, object);
        }
    }
    
    @Override
    public void addFirst(E object)
    {
        synchronized (lock)
        {
            super.addFirst(object);
        }
    }
    
    @Override
    public void addLast(E object)
    {
        synchronized (lock)
        {
            super.addLast(object);
        }
    }
    
    @Override
    public void clear()
    {
        synchronized (lock)
        {
            super.clear();
        }
    }
    
    @Override
    public boolean contains(Object object)
    {
        synchronized (lock)
        {
            return super.contains(object);
        }
    }
    
    /**
     * Throws NoSuchElementException on an empty list; peekFirst returns null instead.
     */
    @Override
    public E getFirst()
    {
        synchronized (lock)
        {
            return super.getFirst();
        }
    }
    
    @Override
    public E getLast()
    {
        synchronized (lock)
        {
            return super.getLast();
        }
    }
    
    @Override
    public boolean remove(Object object)
    {
        synchronized (lock)
        {
            return super.remove(object);
        }
    }
    
    @Override
    public E peekFirst()
    {
        synchronized (lock)
        {
            return super.peekFirst();
        }
    }
    
    @Override
    public E peekLast()
    {
        synchronized (lock)
        {
            return super.peekLast();
        }
    }
    
    /**
     * Returns null when empty, so a null result can also mean that a null element was stored.
     */
    @Override
    public E pollFirst()
    {
        synchronized (lock)
        {
            return super.pollFirst();
        }
    }
    
    @Override
    public E pollLast()
    {
        synchronized (lock)
        {
            return super.pollLast();
        }
    }
    
    /**
     * Same as removeFirst: it throws on an empty list rather than returning null.
     */
    @Override
    public E pop()
    {
        synchronized (lock)
        {
            return super.pop();
        }
    }
    
    @Override
    public void push(E object)
    {
        synchronized (lock)
        {
            super.push(object);
        }
    }
    
    @Override
    public E removeFirst()
    {
        synchronized (lock)
        {
            return super.removeFirst();
        }
    }
    
    @Override
    public E removeLast()
    {
        synchronized (lock)
        {
            return super.removeLast();
        }
    }
    
    @Override
    public E remove(int location)
    {
        synchronized (lock)
        {
            return super.remove(location);
        }
    }
    
    @Override
    public int size()
    {
        // Reading the count under the same monitor that guards writes lets a caller see the size
        // left by the last completed write.
        synchronized (lock)
        {
            return super.size();
        }
    }
    
    @Override
    public Object[] toArray()
    {
        synchronized (lock)
        {
            return super.toArray();
        }
    }
    
    @Override
    public <T> T[] toArray(T[] contents)
    {
        // If contents has room, it is filled and the slot after the last element is set to null.
        // Otherwise a new array of the same type is returned.
        synchronized (lock)
        {
            return super.toArray(contents);
        }
    }
    
    @Override
    public Iterator<E> descendingIterator()
    {
        synchronized (lock)
        {
            return super.descendingIterator();
        }
    }
    
    @Override
    public Iterator<E> iterator()
    {
        // The lock covers only creating the iterator; the next and remove calls that follow run
        // without it.
        synchronized (lock)
        {
            return super.iterator();
        }
    }
    
    @Override
    public boolean removeFirstOccurrence(Object object)
    {
        synchronized (lock)
        {
            return super.removeFirstOccurrence(object);
        }
    }
    
    @Override
    public boolean removeLastOccurrence(Object object)
    {
        synchronized (lock)
        {
            return super.removeLastOccurrence(object);
        }
    }
    
    @Override
    public boolean add(E object)
    {
        synchronized (lock)
        {
            return super.add(object);
        }
    }
    
    @Override
    public boolean addAll(int location, Collection<? extends E> c)
    {
        synchronized (lock)
        {
            return super.addAll(location, c);
        }
    }
    
    @Override
    public boolean offerFirst(E object)
    {
        synchronized (lock)
        {
            return super.offerFirst(object);
        }
    }
    
    @Override
    public boolean offerLast(E object)
    {
        synchronized (lock)
        {
            return super.offerLast(object);
        }
    }
    
    @Override
    public void add(int location, E object)
    {
        synchronized (lock)
        {
            super.add(location, object);
        }
    }
    
    @Override
    public boolean containsAll(Collection<?> c)
    {
        synchronized (lock)
        {
            return super.containsAll(c);
        }
    }
    
    @Override
    public boolean isEmpty()
    {
        synchronized (lock)
        {
            return super.isEmpty();
        }
    }
    
    @Override
    public boolean removeAll(Collection<?> arg0)
    {
        synchronized (lock)
        {
            return super.removeAll(arg0);
        }
    }
    
    @Override
    public boolean retainAll(Collection<?> arg0)
    {
        synchronized (lock)
        {
            return super.retainAll(arg0);
        }
    }
    
    @Override
    public String toString()
    {
        synchronized (lock)
        {
            return super.toString();
        }
    }
    
    @Override
    public boolean offer(E arg0)
    {
        synchronized (lock)
        {
            return super.offer(arg0);
        }
    }
    
    @Override
    public E remove()
    {
        synchronized (lock)
        {
            return super.remove();
        }
    }
    
    @Override
    public E element()
    {
        synchronized (lock)
        {
            return super.element();
        }
    }
    
    @Override
    public E poll()
    {
        synchronized (lock)
        {
            return super.poll();
        }
    }
    
    @Override
    public Object clone()
    {
        synchronized (lock)
        {
            // super.clone copies the fields as they are, so the clone's lock still points to this
            // list.
            SyncList<?> copy = (SyncList<?>) super.clone();
            // Rebinding makes the clone lock on itself; otherwise both lists would share this
            // list's monitor, and synchronized(copy) would not match the copy's own locking.
            copy.lock = copy;
            return copy;
        }
    }
    
    @Override
    public E peek()
    {
        synchronized (lock)
        {
            return super.peek();
        }
    }
    
    @Override
    public int indexOf(Object object)
    {
        synchronized (lock)
        {
            return super.indexOf(object);
        }
    }
    
    @Override
    public int lastIndexOf(Object object)
    {
        synchronized (lock)
        {
            return super.lastIndexOf(object);
        }
    }
}
