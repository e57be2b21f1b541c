/*
 * Static detail page whose only content is one line saying that tapping a day in the calendar
 * shows that day's details.
 */
package com.ixsavik.junlan.myapplication.fragments;

/**
 * 日历中某一天的详情
 */
public class CalendarItemDetailFragment extends PlainPageFragment {
    @Override
    protected String getTitle() {
        return "详情";
    }

    @Override
    protected void fillContent() {
        addText("在日历中点击某一天，可查看当天的经期、脉象和病位。");
    }
}
