/*
 * Settings sub-page with a single row, 修改密码, which opens the page registered under the tag
 * ChangePasswordFragment through ProxyActivity.
 */
package com.ixsavik.junlan.myapplication.fragments;

/**
 * 帐号设置
 */
public class AccountSettingFragment extends PlainPageFragment {
    @Override
    protected String getTitle() {
        return "帐号设置";
    }

    @Override
    protected void fillContent() {
        addRow("修改密码", "ChangePasswordFragment");
    }
}
