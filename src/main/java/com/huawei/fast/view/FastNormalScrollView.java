/*
 * Extends ScrollView to report scroll positions to a ScrollChange, to signal reaching the top or
 * bottom through OnScrollToEndListener, and to decide when to take touches away from its children.
 * onInterceptTouchEvent returns evaluateTouchEvent, which turns true only after a move from the
 * press point that is mostly vertical and longer than DRAG_THRESHOLD. At that moment a synthetic
 * down at the press point is fed to ScrollView, so scrolling starts from where the finger went
 * down. isPressed and isDragging carry the gesture state from down through move to up or cancel.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.huawei.fast.event.FastOnDragListener;
import com.huawei.fast.event.OnScrollToEndListener;
import com.huawei.fast.util.Logcat;

public class FastNormalScrollView extends ScrollView
{
    // 滚动到结尾监听
    private OnScrollToEndListener toEndListener;
    /**
     * Distance to the bottom at the previous scroll change, so the end callback fires only on
     * arrival at 0; since it starts at 0, a first callback that is already at the bottom does not
     * fire it.
     */
    private int lastDiff = 0;
    private ScrollChange change = null;
    private FastOnDragListener onDragListener = null;
    private String TAG = "FastNormalScrollView";

    protected boolean isPressed;
    protected boolean isDragging;
    protected float startPressX;
    protected float startPressY;

    protected static final float DRAG_THRESHOLD = 30;

    public FastNormalScrollView(Context context)
    {
        super(context);
    }

    public void setScrollToEndListener(OnScrollToEndListener toEndListener)
    {
        this.toEndListener = toEndListener;
    }

    public void setChange(ScrollChange change)
    {
        this.change = change;
    }

    public void setOnDragListener(FastOnDragListener onDragListener)
    {
        this.onDragListener = onDragListener;
    }


    public ScrollChange getChange()
    {
        return change;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy)
    {
        super.onScrollChanged(x, y, oldx, oldy);
        Logcat.d("ScrollView", "ScrollView:" + y);
        if (change != null)
        {
            change.onVScrollChange(x, y);
        }
        View view = getChildAt(getChildCount() - 1);
        // Example: a last child with bottom 2000, a view height of 800 and scrollY 1200 give diff
        // 0, the bottom.
        int diff = (view.getBottom() - (getHeight() + getScrollY()));// 判断是否滚动到底部

        if (diff == 0)
        {
            // Example: diff 12 and then 0 fires once; a further change still at 0 has lastDiff 0
            // and does not fire again.
            if (diff != lastDiff && toEndListener != null)
            {
                // 触发滚动结束事件
                toEndListener.onScrollToEnd();
                if (change != null)
                {
                    change.onVScrollChange(x, y);
                }
            }
        }

        int scrollY = this.getScrollY();
        // Unlike the end callback this has no arrival check, so it fires on every scroll change at
        // or above the top.
        if (scrollY <= 0 && toEndListener != null)
        {
            // 触发滚动到顶部事件
            toEndListener.onScrollToTop();
            if (change != null)
            {
                change.onVScrollChange(x, y);
            }
        }

        lastDiff = diff;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Events reaching this view directly still update the drag state before ScrollView's
        // normal handling; the result is ignored here.
        evaluateTouchEvent(event);
        return super.onTouchEvent(event);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return evaluateTouchEvent(event);
    }

    protected boolean evaluateTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:

                Logcat.d(TAG, "jz1112 evaluateTouchEvent MotionEvent.ACTION_MOVE");
                isPressed = true;
                startPressX = event.getX();
                startPressY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:

                // The drag check runs once per gesture, until dragging starts.
                if (isPressed && !isDragging)
                {
                    // check for dragging
                    float dragDeltaX = event.getX() - startPressX;
                    float dragDeltaY = event.getY() - startPressY;

                    Logcat.d(TAG, "jz1112 evaluateTouchEvent MotionEvent.ACTION_MOVE, dragDeltaY="
                        + Math.abs(dragDeltaY) + ", dragDeltaX=" + Math.abs(dragDeltaX));

                    // Example: dy 45 and dx 10 start a drag; dy 45 and dx 50 do not, as that move
                    // is mostly horizontal.
                    if (Math.abs(dragDeltaY) > DRAG_THRESHOLD
                        && (Math.abs(dragDeltaY) > Math.abs(dragDeltaX)))
                    {
                        MotionEvent me = MotionEvent.obtain(event);
                        // These work out to startPressX and startPressY, so the synthetic down
                        // sits at the original press point and the scroll covers the whole
                        // distance moved since the press.
                        float dx = event.getX() - dragDeltaX;
                        float dy = event.getY() - dragDeltaY;
                        me.setAction(MotionEvent.ACTION_DOWN);
                        me.setLocation(dx, dy);

                        super.onTouchEvent(me);
                        // The copy made by obtain is recycled right after use.
                        me.recycle();

                        // From here evaluateTouchEvent returns true, so onInterceptTouchEvent
                        // takes the rest of the gesture from the children.
                        isDragging = true;

                        // 监听滚动过程中的父控件滚动事件
                        if (onDragListener != null)
                        {
                            onDragListener.onDrag();
                        }

                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                
                isDragging = false;
                isPressed = false;
                break;

            case MotionEvent.ACTION_UP:

                Logcat.d(TAG,"jz1112 evaluateTouchEvent MotionEvent.ACTION_UP");
                if (isPressed)
                {
                    isPressed = false;
                    if (isDragging)
                    {
                        isDragging = false;
                    }
                }
                break;

            default:
                break;
        }

        return isDragging;
    }

}
