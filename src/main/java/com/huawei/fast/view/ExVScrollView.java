/*
 * A ScrollView that tells registered ScrollChange listeners about every change of scroll position
 * and about reaching the bottom or the top. Like a drag-aware list, it intercepts touch events
 * once a mostly vertical drag passes 30 pixels. Listeners are added through setScrollChange and
 * notified from onScrollChanged. Touch events from both interception and handling pass through
 * evaluateTouchEvent, which keeps press and drag state in the shared fields.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.huawei.fast.util.Logcat;

import java.util.Vector;

public class ExVScrollView extends ScrollView {

    /**
     * Listeners in registration order; adding one does not replace earlier ones, and a listener
     * added twice is notified twice.
     */
    private Vector<ScrollChange> vecChange = new Vector<ScrollChange>();
    /**
     * Bottom edge from the previous notification, so the end and top callbacks fire only when that
     * edge has moved.
     */
    private int lastDistance = 0;

    public ExVScrollView(Context context) {
        super(context);
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Bottom of the viewport in content coordinates. Example: height 800 and scrollY 1200 give
        // 2000; with a scroll range of 2000 the end callback fires.
        int scrollDistance = getHeight() + getScrollY();
        for (ScrollChange change : vecChange) {
            change.onVScrollChange(getScrollX(), getScrollY());
            if (scrollDistance >= computeVerticalScrollRange() && scrollDistance != lastDistance) {
                Logcat.d("VScrollView", "scrollend");
                change.onVScrollEnd();
            }
            if (getScrollY() <= 0 && scrollDistance != lastDistance) {
                Logcat.d("VScrollView", "scrolltop");
                change.onVScrollTop();
            }
        }
        // Updated after the loop so every listener compares against the same previous value.
        lastDistance = scrollDistance;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return evaluateTouchEvent(ev);
    }

    public void setScrollChange(ScrollChange change) {
        vecChange.add(change);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        evaluateTouchEvent(ev);
        return super.onTouchEvent(ev);

    }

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
            // Cleared on each new press so a drag from an earlier gesture does not keep
            // intercepting.
            isDragging = false;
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

        case MotionEvent.ACTION_MOVE:
            if (isPressed && !isDragging) {
                float dragDeltaX = event.getX() - startPressX;
                float dragDeltaY = event.getY() - startPressY;
                // start dragging
                if (Math.abs(dragDeltaY) > DRAG_THRESHOLD && Math.abs(dragDeltaY) > Math.abs(dragDeltaX)) {
                    // trigger a ACTION_DOWN event
                    MotionEvent me = MotionEvent.obtain(event);
                    me.setAction(MotionEvent.ACTION_DOWN);
                    // Places the synthetic down at the original press point so the scroll view
                    // starts its own scroll from there.
                    me.setLocation(event.getX() - dragDeltaX, event.getY() - dragDeltaY);
                    super.onTouchEvent(me);
                    me.recycle();
                    isDragging = true;
                }
            }
            break;
        }

        return isDragging;

    }

}
