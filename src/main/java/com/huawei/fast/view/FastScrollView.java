/*
 * Extends ScrollView to report scroll changes, reaching the bottom and being at the top to
 * listeners, and to take over touch gestures only once they become a clear vertical drag.
 * onScrollChanged measures the last child's bottom edge against the visible area and keeps the
 * previous distance, so the bottom callback fires once per arrival. onInterceptTouchEvent and
 * onTouchEvent share the isPressed and isDragging state, and a vertical move of more than 30
 * pixels replays a down event at the press point into ScrollView's own handler.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.huawei.fast.event.FastOnDragListener;
import com.huawei.fast.event.OnScrollToEndListener;
import com.huawei.fast.util.Logcat;

/**
 * 复写可滚动View，监听事件
 */
public class FastScrollView extends ScrollView {

    private boolean scroll = false;
    private float startpos = 0;
    private float currpos = 0;
    private int currIndex = 0;

    /**
     * Distance to the bottom from the previous scroll event, used so the end callback fires only
     * when the distance changes to 0.
     */
    private int lastDiff = 0;
    private String TAG = "FastScrollView";

    private OnScrollToEndListener toEndListener;
    private ScrollChange change = null;
    private FastOnDragListener onDragListener = null;

    public FastScrollView(Context context) {
        super(context);
    }

    //增加监听
    public void setScrollToEndListener(OnScrollToEndListener toEndListener) {
        this.toEndListener = toEndListener;
    }

    public void setChange(ScrollChange change) {
        this.change = change;
    }

    public void setOnDragListener(FastOnDragListener onDragListener){
        this.onDragListener = onDragListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        Logcat.d("ScrollView","ScrollView:"+y);

        if(change!=null){
            change.onVScrollChange(x, y);
        }

        // Uses the last child: a child bottom of 1500, view height 800 and scrollY 700 give diff
        // 0, meaning the bottom is reached.
        View view = this.getChildAt(this.getChildCount() - 1);
        int diff = (view.getBottom() - (this.getHeight() + this.getScrollY()));// 调用onScrollChanged时，判断View是否滚到底部，当diff为0时，说明已经滚动到底部

        if (diff == 0 && diff != lastDiff) {     //判断滚动到底部
            if (toEndListener != null) {
                toEndListener.onScrollToEnd();
            }
        }

        int scrollY = getScrollY();
        // Unlike the bottom check, this is not edge-triggered, so the top callback fires on every
        // scroll event at or above the top.
        if (scrollY <= 0) {   //判断滚动到顶部
           if (toEndListener != null) {
                toEndListener.onScrollToTop();
            }
        }
        lastDiff = diff;
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        if (e2.getX() > e1.getX())
            return true;
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true once dragging has begun takes the rest of the gesture away from child
        // views.
        return evaluateTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tracks the gesture here too, because events that reach this view directly skip
        // interception; the result is ignored and ScrollView does the scrolling.
        evaluateTouchEvent(event);
        return super.onTouchEvent(event);
    }

    protected boolean isPressed;
    protected boolean isDragging;
    protected float startPressX, startPressY;
    protected static final float DRAG_THRESHOLD = 30.f;
    protected boolean evaluateTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isPressed = true;
                startPressX = event.getX();
                startPressY = event.getY();
                ViewParent parent = getParent();
                if(parent != null) {
                    // Asks the ancestors not to intercept, so this view decides about the gesture
                    // itself.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isPressed = isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if(isPressed && !isDragging) {
                    float dragDeltaX = event.getX() - startPressX;
                    float dragDeltaY = event.getY() - startPressY;

                    // A drag needs more than 30 pixels of vertical travel, and more vertical than
                    // horizontal; a start y of 100, a current y of 140 and an unchanged x give 40
                    // and start the drag.
                    if(Math.abs(dragDeltaY) > DRAG_THRESHOLD && Math.abs(dragDeltaY) > Math.abs(dragDeltaX)) {
                        // A synthetic down at the original press point gives ScrollView's own
                        // handler a starting point, since the real down may have gone to a child.
                        MotionEvent motionDown = MotionEvent.obtain(event);
                        motionDown.setAction(MotionEvent.ACTION_DOWN);
                        motionDown.setLocation(event.getX() - dragDeltaX, event.getY() - dragDeltaY);
                        super.onTouchEvent(motionDown);
                        // The copy from obtain is recycled once it has been used.
                        motionDown.recycle();
                        isDragging = true;
                    }
                }

                if(isDragging) {
                    // Once dragging, every move reports to the drag listener.
                    if(onDragListener != null) {
                        onDragListener.onDrag();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if(isPressed) {
                    isPressed = false;
                    if(isDragging) {
                        isDragging = false;
                    }
                }
                break;
        }

        return isDragging;
    }
}
