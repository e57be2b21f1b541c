/*
 * Gives PlainPageFragment the title 帮助 and two lines of text, passed to addText in this order:
 * measuring first, then settings.
 */
package com.ixsavik.junlan.myapplication.fragments;

/**
 * 帮助
 */
public class HelpYumaiFragment extends PlainPageFragment {
    @Override
    protected String getTitle() {
        return "帮助";
    }

    @Override
    protected void fillContent() {
        addText("佩戴手环后，在“测量”页点击把脉开始测量；测量结果和经期记录会显示在首页和日历中。");
        addText("在“我的”页可以修改健康资料、设置提醒和绑定手环。");
    }
}
