/*
 * On/off switch drawn from caller-supplied bitmaps and driven by its own touch listener. Touches
 * move NowX, onDraw turns NowX into a background and a thumb position, and release decides the
 * state from the finger's side of the midline, notifying the listener only when the state changes.
 * setCheck sets a flag that the next onDraw consumes. The background and thumb bitmaps must be
 * supplied before the first draw, since onDraw uses them without checks.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SwitchButton extends View implements View.OnTouchListener {

  private boolean NowChoose = false;// 记录当前按钮是否打开,true为打开,false为关闭
  private boolean OnSlip = false;// 记录用户是否在滑动的变量
  private float DownX, NowX;// 按下时的x，当前的x
  /**
   * isChecked is a one-shot draw request from setCheck, cleared by the next onDraw; NowChoose
   * holds the lasting state.
   */
  private boolean isChecked;
  private Bitmap bmpOn = null;
  private Bitmap bmpOff = null;
  private Bitmap bmpThumbNormal = null;
  private Bitmap bmpThumbPress = null;
  private Bitmap bmpThumbCurr = null;
  private int thumbWidth = 0;
  private int thumbHeight = 0;
  private int thumbMargin = 0;

  private OnChangedListener MyChangedListener;// 声明监听器

  /**
   * 需要重写的构造函数
   * 
   * @param context
   */
  public SwitchButton(Context context) {
    super(context);
    init();
  }

  /**
   * 需要重写的构造函数
   * 
   * @param context
   * @param attrs
   */
  public SwitchButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * 需要重写的构造函数
   * 
   * @param context
   * @param attrs
   * @param defStyle
   */
  public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public void setThumbBmp(Bitmap thumbBmpNorm, Bitmap thumbPress) {
    bmpThumbNormal = thumbBmpNorm;
    bmpThumbPress = thumbPress;
    bmpThumbCurr = bmpThumbNormal;
  }

  public void setBgBmp(Bitmap bmpOn, Bitmap bmpOff) {
    this.bmpOn = bmpOn;
    this.bmpOff = bmpOff;
  }

  public void setThumpSize(int width, int height, int margin) {
    thumbWidth = width;
    thumbHeight = height;
    thumbMargin = margin;
  }

  /**
   * 初始化
   */
  private void init() {
    this.setOnTouchListener(this);// 设置监听器，也可以直接调用onTouchEvent(MotionEvent event)
  }

  /**
   * 用来绘制View的
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Matrix matrix = new Matrix();
    Paint paint = new Paint();
    float x;// 滑块移动的X坐标
    // The background follows which half NowX is in, not NowChoose, so it flips as soon as the
    // finger crosses the middle while dragging.
    if (NowX < (getWidth() / 2))// 滑到左边
    {
      x = thumbMargin;// 设置滑块x的坐标
      canvas.drawBitmap(bmpOff, new Rect(0, 0, bmpOff.getWidth(), bmpOff.getHeight()), new Rect(0, 0, getWidth(),
          getHeight()), paint);// 画出关闭时的背景

    } else {// 滑到右边
      x = getWidth() - thumbWidth - thumbMargin;
      canvas.drawBitmap(bmpOn, new Rect(0, 0, bmpOn.getWidth(), bmpOn.getHeight()), new Rect(0, 0, getWidth(),
          getHeight()), paint); // 打开状态
    }

    if (OnSlip)// 是否是在滑动状态,
    {
      // While dragging, the thumb centre is clamped so the thumb stays inside the margins: with
      // width 100, thumb 40 and margin 4, NowX is held in 24..76, giving a left edge of 4..56, the
      // same as the two resting positions.
      if (NowX >= getWidth() - thumbWidth / 2 - thumbMargin)// 是否划出指定范围,不能让滑块跑到外头,必须做这个判断
      {
        NowX = getWidth() - thumbWidth / 2 - thumbMargin;
      } else if (NowX < thumbWidth / 2 + thumbMargin) {
        NowX = thumbWidth / 2 + thumbMargin;
      }
      x = NowX - thumbWidth / 2;
    }

    // 对当前状态进行判断
    if (isChecked) {
      canvas.drawBitmap(bmpOn, new Rect(0, 0, bmpOn.getWidth(), bmpOn.getHeight()), new Rect(0, 0, getWidth(),
          getHeight()), paint); // 画出打开时滑动的背景
      // Forces the on position and sets NowX to the full width, so later draws keep the on
      // background after the flag is cleared.
      x = getWidth() - thumbWidth - thumbMargin;
      NowX = getWidth();
      // 还原原来的数字
      isChecked = !isChecked;
    }
    if (x < 0)// 对滑块滑动进行处理,最后做一次验证是否超出指定返回
    {
      x = thumbMargin;
    } else if (x > getWidth() - thumbWidth - thumbMargin) {
      x = getWidth() - thumbWidth - thumbMargin;
    }

    canvas.drawBitmap(bmpThumbCurr, new Rect(0, 0, bmpThumbCurr.getWidth(), bmpThumbCurr.getHeight()), new Rect((int) x,
        (getHeight() - thumbHeight) / 2, (int) x + thumbWidth, (getHeight() - thumbHeight) / 2 + thumbHeight), paint);// 画出滑块
  }

  /**
   * 用于Touch监听
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // 按下
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        // Downs beyond the right or bottom edge are ignored: no state changes and no redraw.
        if (event.getX() > getWidth() || event.getY() > getHeight()) {
          return false;
        }
        OnSlip = true; // //按下时使滑动状态为true
        DownX = event.getX();
        NowX = DownX;
        bmpThumbCurr = bmpThumbPress;
        break;
      }
      // 移动
      case MotionEvent.ACTION_MOVE: {
        NowX = event.getX();
        break;
      }
      // 离开按钮
      case MotionEvent.ACTION_UP: {
        OnSlip = false;
        boolean LastChoose = NowChoose;
        // The state is decided by where the finger lifts, not by how far it slid: lifting at or
        // past half the width turns the switch on.
        if (event.getX() >= (getWidth() / 2)) // 根据当前X坐标判断开关状态是true或false
        {
          NowX = getWidth() - (getHeight()) / 2;
          NowChoose = true;
        } else {
          NowX = (getHeight()) / 2; // 背景最左边X坐标
          NowChoose = false;
        }
        // 监听事件
        if (MyChangedListener != null && LastChoose != NowChoose) {
          MyChangedListener.OnChanged(NowChoose);
        }
        bmpThumbCurr = bmpThumbNormal;
        break;
      }
      case MotionEvent.ACTION_CANCEL: {
        OnSlip = false;
        boolean LastChoose = NowChoose;
        // On cancel the last tracked NowX, not the event position, decides the state.
        if (NowX >= (getWidth() / 2)) {
          NowX = getWidth() - (getHeight()) / 2;
          NowChoose = true;
        } else {
          NowX = (getHeight()) / 2;
          NowChoose = false;
        }

        // 监听事件
        if (MyChangedListener != null && LastChoose != NowChoose) {
          MyChangedListener.OnChanged(NowChoose);
        }
        bmpThumbCurr = bmpThumbNormal;
      }
        break;
    }
    invalidate();// 刷新重绘
    return true;
  }

  /**
   * 设置开关状态改变的监听器
   * 
   * @param l 监听器
   */
  public void SetOnChangedListener(OnChangedListener l) {
    MyChangedListener = l;
  }

  /**
   * 初始状态是按钮状态
   * 
   * @param checked 是否打开
   */
  public void setCheck(boolean checked) {
    // Records the state without notifying the listener; the on state is drawn by the next onDraw
    // through isChecked. Before layout getWidth() is 0, so NowX starts at 0 either way.
    isChecked = checked;
    NowChoose = checked;
    if (isChecked)// 是否打开
    {
      NowX = getWidth();
    } else {
      NowX = 0;
    }
  }

  /**
   * 是一个监听器接口
   */
  public interface OnChangedListener {
    void OnChanged(boolean checked);
  }

}
