/*
 * Builds one day cell of the month grid: a square inner box holding the day number above a small
 * colored dot, plus a one-pixel top line that starts hidden. onMeasure sizes the inner box from
 * the cell width, inset by gap on each side, and onLayout places it at that inset. The child views
 * are public fields, so CalendarView sets the text, the backgrounds and the dot state directly on
 * each cell after building it.
 */
package com.ixsavik.junlan.myapplication.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavik.junlan.myapplication.R;

public class CalendarItemView extends RelativeLayout {

    public DotView dotView;
    public TextView textView;
    /**
     * container holds the today background, and selectContainer wraps it and holds the selection
     * background.
     */
    public RelativeLayout container;
    public RelativeLayout selectContainer;

    /**
     * Starts as GONE; CalendarView only changes its color.
     */
    public View topLineView;
    private Context context;
    /**
     * Inset in pixels between the cell edge and selectContainer, applied on every side.
     */
    private int gap = 10;

    public CalendarItemView(Context context) {
        this(context, null);
    }

    public CalendarItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setUpView();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are positioned by hand rather than through RelativeLayout rules, and
        // selectContainer is shifted by gap so that its measured size leaves an equal inset on all
        // four sides.
        topLineView.layout(0, 0, topLineView.getMeasuredWidth(), topLineView.getMeasuredHeight() );
        selectContainer.layout(gap, gap, selectContainer.getMeasuredWidth() + gap, selectContainer.getMeasuredHeight() + gap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The inner container is square, sized from the width on both axes
        int measureWidthSpec = MeasureSpec.makeMeasureSpec(width - gap * 2, MeasureSpec.EXACTLY);
        int measureHeightSpec = MeasureSpec.makeMeasureSpec(width - gap* 2, MeasureSpec.EXACTLY);
        // Example: a 100-pixel-wide cell with gap 10 gives an 80 by 80 box whatever the height
        // spec, so the box stays square even though CalendarView makes cells 1.2 times taller than
        // wide.
        selectContainer.measure(measureWidthSpec, measureHeightSpec);
    }

    private void setUpView() {
        topLineView = new View(context);
        topLineView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        topLineView.setBackgroundColor(Color.BLACK);
        topLineView.setVisibility(GONE);

        container = new RelativeLayout(context);

        dotView = new DotView(context);
        dotView.setColor(Color.RED);
        // LinearLayout params are used because the dot's parent is the vertical innerContainer,
        // and the text is added before the dot so the dot sits under the day number.
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.flagimageview_size),
                (int) getResources().getDimension(R.dimen.flagimageview_size)
        );
        dotParams.topMargin = (int) getResources().getDimension(R.dimen.flagimageview_top_margin);
        dotParams.gravity = Gravity.CENTER_HORIZONTAL;
        dotView.setLayoutParams(dotParams);

        textView = new TextView(context);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.gravity = Gravity.CENTER;
        tvParams.topMargin = (int) getResources().getDimension(R.dimen.flagimageview_top_margin);
        textView.setLayoutParams(tvParams);
        textView.setTextSize(16);

        RelativeLayout.LayoutParams innerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        innerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        LinearLayout innerContainer = new LinearLayout(context);
        innerContainer.setOrientation(LinearLayout.VERTICAL);
        innerContainer.addView(textView);
        innerContainer.addView(dotView);
        innerContainer.setLayoutParams(innerParams);

        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(innerContainer);
        container.setLayoutParams(params);

        selectContainer = new RelativeLayout(context);
        // The 1-pixel padding leaves a ring of selectContainer's background showing around the
        // MATCH_PARENT container, so a selection background shows up as a border.
        selectContainer.setPadding(1, 1, 1, 1);
        selectContainer.addView(container);

        selectContainer.setBackgroundColor(Color.TRANSPARENT);
        addView(topLineView);
        addView(selectContainer);
    }

    /**
     * Only sets the color; CalendarView controls whether the dot is visible.
     */
    public void setDotViewColor(int color){
        dotView.setColor(color);
    }


}
