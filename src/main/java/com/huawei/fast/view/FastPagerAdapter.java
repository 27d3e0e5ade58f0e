/*
 * PagerAdapter whose page objects are the views themselves: instantiateItem attaches the view at a
 * position and returns it, and destroyItem detaches that view again.
 */
package com.huawei.fast.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of ready-made page views.
 */
public class FastPagerAdapter extends PagerAdapter {
	private List<View> views = new ArrayList<View>();

	/**
	 * The list is kept by reference, so later edits to it change what the adapter reports once the
	 * pager is notified.
	 */
	public void setViews(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view still attached to some parent, this container included, is removed first, because
		// addView throws IllegalStateException for a child that already has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages may have been filled in or added; unknown ones are rebuilt.
		int index = views.indexOf(object);
		// A view still in the list reports its current index, so a reordered page moves instead of
		// being rebuilt.
		return index < 0 ? POSITION_NONE : index;
	}
}
