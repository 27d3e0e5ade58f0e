/*
 * Supplies the cover-flow gallery with prebuilt item views and enlarges the selected one. Items
 * are added up front with addItemView, and getView returns each one's own view without recycling.
 * scaleItemView enlarges the newly chosen item and shrinks the previous one, sharing state through
 * each item's isScaled flag and lastScaledPos. Baseline sizes are recorded once, on first use of
 * the anim view, until clear resets them.
 */
package com.huawei.fast.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.fast.util.Logcat;
import com.huawei.fast.util.StringUtil;
import com.huawei.fast.util.ViewPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoverFlowAdapter extends BaseAdapter {

	// 列表，保存所有的元素
	public List<CoverFlowItemView> items = new ArrayList<CoverFlowItemView>();

	// 映射表，用来保存这个Item的Views
	private Map<String, ViewPool> map = new HashMap<String, ViewPool>();
	private Animation animation;

	/**
	 * Factor applied to both axes; 1.0 keeps the original size, while 1.2 draws a 200-pixel-wide
	 * item 240 pixels wide.
	 */
	private float scaleTo;

	/**
	 * Id searched for inside each item; while StringUtil.isNull reports it unset, no baseline
	 * sizes are recorded.
	 */
	private String animViewId;

	private int selectItem;

	private int originAnimViewWidth;
	private int originAnimViewHeight;
	private int originItemViewWidth;
	private int originItemViewHeight;
	private int childViewWidth;
	private int childViewHeight;

	/**
	 * Baseline child sizes, indexed by each child's position inside the anim view.
	 */
	private int[] childViewWidthArr = new int[10];
	private int[] childViewHeightArr = new int[10];


	/**
	 * Set after the first capture so later calls keep the first baselines; clear sets it back to
	 * false.
	 */
	private boolean isAnimViewInit = false;

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	public void setScaleTo(float scaleTo) {
		this.scaleTo = scaleTo;
	}

	public void setAnimViewId(String animViewId) {
		this.animViewId = animViewId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the boxed position rather than the item view; getItemId uses the position as the id
	 * as well.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return doGetView(position, convertView, parent);

	}

	/**
	 * Position of the item currently enlarged, or -1 when none is.
	 */
	public int lastScaledPos = -1;

	private String TAG = "CoverFlowAdapter";

	/**
	 * convertView is ignored, so each position always shows the same prebuilt view instance.
	 */
	private View doGetView(int position, View convertView, ViewGroup parent) {

		Logcat.d(TAG, "onItemSelected doGetView ,position=" + position + "selectItem=" + selectItem);
		return items.get(position).getView();

	}

	/**
	 * Repeat calls with the same position do nothing. Example: selecting 2 and then 5 scales item
	 * 5 from 1.0 to scaleTo, returns item 2 to 1.0, and sets lastScaledPos to 5.
	 */
	public void scaleItemView(int position) {

		if (position != lastScaledPos) {

			if (!StringUtil.isNull(animViewId)) {
				BaseView animView = items.get(position).findChildById(animViewId);
				initAnimView(animView);
			}

			Logcat.d(TAG, "onItemSelected selectItem=" + selectItem + ",position=" + position);
			// The flag keeps an already enlarged item from being animated again from 1.0.
			if (!items.get(position).isScaled()) {

				Logcat.d(TAG, "onItemSelected position=" + position + " isScaled=" + items.get(position).isScaled());

				int iScaledWidth = (int) (originItemViewWidth * scaleTo);
				int iSaledHeight = (int) (originItemViewHeight * scaleTo);

				AnimatorSet animatorSet = new AnimatorSet();
				float ddd = ((float) originItemViewWidth) - originAnimViewWidth;

				float ww2 = ((float) originItemViewHeight) - originAnimViewHeight;

				ObjectAnimator animScalex = ObjectAnimator.ofFloat(items.get(position).getView(), "scaleX", 1.0f, scaleTo);
				ObjectAnimator animScaley = ObjectAnimator.ofFloat(items.get(position).getView(), "scaleY", 1.0f, scaleTo);

				animatorSet.playTogether(animScalex, animScaley);

				// Zero duration applies the new scale at once instead of animating it.
				animatorSet.setDuration(0);
				animatorSet.start();
				items.get(position).setIsScaled(true);
			}

			// Only the previous item is restored, and -1 means nothing has been enlarged yet.
			if (lastScaledPos != -1 && items.get(lastScaledPos).isScaled()) {
				Logcat.d(TAG, "onItemSelected lastScaledPos=" + lastScaledPos + " isScaled=" + items.get(lastScaledPos).isScaled());

				AnimatorSet animatorSet = new AnimatorSet();
				float ddd = ((float) originItemViewWidth) - originAnimViewWidth;
				float ww2 = ((float) originItemViewHeight) - originAnimViewHeight;

				ObjectAnimator animScalex = ObjectAnimator.ofFloat(items.get(lastScaledPos).getView(), "scaleX", scaleTo, 1.0f);
				ObjectAnimator animScaley = ObjectAnimator.ofFloat(items.get(lastScaledPos).getView(), "scaleY", scaleTo, 1.0f);

				animatorSet.playTogether(animScalex, animScaley);
				animatorSet.setDuration(0);
				animatorSet.start();
				items.get(lastScaledPos).setIsScaled(false);
			}

			lastScaledPos = position;
		}

	}

	/**
	 * Sizes through layout params instead of view scale. The selected position has its anim view,
	 * that view's children and the item multiplied by scaleTo. Every other position gets the
	 * recorded baselines back.
	 */
	private View doGetView2(int position, View convertView, ViewGroup parent) {
		BaseView animView = null;
		if (!StringUtil.isNull(animViewId)) {
			animView = items.get(position).findChildById(animViewId);
			initAnimView(animView);
		}

		if (selectItem == position) {
			Log.e(TAG, "origin=(" + originAnimViewWidth + "," + originAnimViewHeight + ")");
			if (animView != null) {
				int iScaledWidth = (int) (originAnimViewWidth * scaleTo);
				int iSaledHeight = (int) (originAnimViewHeight * scaleTo);
				Log.e(TAG, "scale=(" + iScaledWidth + "," + iSaledHeight + ")");
				if (animView.isAbsoluteLayout()) {
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iScaledWidth, iSaledHeight);
					animView.getView().setLayoutParams(layoutParams);
				} else {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iScaledWidth, iSaledHeight);
					animView.getView().setLayoutParams(layoutParams);
				}
				if (animView.getvChildView().size() != 0) {
					for (int i = 0; i < animView.getvChildView().size(); i++) {
						// A recorded width of 50 becomes 60 with scaleTo 1.2; the int cast
						// truncates, so 1.25 turns 50 into 62.
						int currentViewWidth = (int) (childViewWidthArr[i] * scaleTo);
						int currentViewHeight = (int) (childViewHeightArr[i] * scaleTo);
						animView.getvChildView().get(i).getView().getLayoutParams().width = currentViewWidth;
						animView.getvChildView().get(i).getView().getLayoutParams().height = currentViewHeight;
					}
				}
				int iScaledWidth2 = (int) (originItemViewWidth * scaleTo);
				int iSaledHeight2 = (int) (originItemViewHeight * scaleTo);
				items.get(position).getView().getLayoutParams().width = iScaledWidth2;
				items.get(position).getView().getLayoutParams().height = iSaledHeight2;
			}

		} else {
			if (animView.isAbsoluteLayout()) {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(originAnimViewWidth, originAnimViewHeight);
				animView.getView().setLayoutParams(layoutParams);
			} else {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(originAnimViewWidth, originAnimViewHeight);
				animView.getView().setLayoutParams(layoutParams);
			}
			if (animView.getvChildView().size() != 0) {
				for (int i = 0; i < animView.getvChildView().size(); i++) {
					animView.getvChildView().get(i).getView().getLayoutParams().width = childViewWidthArr[i];
					animView.getvChildView().get(i).getView().getLayoutParams().height = childViewHeightArr[i];
				}
			}
			items.get(position).getView().getLayoutParams().width = originItemViewWidth;
			items.get(position).getView().getLayoutParams().height = originItemViewHeight;

		}

		return items.get(position).getView();

	}

	public void setSelectItem(int selectItem) {
		if (this.selectItem != selectItem) {

			this.selectItem = selectItem;
		}
	}

	/**
	 * Returns null only for an empty list; otherwise the position must be in range or the list
	 * lookup throws.
	 */
	public CoverFlowItemView getItemView(int position) {
		if (items.size() > 0) {
			return items.get(position);
		} else {
			return null;
		}
	}

	public void addItemView(CoverFlowItemView view) {
		items.add(view);
	}

	/**
	 * 将一个ItemView的子View缓存到pool中
	 */
	public void cacheViewInsideItem(int index, BaseView view) {

		// 先从map中获得pool
		ViewPool pool = map.get(String.valueOf(index));

		// 如果pool为空，新建一个pool
		if (pool == null) {
			pool = new ViewPool();
		}

		pool.cacheView(view);

		// The put stores a newly created pool and is harmless for an existing one; the key is the
		// index as a string, such as "3".
		map.put(String.valueOf(index), pool);
	}

	/**
	 * 获取一个Item中的缓存视图
	 */
	public BaseView getViewInsideItem(int index, String viewId) {
		// Expects cacheViewInsideItem to have run for this index first, because the pool is used
		// without a null check.
		ViewPool pool = map.get(String.valueOf(index));
		return pool.getView(viewId);
	}

	/**
	 * Records the anim view's sizes and item 0's sizes as the item baseline for every position.
	 */
	private void initAnimView(BaseView animView) {
		if (!isAnimViewInit) {
			originAnimViewWidth = animView.getView().getLayoutParams().width;
			originAnimViewHeight = animView.getView().getLayoutParams().height;
			originItemViewWidth = items.get(0).getView().getLayoutParams().width;
			originItemViewHeight = items.get(0).getView().getLayoutParams().height;

			if (animView.getvChildView().size() != 0) {
				for (int i = 0; i < animView.getvChildView().size(); i++) {
					childViewWidthArr[i] = animView.getvChildView().get(i).getView().getLayoutParams().width;
					childViewHeightArr[i] = animView.getvChildView().get(i).getView().getLayoutParams().height;
				}
			}

			isAnimViewInit = true;
		}

	}

	/**
	 * Resetting the flag and lastScaledPos lets the next set of items take fresh baselines and
	 * start with nothing enlarged.
	 */
	public void clear() {
		items.clear();
		map.clear();
		lastScaledPos = -1;
		isAnimViewInit = false;
	}

}
