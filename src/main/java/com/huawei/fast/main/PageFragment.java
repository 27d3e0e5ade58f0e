package com.huawei.fast.main;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.fast.view.PageView;

/**
 * Fragment子类，承载PageView用于页面跳转时的过度动画
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PageFragment extends Fragment {

    public PageView getPageView() {
        return pageView;
    }

    public void setPageView(PageView pageView) {
        this.pageView = pageView;
    }

    /** PageView对象, 作为进入或者离开动画的显示对象 */
    private PageView pageView;

    /**
     * 创建Fragment中的UI
     *
     *@override
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setPageView must be called before the view is created. This returns the page's existing
        // view rather than inflating a new one.
        return pageView.getView();
    }

    /**
     * 销毁Fragment中的UI
     *
     * @override
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        View toView = pageView.getView();
        if (toView != null) {
            ViewGroup parentViewGroup = (ViewGroup) toView.getParent();
            if (parentViewGroup != null) {
                // Detaches only the PageView's view, so it can be attached to a container again
                // later; the page switched to may already be in the same container.
                parentViewGroup.removeView(toView);
            }
        }
    }
}
