/*
 * Stand-in for the SlidingMenu library's side-menu view (not served by any registry).
 * A plain FrameLayout: attachToActivity wraps the activity's content, setMenu puts the menu
 * view behind it, showMenu/showContent/toggle show or hide the menu and call the listeners.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows or hides the menu at once by visibility, with no slide animation or drag gesture, unlike
 * the library's SlidingMenu; the touch mode, fade degree, ignored views and sliding-enabled flag
 * are only stored and change nothing.
 */
public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final List<View> ignoredViews = new ArrayList<View>();
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;
    private boolean slidingEnabled = true;
    private boolean menuShowing;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private float fadeDegree;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.GONE);
    }

    /**
     * slideStyle is ignored and the activity's content view is always wrapped, where the library
     * wraps the window's decor child for SLIDING_WINDOW.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        List<View> children = new ArrayList<View>();
        for (int i = 0; i < content.getChildCount(); i++) {
            children.add(content.getChildAt(i));
        }
        content.removeAllViews();
        for (View child : children) {
            addView(child);
        }
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        if (menu.getParent() instanceof ViewGroup) {
            ((ViewGroup) menu.getParent()).removeView(menu);
        }
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
        applyOffset();
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        applyOffset();
    }

    private void applyOffset() {
        LayoutParams lp = (LayoutParams) behind.getLayoutParams();
        if (lp != null) {
            lp.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
            lp.leftMargin = mode == RIGHT ? behindOffset : 0;
            lp.rightMargin = mode == RIGHT ? 0 : behindOffset;
            behind.setLayoutParams(lp);
        }
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public void addIgnoredView(View v) {
        ignoredViews.add(v);
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        behind.setVisibility(View.VISIBLE);
        behind.bringToFront();
        menuShowing = true;
        if (openedListener != null) {
            openedListener.onOpened();
        }
    }

    public void showContent() {
        boolean wasShowing = menuShowing;
        behind.setVisibility(View.GONE);
        menuShowing = false;
        if (wasShowing && closedListener != null) {
            closedListener.onClosed();
        }
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }
}
