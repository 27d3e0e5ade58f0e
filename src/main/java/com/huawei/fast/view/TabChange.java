package com.huawei.fast.view;

/**
 * Callback for a tab switch: the tab's position and its string id.
 */
public interface TabChange {
  /**
   * @param id tab序号
   * @param tabId tab的id
   */
  public void onTabChange(int id, String tabId);
}
