/*
 * Extends ListView so that a mostly vertical drag longer than 30 pixels is taken over from child
 * views, and adds a way to scroll from code. Every touch event, whether it comes through
 * onInterceptTouchEvent or onTouchEvent, passes through evaluateTouchEvent, which keeps press and
 * drag state in the shared fields. Once a drag starts, interception returns true, so later events
 * go to this list instead of its children. scrollVertical reaches the list's internal scrolling
 * through invokeMethod.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 纵向拖动超过阈值时拦截触摸事件的listview
 */
public class ExListView extends ListView {

    private boolean scroll = false;
    private float startpos = 0;
    private float currpos = 0;
    private int currIndex = 0;

    public ExListView(Context context) {
        super(context);
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true only after evaluateTouchEvent has detected a vertical drag, which takes the
        // gesture away from the touched child.
        return evaluateTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Drag state is updated first; if the drag has already started, the move branch is
        // skipped, so no second synthetic down event reaches the list.
        evaluateTouchEvent(ev);
        return super.onTouchEvent(ev);

    }

    /**
     * Travel in pixels that a move must exceed before it counts as a drag.
     */
    protected static final float DRAG_THRESHOLD = 30.0f;
    protected boolean isPressed;
    protected boolean isDragging;
    protected float startPressX;
    protected float startPressY;

    protected boolean evaluateTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // handle the pressed state
                // and the dragging start point
                isPressed = true;
                startPressX = event.getX();
                startPressY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // handle pressed and dragging state here
                if (isPressed) {
                    isPressed = false;
                    if (isDragging) {
                        isDragging = false;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (isPressed) {
                    // reset scroll states
                    isPressed = false;
                    if (isDragging) {
                        isDragging = false;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isPressed && !isDragging) {
                    float dragDeltaX = event.getX() - startPressX;
                    float dragDeltaY = event.getY() - startPressY;
                    // start dragging
                    if (Math.abs(dragDeltaY) > DRAG_THRESHOLD && Math.abs(dragDeltaY) > Math.abs(dragDeltaX)) {
                        // trigger a ACTION_DOWN event
                        MotionEvent me = MotionEvent.obtain(event);
                        me.setAction(MotionEvent.ACTION_DOWN);
                        // Moves the copy back to the press point, since the event position minus
                        // the delta equals startPressX and startPressY, so the list's own gesture
                        // begins where the finger went down. Example: a press at (100,200) and a
                        // move to (110,240) give deltas 10 and 40; 40 exceeds both 30 and 10, so a
                        // down at (100,200) is sent.
                        me.setLocation(event.getX() - dragDeltaX, event.getY() - dragDeltaY);
                        super.onTouchEvent(me);
                        // Events from obtain come from a pool and go back to it once super has
                        // handled the copy.
                        me.recycle();
                        isDragging = true;
                    }
                }
                break;
        }

        return isDragging;

    }

    /**
     * Passes -y as both arguments, so scrollVertical(50) calls trackMotionScroll(-50, -50).
     */
    public void scrollVertical(int y) {
        // scrolls through the hidden trackMotionScroll method via reflection
        invokeMethod(this, "trackMotionScroll", new Object[] { -y, -y }, new Class[] { int.class, int.class });
    }

    private Object invokeMethod(Object object, String methodName, Object[] params, Class<?>[] paramTypes) {
        Class<?> c;
        Object returnObj = null;
        if (object != null) {
            c = object.getClass();
            Method method = null;
            // Searches from the runtime class up to, but not including, Object, because
            // getDeclaredMethod only sees methods declared on that exact class; the first match
            // wins.
            while (c != Object.class) {
                try {
                    method = c.getDeclaredMethod(methodName, paramTypes);
                    break;
                } catch (NoSuchMethodException e) {
                    c = c.getSuperclass();
                } catch (SecurityException e) {
                    c = c.getSuperclass();
                }
            }

            if (method != null) {
                // Needed because the target may be non-public.
                method.setAccessible(true);
                try {
                    // Reflection failures are printed and leave the result null; a method that is
                    // not found or a null object also yields null.
                    returnObj = method.invoke(object, params);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } else {
            returnObj = null;
        }
        return returnObj;
    }
}
