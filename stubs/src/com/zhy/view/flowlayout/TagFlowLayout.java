package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the flow layout library's TagFlowLayout, which no package registry serves; written
 * for this project from its caller (MensQuesFragment). It shows one view per adapter item, in
 * wrapping rows. Clicking an item toggles it in the selected set; selected items are
 * setSelected(true) and setActivated(true), so a state_selected / state_activated selector can
 * show them. After each click the listener gets a copy of the selected positions. Any number of
 * items may be selected, and it reads no custom XML attributes.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter<?> adapter;
    private OnSelectListener onSelectListener;
    private final Set<Integer> selected = new HashSet<Integer>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    /** Replaces all children with the adapter's views; the selection starts as the adapter's. */
    public void setAdapter(TagAdapter<?> newAdapter) {
        if (adapter != null) {
            adapter.setOnSelectionChangedListener(null);
        }
        adapter = newAdapter;
        removeAllViews();
        selected.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.createView(this, i);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                }
            });
            addView(view);
        }
        adapter.setOnSelectionChangedListener(new TagAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                takeAdapterSelection();
            }
        });
        takeAdapterSelection();
    }

    private void takeAdapterSelection() {
        selected.clear();
        selected.addAll(adapter.getSelectedList());
        showSelection();
    }

    private void toggle(int position) {
        if (!selected.remove(position)) {
            selected.add(position);
        }
        showSelection();
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<Integer>(selected));
        }
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean on = selected.contains(i);
            getChildAt(i).setSelected(on);
            getChildAt(i).setActivated(on);
        }
    }
}
