package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the flow layout library's TagAdapter, which no package registry serves; written
 * for this project from its caller (MensQuesFragment). It makes one view per item for a
 * TagFlowLayout and carries the positions to show as selected.
 */
public abstract class TagAdapter<T> {

    interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    private final List<T> datas;
    private final Set<Integer> selected = new HashSet<Integer>();
    private OnSelectionChangedListener listener;

    public TagAdapter(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * Shows these positions as selected, replacing the earlier ones; out-of-range positions are
     * ignored. The set is copied. A TagFlowLayout already showing this adapter updates at once.
     */
    public void setSelectedList(Set<Integer> positions) {
        selected.clear();
        if (positions != null) {
            for (Integer position : positions) {
                if (position != null && position >= 0 && position < getCount()) {
                    selected.add(position);
                }
            }
        }
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    Set<Integer> getSelectedList() {
        return Collections.unmodifiableSet(selected);
    }

    View createView(FlowLayout parent, int position) {
        return getView(parent, position, getItem(position));
    }

    void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }
}
