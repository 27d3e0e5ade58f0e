/*
 * Callback handing one touch MotionEvent to an implementer for processing.
 */
package com.huawei.fast.view;

import android.view.MotionEvent;

public interface TouchCallBack {
  public void processTouch(MotionEvent touchEvent);
}
