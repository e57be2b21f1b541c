/*
 * Covers the whole window with a dimmed image by adding an ImageView to the decor view, and
 * removes the image when it is tapped.
 */
package com.ixsavik.junlan.guide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 引导层：把提示图盖在界面上，点击后移除
 */
public class GuideUtil {
    private static GuideUtil instance;

    /**
     * Created on the first call. It holds no state, so all callers share one instance.
     */
    public static GuideUtil getInstance() {
        if (instance == null) {
            instance = new GuideUtil();
        }
        return instance;
    }

    public void initGuide(Activity activity, int drawableRes) {
        final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        final ImageView guideView = new ImageView(activity);
        guideView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Alpha 0x99 over black dims the screen behind the image.
        guideView.setBackgroundColor(0x99000000);
        guideView.setImageResource(drawableRes);
        // Because the overlay is clickable, it consumes touches, so the views beneath it cannot be
        // used until it is dismissed.
        guideView.setClickable(true);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decorView.removeView(guideView);
            }
        });
        // Each call adds a new overlay, so two calls need two taps to clear.
        decorView.addView(guideView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
