/*
 * Shows the health-check layout, with no state or behaviour beyond inflating that view.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavik.junlan.myapplication.R;

public class HealthCheckFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the view to container to the fragment
        // manager.
        return inflater.inflate(R.layout.fragment_health_check, container, false);
    }


}
