package com.ixsavik.junlan.myapplication.listener;

import android.view.View;

/**
 * Both callbacks are empty, so a subclass overrides only the variant it needs; one also carries a
 * date.
 */
public abstract class OnItemClickListener {
    public OnItemClickListener() {
    }

    public void onItemClick(View view, int position, int year, int month, int day) {
    }

    public void onItemClick(View view, int position) {
    }
}
