/*
 * Third intro pager page, which only inflates its own fixed layout with no state or input
 * handling.
 */
package com.ixsavik.junlan.myapplication.startpages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavik.junlan.myapplication.R;

/**
 * 引导页
 */
public class StartPageCFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager places the returned view into the container.
        return inflater.inflate(R.layout.fragment_startpagec, container, false);
    }
}
