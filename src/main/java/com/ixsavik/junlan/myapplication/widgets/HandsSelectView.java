/*
 * Draws a two-way left/right chooser as a rectangle cut by the diagonal from the top-right corner
 * to the bottom-left corner. The two triangles are filled, and the chosen one is painted in the
 * darker click colour with a white label in each. A tap is recognised when ACTION_DOWN and
 * ACTION_UP land close together. caculateSide then finds which triangle the release point is in
 * and stores it through setClickSide, which redraws the view. onMeasure records the size that both
 * onDraw and caculateSide rely on. The selection starts as LEFT and is read back through
 * getClickSide.
 */
package com.ixsavik.junlan.myapplication.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.utils.CommonUtil;

public class HandsSelectView extends View {

    /**
     * Values held in clickSide: LEFT is the upper-left triangle above the diagonal and RIGHT is
     * the lower-right one.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private Context context;

    /**
     * Set in onMeasure and read by onDraw for geometry and by caculateSide for the hit test, so a
     * measure pass must come before either is meaningful.
     */
    private int width, height;

    /**
     * Built on the first onDraw from the width and height current at that moment, then reused on
     * every later draw.
     */
    private Path leftPath, rightPath;

    private Paint normalPaint, clickPaint;

    private Paint textPaint;

    private int clickSide = LEFT;

    /**
     * Pointer position at ACTION_DOWN, kept so ACTION_UP can tell a tap from a drag.
     */
    private float downX, downY;

    public HandsSelectView(Context context) {
        this(context, null);
    }

    public HandsSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandsSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec.getSize ignores the mode, so the view always takes the full size offered by
        // the parent, including for wrap_content.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints are created lazily on the first draw and reused, so no objects are allocated on
        // later frames.
        if (normalPaint == null) {
            normalPaint = new Paint();
            normalPaint.setAntiAlias(true);
            normalPaint.setStyle(Paint.Style.FILL);
            normalPaint.setColor(context.getResources().getColor(R.color.light_purple));
        }
        if (clickPaint == null) {
            clickPaint = new Paint();
            clickPaint.setAntiAlias(true);
            clickPaint.setStyle(Paint.Style.FILL);
            clickPaint.setColor(context.getResources().getColor(R.color.purple));
        }

        // The left triangle has corners (0,0), (width,0) and (0,height). The right triangle shares
        // the diagonal edge and adds the corner (width,height), so together they fill the view.
        if (leftPath == null) {
            leftPath = new Path();
            leftPath.moveTo(0, 0);
            leftPath.lineTo(width, 0);
            leftPath.lineTo(0, height);
            leftPath.close();
        }

        if (rightPath == null) {
            rightPath = new Path();
            rightPath.moveTo(0, height);
            rightPath.lineTo(width, 0);
            rightPath.lineTo(width, height);
            rightPath.close();
        }

        // Any clickSide other than RIGHT falls to the else branch and highlights the left
        // triangle.
        if (clickSide == RIGHT) {
            canvas.drawPath(leftPath, normalPaint);
            canvas.drawPath(rightPath, clickPaint);
        } else {
            canvas.drawPath(leftPath, clickPaint);
            canvas.drawPath(rightPath, normalPaint);
        }

        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(CommonUtil.sp2px(context, 16));
        }

        // The width of the right-hand label is measured so that label can end at 4/5 of the width
        // instead of starting there.
        float textWidth = textPaint.measureText("右手");
        textPaint.getFontMetrics();

        // Both positions are text baselines from integer arithmetic. For width 400 and height 200,
        // the left label starts at (80,40) and the right label ends at x=320 on baseline 160.
        canvas.drawText("左手", width / 5, height / 5, textPaint);
        canvas.drawText("右手", width * 4 / 5 - textWidth, height * 4 / 5, textPaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                // The tolerance is 50 raw pixels on each axis. A press at (100,100) released at
                // (140,160) moves 60 on y, so it is treated as a drag and no side is chosen.
                if (Math.abs(upX - downX) <= 50 && Math.abs(upY - downY) <= 50) {
                    caculateSide(upX, upY);
                }
                break;
            default:
                break;
        }
        // The selection is handled above, and the return value is left to View's default handling.
        return super.onTouchEvent(event);
    }

    /**
     * The point is on the left side when it lies above the drawn diagonal from (width, 0) to
     * (0, height). For example, width 400, height 200 and a tap at (100,100) gives 100 < 150, so
     * LEFT.
     */
    private void caculateSide(float x, float y) {
        // Only a change of side calls setClickSide, which avoids a needless invalidate when the
        // same triangle is tapped again.
        if (y < height - x * height / width) {
            if (clickSide != LEFT) {
                setClickSide(LEFT);
            }
        } else {
            if (clickSide != RIGHT) {
                setClickSide(RIGHT);
            }
        }
    }


    /**
     * Stores any int without checking it and calls invalidate, so the next onDraw repaints the
     * highlight.
     */
    public void setClickSide(int clickSide) {
        this.clickSide = clickSide;
        invalidate();
    }


    // 伸出哪只手
    public int getClickSide() {
        return clickSide;
    }

}
