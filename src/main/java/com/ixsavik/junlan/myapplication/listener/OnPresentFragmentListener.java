package com.ixsavik.junlan.myapplication.listener;

/**
 * Asks the host to show the fragment identified by the given tag.
 */
public interface OnPresentFragmentListener {
    void onPresentFragment(String tag);
}
