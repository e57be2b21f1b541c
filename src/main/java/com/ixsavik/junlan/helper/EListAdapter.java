/*
 * Shows Group questions and their Child answers as rows of non-interactive checkboxes. When set as
 * the list's child click listener, it toggles the clicked answer and redraws. The group box is
 * never stored: it is recomputed from Group.getChecked on each redraw, so it turns on once every
 * answer is checked.
 */
package com.ixsavik.junlan.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import java.util.ArrayList;

/**
 * 体质问题列表：组是问题，子项是答案；点击答案切换勾选，答案全选时组显示为勾选
 */
public class EListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {
    private Context context;
    private ArrayList<Group> groups;

    public EListAdapter(Context context, ArrayList<Group> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildrenCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildItem(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 组的勾选框只显示状态，点击整行由列表展开或收起答案
        Group group = groups.get(groupPosition);
        // A new checkbox is built on every call instead of reusing convertView, so row state
        // always comes from the model.
        CheckBox checkBox = new CheckBox(context);
        checkBox.setText(group.getAnswerDescription());
        checkBox.setChecked(group.getChecked());
        // Not clickable or focusable, so a tap goes to the list row, which expands or collapses
        // the group.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        return checkBox;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Child child = groups.get(groupPosition).getChildItem(childPosition);
        CheckBox checkBox = new CheckBox(context);
        checkBox.setText(child.getAnswerdescription());
        checkBox.setChecked(child.getChecked());
        // Same reason as for groups: the click must reach onChildClick rather than toggle the box
        // itself.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        // Indents answers 48 pixels beyond the default padding, under their question.
        checkBox.setPadding(checkBox.getPaddingLeft() + 48, 0, 0, 0);
        return checkBox;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Must return true, or the list would not deliver child clicks to onChildClick.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Changes only the model; notifyDataSetChanged then redraws both the answer and its
        // group's derived box. Returning true marks the click as handled.
        groups.get(groupPosition).getChildItem(childPosition).toggle();
        notifyDataSetChanged();
        return true;
    }
}
