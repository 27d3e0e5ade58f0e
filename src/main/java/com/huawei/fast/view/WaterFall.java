/*
 * Masonry-style container: a horizontal row of columns in which each inserted view goes into
 * whichever column is currently shortest. insert adds to that column, measures it at its natural
 * height and recomputes the shortest column, so placement depends on insertion order. Columns must
 * be LinearLayout instances because insert and clear cast them.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 瀑布流view
 */
public class WaterFall extends LinearLayout {
  private int range;
  private int minHeight = 0;
  private int minHeightColumnIndex = 0;
  private int width = 0;
  Context context  = null;
  /**
   * 瀑布流 的范围
   */
  public WaterFall( Context contex, int range) {
    super(contex);
    this.context = contex;
    this.range = range;
    this.setOrientation(HORIZONTAL);
    // width is still 0 here, so every column is constructed with a width of 0.
    int width1 = this.width / range;
    for (int i = 0; i < range; i++) {
      WaterFallColumn column = new WaterFallColumn(contex, width1);
      this.addView(column);
    }
  }

  /**
   * 获取范围
   * 
   * @return 范围
   */
  public int getRange() {
    return this.range;
  }

  /**
   * 设置范围
   * 
   * @param range 范围
   */
  public void setRange( int range) {
    this.range = range;
  }

  /**
   * 插入一个view
   * 
   * @param obj 要插入的view
   */
  public void insert( View obj) {
    LinearLayout column = (LinearLayout) this.getChildAt(minHeightColumnIndex);
    column.addView(obj);
    // UNSPECIFIED specs let the column report its full natural height for the comparison in
    // setMinHeightColumn.
    int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    column.measure(w, h);
    this.setMinHeightColumn();
  }

  /**
   * 清除内容
   */
  public void clear() {
    int count = this.getChildCount();
    for (int i = 0; i < count; i++) {
      LinearLayout column = (LinearLayout) this.getChildAt(i);
      column.removeAllViews();
    }
    this.removeAllViews();
    // Recreates the same number of empty columns and resets the target to the first; minHeight
    // keeps its old value.
    for (int j = 0; j < count; j++) {
      WaterFallColumn column2 = new WaterFallColumn( this.context, 0);
      this.addView(column2);
    }
    minHeightColumnIndex = 0;
  }

  /**
   * 设置最小列
   */
  public void setMinHeightColumn() {
    int count = this.getChildCount();
    int min = this.getChildAt(0).getMeasuredHeight();
    minHeightColumnIndex = 0;
    for (int i = 1; i < count; i++) {
      View column = this.getChildAt(i);
      int h = column.getMeasuredHeight();
      // The strict comparison keeps the lowest index on ties: heights 300, 250, 250 pick column 1.
      if (h < min) {
        min = h;
        minHeightColumnIndex = i;
      }
    }
    minHeight = min;
  }
}
