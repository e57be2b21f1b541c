/*
 * Circle view filled with a colour that can be changed at run time.
 */
package com.ixsavik.junlan.myapplication.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 日历上的小圆点
 */
public class DotView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only a Context constructor exists, so the view is created in code rather than inflated from
     * XML.
     */
    public DotView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        paint.setColor(color);
        // invalidate makes onDraw repaint with the new colour.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the smaller side, so a 20 by 12 view draws a circle of radius 6
        // centred at 10, 6.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
