/*
 * Root frame layout of the activity that reports height changes to the listeners added through
 * setSizeChangedListener. A shrink, as when the soft keyboard resizes the window, is reported as
 * 1; a growth or an unchanged height is reported as 0.
 */
package com.huawei.fast.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.fast.event.OnSizeChangedListener;
import com.huawei.fast.util.Logcat;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity的布局类
 *
 */
public class FastActivityLayout extends FrameLayout {

	public FastActivityLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * listener对象列表
	 */
	private List<OnSizeChangedListener> listenerList = new ArrayList<OnSizeChangedListener>();

	/**
	 * 为本Layout添加一个OnSizeChangedListener
	 * @param l
	 */
	public void setSizeChangedListener(OnSizeChangedListener l) {
		// Null is ignored; adding the same listener twice makes it notified twice.
		if (l != null) {
			this.listenerList.add(l);
		}
	}

	/**
	 * 重构onSizeChanged
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Logcat.d("FastActivityLayout", "onSizeChanged w: " + w + ", h: " + h +
				", oldw: " + oldw + ", oldh: " + oldh);
		// The first layout has oldh 0 and is not reported. A width-only change still notifies 0
		// because h equals oldh. For example, h 1200 -> 700 sends 1 to every listener, and 700 ->
		// 1200 sends 0.
		if (oldh > 0) {
			int size = listenerList.size();
			for (int i = 0; i < size; i++) {
				if (h < oldh) {
					Logcat.d(
							"FastActivityLayout",
							"onSizeChanged CHANGED_STATUS_SMALLER");
					// 1: 布局变小
					listenerList.get(i).onLayoutSizechanged(1);
				} else {
					Logcat.d(
							"FastActivityLayout",
							"onSizeChanged CHANGED_STATUS_BIGGER");
					// 0: 布局变大
					listenerList.get(i).onLayoutSizechanged(0);
				}
			}
		}
	}
}
