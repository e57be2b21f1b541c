/*
 * Page transformer for a ViewPager, where position is the page's offset in page widths: 0 is
 * centred and negative is to the left.
 */
package com.ixsavik.junlan.myapplication.registerinfo;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页效果：向左滑出的页面正常移动，右边进入的页面淡入并由小变大
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            view.setAlpha(0);
        } else if (position <= 0) {
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else {
            // For 0 < position <= 1, e.g. 0.5: alpha is 0.5. Translation of -0.5 * width cancels
            // the pager's own shift, so the page stays in place underneath. Scale is 0.75 + 0.25 *
            // 0.5 = 0.875.
            view.setAlpha(1 - position);
            view.setTranslationX(view.getWidth() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
