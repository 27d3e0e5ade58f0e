/*
 * Horizontal pager that lays its children side by side and shows one at a time by scrolling
 * itself. onMeasure sizes each child exactly, onLayout places the children left to right and then
 * snaps to the current page, and touch handling drags the content and picks a target page on
 * release. snap2Next starts every page animation on the shared Scroller, and computeScroll
 * advances that animation frame by frame. m_screenCur is shared by layout, touch and setSlidePos,
 * and is reported to the listener when a touch ends.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import com.huawei.fast.util.Logcat;

public class SlideGroup extends ViewGroup {
  /**
   * 滑动速度
   */
  public static int SNAP_VELOCITY = 600;
  /**
   * 滑动对象
   */
  private Scroller m_Scroller;
  /**
   * 最后点击X坐标
   */
  private float m_LastMotionX = 0.0f;
  /**
   * 最后点击Y坐标
   */
  private float m_LastMotionY = 0.0f;
  /**
   * 当前屏序号
   */
  private int m_screenCur = 0;
  /**
   * 触摸状态 0 停止 1 移动
   */
  private int m_TouchState = TOUCH_STATE_REST;

  /**
   * m_TouchState becomes TOUCH_STATE_SCROLLING only on a down that arrives while the Scroller is
   * still animating; after that every move is intercepted until an up or cancel.
   */
  private static final int TOUCH_STATE_REST = 0;

  private static final int TOUCH_STATE_SCROLLING = 1;
  /**
   * 移动速率跟踪记录
   */
  private VelocityTracker m_VelocityTracker;
  /**
   * 触摸敏感度
   */
  private int m_TouchSlop;
  /**
   * 记录是否开始移动
   */
  private boolean isstart = false;
  /**
   * isstart is armed on each down and cleared when dragging begins; isscroll then stays true until
   * the next down, so only moves after the drag threshold scroll the view.
   */
  private boolean isscroll = false;

  /**
   * Optional; notified with m_screenCur after each ACTION_UP in onTouchEvent, not when the page is
   * changed by setSlidePos or layout.
   */
  private slideChangeListener listener = null;

  public interface slideChangeListener {
    void onSlideChange(int pos);
  }

  private Context m_Context;

  public SlideGroup(Context context) {
    super(context);

    m_Context = context;
    this.initView();
  }

  public SlideGroup(Context context, AttributeSet attrs) {
    super(context, attrs);

    m_Context = context;
    this.initView();
  }

  public SlideGroup(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    m_Context = context;
    this.initView();
  }

  /**
   * 初始化滑动对象和触摸敏感度
   */
  private void initView() {
    m_Scroller = new Scroller(m_Context);
    m_TouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
  }

  @Override
  public void computeScroll() {
    super.computeScroll();
    // computeScrollOffset returns false once the animation has ended, which stops the redraw
    // chain; while it runs, each frame scrolls to the interpolated position and postInvalidate
    // schedules the next frame.
    if (m_Scroller.computeScrollOffset()) {
      scrollTo(m_Scroller.getCurrX(), m_Scroller.getCurrY());
      postInvalidate();
    }
  }

  /**
   * 进度移动
   */
  protected void startMove() {
    m_Scroller.startScroll(m_screenCur * this.getWidth(), 0, this.getWidth(), 0, 3000);
    m_screenCur++;
    System.out.println("screenCur:" + m_screenCur);
    System.out.println("Width:" + this.getWidth());
    invalidate();
  }

  /**
   * 滑动到指定页
   */
  protected void snap2Next(int screenItem) {
    m_screenCur = screenItem;
    if (getChildCount() == 0)
      return;
    if (m_screenCur > getChildCount() - 1)
      m_screenCur = getChildCount() - 1;
    int count = getChildCount();

    int pos = getChildAt(m_screenCur).getLeft();
    // The target is the child's left edge, but if a full view width from there would pass the last
    // child's right edge it is moved back so the last page ends flush, and it never goes left of
    // the first child.
    if (getWidth() + pos > getChildAt(count - 1).getRight())
      pos = getChildAt(count - 1).getRight() - getWidth();
    if (pos < getChildAt(0).getLeft())
      pos = getChildAt(0).getLeft();
    int dx = pos - getScrollX();
    // Duration is 2 ms per pixel: with 1080-wide pages, scrollX 1500 and target 2160, dx is 660
    // and the animation lasts 1320 ms.
    m_Scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
    invalidate();
  }

  /**
   * Picks the nearest page after a slow release: getIndexByPos finds the child under the
   * viewport's left edge, and the next page is chosen when more than half of the next child's
   * width has been scrolled past that child's left edge. With 1080-wide pages and scrollX 1700,
   * render is 1 and 1700 - 1080 = 620 exceeds 540, so the target is page 2. Both dir values apply
   * the same test.
   */
  private void snapToDestination(int dir) {
    int srcollY = getScrollX();
    int scrollY = getScrollY();
    // 获取到要移动的View的index
    int render = 0;
    render = getIndexByPos(srcollY);

    // 获取到当前移动到的View
    View curView = getChildAt(render + 1);
    if (curView == null) {
      snap2Next(getChildCount() - 1);
      return;
    }
    int dest = render;

    if (dir == 1 && srcollY - getChildAt(render).getLeft() > curView.getWidth() / 2)
      dest++;
    if (dir == 0 && srcollY - getChildAt(render).getLeft() > curView.getWidth() / 2)
      dest++;

    if (dest < 0)
      dest = 0;
    if (dest > this.getChildCount() - 1)
      dest = this.getChildCount() - 1;
    snap2Next(dest);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    Log.e("SLIDEGROUP", "onInterceptTouchEvent");
    final int action = ev.getAction();
    if ((action == MotionEvent.ACTION_MOVE) && (m_TouchState != TOUCH_STATE_REST))
      return true;

    ViewParent parent = getParent();
    final float x = ev.getX();
    final float y = ev.getY();
    switch (action) {
    // 用户点击屏幕
      case MotionEvent.ACTION_DOWN:
        m_LastMotionX = x;
        m_LastMotionY = y;
        m_TouchState = m_Scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
        isstart = true;
        this.requestFocus();
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // 重置类型
        m_TouchState = TOUCH_STATE_REST;
        break;
      case MotionEvent.ACTION_MOVE:
        if (null == parent) {
          break;
        }
        // Horizontal distance from the down point; more than a fixed 10 px either way claims the
        // gesture and stops the parent from intercepting, so children only receive taps and small
        // moves.
        final int xDiff = (int) (m_LastMotionX - x);
        // 移动距离大于触摸敏感距离
        if (Math.abs(xDiff) > 10) {
          // 禁止父控件拦截事件
          Logcat.d("SLIDEGROUP", "request touch");
          parent.requestDisallowInterceptTouchEvent(true);
          return true;
        }
        break;
    }

    return false;
  }

  /*
   * onTouch的时候去declare谁应该拥有touch event 的焦点
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    Log.e("SLIDEGROUP", "onTouchEvent event:" + event.getAction());
    // 发布触摸事件到速率跟踪器
    if (null == m_VelocityTracker) {
      m_VelocityTracker = VelocityTracker.obtain();
    }
    m_VelocityTracker.addMovement(event);// 添加事件
    // 记录触摸点
    final float x = event.getX();
    final float y = event.getY();

    switch (event.getAction()) {
    // 用户按下
      case MotionEvent.ACTION_DOWN:
        // 停止正在执行的动画
        if (null != m_Scroller && !m_Scroller.isFinished()) {
          m_Scroller.abortAnimation();
        }
        m_LastMotionX = x;
        m_LastMotionY = y;
        isstart = true;
        isscroll = false;
        break;
      // 用户抬起
      case MotionEvent.ACTION_UP:
        // 计算当前速率
        VelocityTracker velocitytracker = m_VelocityTracker;
        // Units of 1000 give pixels per second, the unit SNAP_VELOCITY is compared in; a positive
        // value means the finger moved right, which pages back.
        velocitytracker.computeCurrentVelocity(1000);// 1秒移动距离
        // 获取X的速率
        int velocityx = (int) velocitytracker.getXVelocity();
        // A fling faster than SNAP_VELOCITY moves exactly one page from m_screenCur when a page
        // exists in that direction; otherwise the scroll position decides.
        if (velocityx > SNAP_VELOCITY && m_screenCur > 0) {
          // 快速向右滑动，回到上一个屏幕
          snap2Next(m_screenCur - 1);
        } else if (velocityx < -SNAP_VELOCITY && m_screenCur < getChildCount() - 1) {
          // 快速向左滑动
          snap2Next(m_screenCur + 1);
        } else {
          // 慢速运动
          if (velocityx >= 0) {
            snapToDestination(1);
          } else {
            snapToDestination(0);
          }
        }
        // 没有了滑动手势
        if (null != m_VelocityTracker) {
          m_VelocityTracker.recycle();
          m_VelocityTracker = null;
        }
        m_TouchState = TOUCH_STATE_REST;
        ViewParent parent = getParent();
        if (null != parent) {
          // 允许父控件拦截事件
          parent.requestDisallowInterceptTouchEvent(false);
        }
        if (listener != null) {
          // m_screenCur is the page just chosen by snap2Next, reported before its animation
          // finishes.
          listener.onSlideChange(this.m_screenCur);
        }

        break;
      case MotionEvent.ACTION_CANCEL:
        // 取消事件时
        if (null != m_VelocityTracker) {
          m_VelocityTracker.recycle();
        }
        m_VelocityTracker = null;
        m_TouchState = TOUCH_STATE_REST;
        break;
      case MotionEvent.ACTION_MOVE:
        // 用户在屏幕上滑动
        final int x_compute = (int) (m_LastMotionX - x);
        final int y_compute = (int) (m_LastMotionY - y);
        Log.e("SLIDEGROUP", "detax:" + x_compute);
        m_VelocityTracker.computeCurrentVelocity(1000);// 1秒移动距离

        // The drag starts at most once per down, when the finger has moved over 10 px horizontally
        // or horizontal velocity exceeds SNAP_VELOCITY; from then on the parent may not intercept.
        if (isstart && (Math.abs(x_compute) > 10 || Math.abs(m_VelocityTracker.getXVelocity()) > SNAP_VELOCITY)) {
          ViewParent parent2 = getParent();
          if (null != parent2) {
            // 禁止父控件拦截事件
            parent2.requestDisallowInterceptTouchEvent(true);
          }

          isscroll = true;
          isstart = false;
        }
        if (isscroll) {
          // Scrolls by the distance since the last recorded point and then records the new point,
          // so movement is incremental and the first step includes everything since the down: a
          // down at x 500 and a move to 485 give x_compute 15, moving the content 15 px left.
          scrollBy(x_compute, 0);
          m_LastMotionX = x;
          m_LastMotionY = y;
        }
        break;
    }
    return true;
  }

  /**
   * 测量所有子view
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int width_mode = MeasureSpec.getMode(widthMeasureSpec);
    int width_size = MeasureSpec.getSize(widthMeasureSpec);
    System.out.println("Width:" + width_mode + "/" + width_size);
    int height_mode = MeasureSpec.getMode(heightMeasureSpec);
    int height_size = MeasureSpec.getSize(heightMeasureSpec);
    System.out.println("Height:" + height_mode + "/" + height_size);
    final int childCount = getChildCount();
    // match_parent 取父控件尺寸
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      // Each child gets an exact spec from its layout params, with MATCH_PARENT replaced by this
      // view's spec size and any other value used as given.
      int childWidth = child.getLayoutParams().width;
      int childHeight = child.getLayoutParams().height;
      if (childWidth == LayoutParams.MATCH_PARENT) {
        childWidth = width_size;
      }
      if (childHeight == LayoutParams.MATCH_PARENT) {
        childHeight = height_size;
      }

      int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
      int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
      child.measure(childWidthSpec, childHeightSpec);
      child.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasfocus) {
          Logcat.d("VIEWGROUP", "focus:" + hasfocus);
        }
      });
    }
    this.setMeasuredDimension(width_size, height_size);
  }

  @Override
  public void addView(View child) {
    super.addView(child);
    // Adding a third child through this overload makes page 1, the middle one, current; the next
    // layout pass then snaps to it.
    if (this.getChildCount() == 3) {
      m_screenCur = 1;
    }
    // 插入第三页的时候，设置m_screenCur=1;
  }

  /**
   * Each layout pass places the children and then re-snaps to m_screenCur, so a page requested
   * before layout is applied here.
   */
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    final int childCount = getChildCount();
    int childLeft = 0;
    int childTop = 0;
    for (int i = 0; i < childCount; i++) {
      final View childView = getChildAt(i);
      childView.layout(childLeft, childTop, childLeft + childView.getMeasuredWidth(), childTop
          + childView.getMeasuredHeight());// 放置view
      childLeft += childView.getMeasuredWidth();
    }
    // 定位到当前页
    snap2Next(m_screenCur);
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
  }

  /**
   * 当快速滑过时,定位到坐标所在位置
   * 
   * @param position 横坐标
   * @return 坐标所在子view的index
   */
  private int getIndexByPos(int position) {
    // Edges are inclusive and the scan stops at the first match, so a position on a shared border,
    // such as 1080 with 1080-wide pages, maps to the left child. With no children getChildAt(0) is
    // null and the caught exception leaves 0.
    int ret = 0;
    int count = getChildCount();
    try {
      // 如果坐标小于第一个View的left,则返回第一个位置
      if (position < getChildAt(0).getLeft()) {
        return 0;
      }
      // 如果坐标超过了最右边位置,则返回count-1
      if (position > getChildAt(count - 1).getRight()) {
        return count - 1;
      }
      // 其他位置循环判断返回
      for (int i = 0; i < count; i++) {
        if (position >= getChildAt(i).getLeft() && position <= getChildAt(i).getRight()) {
          ret = i;
          break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  public void setListener(slideChangeListener l) {
    listener = l;
  }

  public void setSlidePos(int pos) {
    this.snap2Next(pos);
  }
}
