/*
 * ViewPager that ignores all touch: it never intercepts and never consumes events, so pages change
 * only when code sets the current item.
 */
package com.ixsavik.junlan.myapplication.registerinfo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 注册信息的页面容器：不能手指滑动，只能由各页的上一步/下一步按钮翻页
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
