/*
 * LinearLayout that slides a header in from above its content; the header is added first and kept
 * off-screen by a top margin of minus its height. Touches are taken only for a downward drag while
 * the content cannot scroll up, and the margin then follows half the finger distance. On release,
 * the header either hides again or stays fully shown while refreshing.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh layout: a header hidden above the content by a negative top margin, pulled into
 * view by dragging down while the content is at its top. Status 0 is "pull", 1 "release" (header
 * fully shown), 2 "refreshing" until toFinishRefresh().
 */
public class RefreshableView extends LinearLayout {

	public interface RefreshListener {
		/** Called on every status change. */
		void onRefresh(int status);

		/** Called as the header moves, with its top margin in pixels. */
		void onScroll(int position);
	}

	private View header;
	private View content;
	private RefreshListener listener;
	private int headerHeight;
	private int status = 0;
	private float downY;
	private boolean pulling;

	public RefreshableView(Context context) {
		super(context);
	}

	public void setTheHeaderView(View view) {
		header = view;
		// setHeaderTop casts the header's params to LinearLayout.LayoutParams to edit topMargin,
		// so other param types are replaced.
		if (!(view.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
			view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Index 0 puts the header above any child already added, such as the content.
		addView(view, 0);
	}

	public void setTheContentView(View view) {
		content = view;
		addView(view);
	}

	public void setTheRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

	public void toFinishRefresh() {
		// Hides the header and returns to pull state, telling the listener of each change.
		setHeaderTop(-headerHeight);
		setStatus(0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The height is known only after layout, so when it changes while idle the header is
		// hidden again at the new height.
		if (header != null && header.getHeight() != headerHeight) {
			headerHeight = header.getHeight();
			if (status == 0) {
				setHeaderTop(-headerHeight);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && header != null) {
			// canScrollVertically(-1) is true while the content can still move toward its top, so
			// pulling starts only at the top and only for a downward move.
			boolean atTop = content == null || !content.canScrollVertically(-1);
			pulling = atTop && ev.getY() - downY > 0;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header == null) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Worked case: with headerHeight 100 and a 300 px drag, top = 150 - 100 = 50; a
				// drag upward stops at fully hidden.
				int top = Math.max(-headerHeight, (int) (ev.getY() - downY) / 2 - headerHeight);
				setHeaderTop(top);
				if (status != 2) {
					setStatus(top >= 0 ? 1 : 0);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pulling = false;
				// Release in release or refreshing state pins the header at 0 and enters
				// refreshing; in pull state, it is hidden again.
				if (status == 1 || status == 2) {
					setHeaderTop(0);
					setStatus(2);
				} else {
					setHeaderTop(-headerHeight);
				}
				return true;
			default:
				return false;
		}
	}

	private void setHeaderTop(int top) {
		if (header == null) {
			return;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
		// Only a real change relays out the header and reaches onScroll.
		if (lp.topMargin != top) {
			lp.topMargin = top;
			header.setLayoutParams(lp);
			if (listener != null) {
				listener.onScroll(top);
			}
		}
	}

	private void setStatus(int newStatus) {
		if (status != newStatus) {
			status = newStatus;
			if (listener != null) {
				listener.onRefresh(status);
			}
		}
	}
}
