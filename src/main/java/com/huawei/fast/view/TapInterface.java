package com.huawei.fast.view;

import java.util.Map;

/**
 * Callback for a tap on a view, with extra attributes and coordinates.
 */
public interface TapInterface {
  /**
   * @param view 具备tab功能的view
   * @param extra 额外的
   * @param x x坐标
   * @param y y坐标
   */
  public void onTap(BaseView view, Map<String, String> extra, float x, float y);
}
