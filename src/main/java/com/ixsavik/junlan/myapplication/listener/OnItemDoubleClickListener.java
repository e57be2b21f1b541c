package com.ixsavik.junlan.myapplication.listener;

import android.view.View;

/**
 * Reports a double tap on a list item, with its position, id, month and day.
 */
public interface OnItemDoubleClickListener {
    void onItemDoubleClick(View view,int position, int id, int month, int day);
}
