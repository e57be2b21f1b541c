/*
 * Shows one line with the installed version name from CommonUtil. getActivity is non-null here
 * because fillContent runs inside onCreateView.
 */
package com.ixsavik.junlan.myapplication.fragments;

import com.ixsavik.junlan.utils.CommonUtil;

/**
 * 更新历史：当前安装的版本
 */
public class UpdateHistoryFragment extends PlainPageFragment {
    @Override
    protected String getTitle() {
        return "更新历史";
    }

    @Override
    protected void fillContent() {
        addText("当前版本：" + CommonUtil.getVersionName(getActivity()));
    }
}
