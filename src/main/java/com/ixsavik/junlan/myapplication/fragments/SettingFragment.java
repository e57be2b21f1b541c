/*
 * Settings menu with four rows in this order: account, notifications, update check and update
 * history. Each row opens the page with the matching tag through ProxyActivity.
 */
package com.ixsavik.junlan.myapplication.fragments;

/**
 * 设置
 */
public class SettingFragment extends PlainPageFragment {
    @Override
    protected String getTitle() {
        return "设置";
    }

    @Override
    protected void fillContent() {
        addRow("帐号设置", "AccountSettingFragment");
        addRow("通知设置", "NotificationSettingFragment");
        addRow("检查更新", "UpdateFragment");
        addRow("更新历史", "UpdateHistoryFragment");
    }
}
