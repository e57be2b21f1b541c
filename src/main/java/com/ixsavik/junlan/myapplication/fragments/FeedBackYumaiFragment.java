/*
 * Gives PlainPageFragment the title 意见反馈 and a single line of text, passed to addText.
 */
package com.ixsavik.junlan.myapplication.fragments;

/**
 * 意见反馈
 */
public class FeedBackYumaiFragment extends PlainPageFragment {
    @Override
    protected String getTitle() {
        return "意见反馈";
    }

    @Override
    protected void fillContent() {
        addText("如有意见或建议，请通过应用商店的评论告诉我们。");
    }
}
