/*
 * Adapter for an expandable list whose group and child rows are prebuilt BaseView objects rather
 * than data bound to recycled views. Groups are kept in insertion order. Children are stored per
 * group object and found through the group at a given position. Each row request returns that
 * BaseView's getView(), and the convertView argument is not used.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 可展开列表的适配类
 */
public class ExpandAdapter extends BaseExpandableListAdapter {

    private Vector<BaseView> vGroupView = new Vector<BaseView>();
    /**
     * Keyed by the group object itself, so addItemView must receive the same group instance, or
     * one equal to it, that was passed to addGroupView, or its children are never shown.
     */
    private Map<BaseView, Vector<BaseView>> mapItemView = new HashMap<BaseView, Vector<BaseView>>();
    private Context context;

    public ExpandAdapter(Context context) {
        this.context = context;

    }

    public void addGroupView(BaseView view) {
        vGroupView.add(view);
    }

    /**
     * Creates the child list the first time a group is used; children keep their insertion order,
     * which becomes their child position.
     */
    public void addItemView(BaseView groupview, BaseView itemview) {
        Vector<BaseView> vItemView = mapItemView.get(groupview);
        if (vItemView == null) {
            vItemView = new Vector<BaseView>();
            vItemView.add(itemview);
            mapItemView.put(groupview, vItemView);
        } else {
            vItemView.add(itemview);
        }
    }

    @Override
    public int getGroupCount() {
        return vGroupView.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return vGroupView.get(groupPosition);

    }

    /**
     * Group and child ids are simply their positions.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Vector.get throws for a position outside the group list rather than returning null.
        BaseView groupview = vGroupView.get(groupPosition);
        if (null != groupview) {
            Vector<BaseView> vItemView = mapItemView.get(groupview);
            if (null != vItemView) {
                return vItemView.size();
            }
        }
        return 0;

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        BaseView groupview = vGroupView.get(groupPosition);
        if (null != groupview) {
            Vector<BaseView> vItemView = mapItemView.get(groupview);
            if (null != vItemView) {
                return vItemView.get(childPosition);
            }
        }
        return null;

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        BaseView groupview = vGroupView.get(groupPosition);
        // The 300 by 10 placeholder layout is built on every call but returned only when the group
        // slot holds null.
        FastLinearLayout layout = new FastLinearLayout(context);
        ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(300,10);
        layout.setLayoutParams(lparams);
        return groupview != null ? groupview.getView() : layout;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        BaseView groupview = vGroupView.get(groupPosition);
        if (null != groupview) {
            Vector<BaseView> vItemView = mapItemView.get(groupview);
            if (null != vItemView) {
                BaseView view = vItemView.get(childPosition);
                if (null != view) {
                    return view.getView();
                }
            }
        }
        // Null is returned when the group has no child list or the child slot is null.
        return null;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
