/*
 * Draws a ring of day items around a circle with an optional center view, and reports taps on
 * items. setStartDate fills dateStringList with itemCount consecutive days and adds one item view
 * for each. onMeasure calls setBackground to derive the ring rectangle, the item centers in
 * pointList and the item size, and onLayout puts date i on point (startPosition + i) % itemCount.
 * onDraw paints the shaded ring, the dots and the highlights, and ring taps reach doClick, which
 * stores the selection and calls the listener. setItemCount must precede setStartDate, and
 * addDisplayDay needs notifyChanged and a new layout before it shows.
 */
package com.ixsavik.junlan.myapplication.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CircleCalendarView extends ViewGroup {

    /**
     * Also sets the first stroke width of paint, which setBackground replaces with the ring width;
     * half of it is added to the radius of the item points.
     */
    private int lineWidth = 2;
    private int lineColor = Color.parseColor("#ffefeaf7");
    private int circleRadius = 8;//线和线交点圆的半径
    /**
     * Default only; caculateStrokeWidth overwrites it from the view size on every measure.
     */
    private float backgroundArcStrokeWidth = 150;//背景圆环宽
    private int backgroundArcColor = Color.parseColor("#ffe2e2e2");//背景圆环颜色
    private int selectItemColor = Color.parseColor("#88ffffff");//被选中的日子的底部颜色
    private int itemTextColor = Color.BLACK;//item内文字颜色
    private int currentItemColor = Color.BLACK;//当前日期圆圈的颜色
    private int borderColor = Color.GRAY;//边框颜色
    private int currentItemStrokeWidth = 2;//当前时间的圈圈(圆环)的厚度


    private int width;//自身的宽(去除paddingLeft 和 paddingRight 之后的宽)
    /**
     * Content height, the measured height minus top and bottom padding.
     */
    private int height;
    private View centerInnerView;
    /**
     * Outer radius of the ring, half the smaller content side; the ring band spans inward from
     * here by backgroundArcStrokeWidth.
     */
    private int backgroundArcRadius;//背景圆环的半径
    private OnCalendarItemViewClickListener onCalendarItemViewClickListener;


    /**
     * Set by getPosition to 2π / itemCount.
     */
    private double unitAngle;//每个元素背后对应的角度数(弧度)

    /**
     * Bounds of the band's centerline circle, inset by half the stroke; its center is the origin
     * for pointList and for every hit test. It stays null until the first measure, so layout,
     * drawing and touch handling rely on onMeasure having run.
     */
    private RectF rectF;
    private Paint paint;
    /**
     * Offsets of the item centers from rectF's center, rebuilt by setBackground; the index is a
     * point index, not a date index.
     */
    private List<Point> pointList = new ArrayList<>();//存放点的集合
    private float pointGap = 300;
    private int itemCount = 20;
    /**
     * One "year-month-day" string per item, without zero padding, built by formatDayString; index
     * i matches the i-th item view.
     */
    private List<String> dateStringList = new ArrayList<>();
    private int currentPosition = -1;
    /**
     * Point index of the selected item, or -1 before any tap, in which case onDraw fills today's
     * item as the default selection.
     */
    private int clickPosition = -1;
    /**
     * Rotation of the dates around the ring: date i sits on point (startPosition + i) % itemCount.
     */
    private int startPosition = 0;
    private int currentMothMaxDay = 0;
    /**
     * Days to show, as formatDayString strings; displayDayTextColors holds the text color for the
     * entry at the same index, and duplicates are allowed.
     */
    private List<String> displayDays = new ArrayList<>();
    private List<Integer> displayDayTextColors = new ArrayList<>();
    /**
     * Half the distance between neighbor points; it is the item radius for hit tests and highlight
     * circles, and doubled it is the item side.
     */
    private float betweenTwoPointsRadius;
    private int currentDay;
    private int currentMonth;
    private int currentYear;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    /**
     * Recomputed in onDraw from currentYear, currentMonth and currentDay.
     */
    private String currentDate;
    private Context context;
    private int startMonthMaxDay;
    private int startDay;
    private int startMonth;
    private int startYear;
    /**
     * Position of the last ACTION_DOWN; the matching ACTION_UP uses it for the 20px click slop and
     * for hit testing.
     */
    private float downX;
    private float downY;


    public CircleCalendarView(Context context) {
        this(context, null);
    }

    public CircleCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);//ViewGroup 默认不调用 onDraw
        this.context = context;


        paint = new Paint();
        paint.setColor(getResources().getColor(android.R.color.darker_gray));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
        requestDisallowInterceptTouchEvent(true);

        // Today is the default current date; Calendar.MONTH is zero-based, hence the + 1.
        Calendar calendar = Calendar.getInstance();
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentYear = calendar.get(Calendar.YEAR);
        currentMothMaxDay = calendar.getActualMaximum(Calendar.MONTH);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int top = 0;
        int left = 0;
        int right = 0;
        int bottom = 0;
        Log.d("dddd", "child count:" + count);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child != centerInnerView) {
                // j converts the child index to a date index, skipping the center view when it is
                // child 0, as setStartDate arranges.
                int j = i;
                if (getChildAt(0) == centerInnerView) {
                    j = i - 1;
                }
                // Days not in displayDays are hidden, and days added since are shown.
                if (!displayDays.contains(dateStringList.get(j))) {
                    child.setVisibility(GONE);
                } else {
                    child.setVisibility(VISIBLE);
                }

                //按照等边 N 边型处理
                Point point = pointList.get((startPosition + j) % itemCount);
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();

                // Points are offsets from the ring center, so adding rectF's center and
                // subtracting half the child size centers the item on its point.
                left = (int) (point.x + rectF.centerX() - width / 2);
                top = (int) (point.y + rectF.centerY() - height / 2);
                right = left + width;
                bottom = top + height;
                child.layout(left, top, right, bottom);
            } else {
                top = 0;
                left = 0;
                right = 0;
                bottom = 0;
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();

                // The center view is centered on the ring center.
                left = (int) (rectF.centerX() - width / 2);
                top = (int) (rectF.centerY() - height / 2);
                right = left + width;
                bottom = top + height;
                child.layout(left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);

        paddingBottom = getPaddingBottom();
        paddingTop = getPaddingTop();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();

        // With no size limit the width falls back to 300px, and the height falls back to the
        // width.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            specWidth = 300;
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            specHeight = specWidth;
        }
        width = specWidth - getPaddingLeft() - getPaddingRight();
        height = specHeight - getPaddingTop() - getPaddingBottom();
        // The view is measured as a square of the full spec width, padding included, even when the
        // height spec differs; the content width and height still decide the ring size.
        setMeasuredDimension(specWidth, specWidth);
        // This must follow the width and height updates above, because it recomputes rectF,
        // pointList and the item size from them, and come before the children are measured.
        setBackground();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {

            View child = getChildAt(i);
            int childW;
            int childH;
            if (child != centerInnerView) {
                // Items are square with a side equal to the gap between neighbor points, so
                // neighbors touch without overlapping.
                childW = MeasureSpec.makeMeasureSpec((int) (betweenTwoPointsRadius * 2), MeasureSpec.EXACTLY);
                childH = MeasureSpec.makeMeasureSpec((int) (betweenTwoPointsRadius * 2), MeasureSpec.EXACTLY);
            } else {
                // Side of the center view is the band's inner radius plus 20, times √2. Example:
                // backgroundArcRadius 400 and stroke 135 give (400 − 135 + 20) × 1.414 ≈ 403.
                float value = (backgroundArcRadius - backgroundArcStrokeWidth + 20);
                value = (float) (value * Math.sqrt(2));
                childW = MeasureSpec.makeMeasureSpec((int) value, MeasureSpec.EXACTLY);
                childH = MeasureSpec.makeMeasureSpec((int) value, MeasureSpec.EXACTLY);

            }

            child.measure(childW, childH);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //画带阴影的大圆环
        float tmpOneBorderPercent = (rectF.width() / 2 - backgroundArcStrokeWidth / 2 + 1) / (rectF
                .width() / 2 + backgroundArcStrokeWidth / 2);
        // The stops fade from borderColor at each edge into backgroundArcColor over 3% of the
        // radius, which shades both edges of the band.
        RadialGradient radialGradient = new RadialGradient(rectF.centerX(), rectF.centerY(), (rectF.width() / 2
                + backgroundArcStrokeWidth / 2), new int[]{borderColor, backgroundArcColor, backgroundArcColor,
                borderColor}, new float[]{tmpOneBorderPercent, tmpOneBorderPercent + 0.03f, 1 - 0.03f, 1f},
                Shader.TileMode.REPEAT);
        paint.setShader(radialGradient);

        // A full 360° stroked arc with the gradient paint draws the band.
        canvas.drawArc(rectF, 0, 360, false, paint);
        //按照等边 N 边型
        //画小圆

        Paint circlePaint = new Paint();
        circlePaint.setColor(lineColor);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        // A filled dot marks every point, whether or not a day is shown there.
        for (int i = 0; i < pointList.size(); i++) {
            Point point = pointList.get(i);
            canvas.drawCircle(rectF.centerX() + point.x, rectF.centerY() + point.y, circleRadius, circlePaint);
        }

        //有显示日期的item的背景paint
        Paint centerPaint = new Paint();
        centerPaint.setColor(backgroundArcColor);
        centerPaint.setAntiAlias(true);

        //当前所在天的item的paint
        Paint currentItemPaint = new Paint();
        currentItemPaint.setColor(currentItemColor);
        currentItemPaint.setStyle(Paint.Style.STROKE);
        currentItemPaint.setStrokeWidth(currentItemStrokeWidth);
        currentItemPaint.setAntiAlias(true);

        //被点击的日子的item的paint
        Paint selectItemPaint = new Paint();
        selectItemPaint.setColor(selectItemColor);
        selectItemPaint.setAntiAlias(true);

        currentDate = formatDayString(currentYear, currentMonth, currentDay);
        // i is a date index, while point is the rotated point that date sits on.
        for (int i = 0; i < pointList.size(); i++) {
            Point point = pointList.get((startPosition + i) % itemCount);

            //画出有课程的item的背景
            for (int j = 0; j < displayDays.size(); j++) {
                // A listed day gets a filled circle of the full item radius in backgroundArcColor;
                // the break stops at the first match, so duplicates draw once.
                if (dateStringList.get(i).equalsIgnoreCase(displayDays.get(j))) {
                    canvas.drawCircle(rectF.centerX() + point.x, rectF.centerY() + point.y,
                            betweenTwoPointsRadius, centerPaint);
                    break;
                }
            }

            //画出当前日期的item的外框
            if (dateStringList.size() > i && dateStringList.get(i).equalsIgnoreCase("" + currentDate)) {
                // Today gets an outline 2px inside the item edge.
                canvas.drawCircle(rectF.centerX() + point.x, rectF.centerY() + point.y,
                        betweenTwoPointsRadius - 2, currentItemPaint);

                //默认选中item今天
                if (clickPosition == -1) {
                    // The fill sits 4px inside the edge, so the 2px outline stays visible around
                    // it.
                    canvas.drawCircle(rectF.centerX() + point.x, rectF.centerY() + point.y,
                            betweenTwoPointsRadius - 4, selectItemPaint);
                }
            }

        }

        //画出选中的日期的底
        if (clickPosition >= 0 && clickPosition < pointList.size()) {
            // clickPosition is already a point index, so it is used without adding startPosition.
            Point point = pointList.get(clickPosition);
            canvas.drawCircle(rectF.centerX() + point.x, rectF.centerY() + point.y, betweenTwoPointsRadius - 4,
                    selectItemPaint);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An ACTION_DOWN outside the center returns true without reaching the children, so this
        // view keeps receiving the gesture.
        boolean handled = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                if (isInnerCircle(downX, downY) && centerInnerView != null) {
                    handled = centerInnerView.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                float upX = ev.getX();
                float upY = ev.getY();
                // A release within 20px of the press on both axes counts as a click; a longer move
                // ends the gesture with no action.
                if (Math.abs(downX - upX) <= 20 && Math.abs(downY - upY) <= 20) {
                    //click
                    if (isInnerCircle(downX, downY) && centerInnerView != null) {
                        // The press point picks the target, so a click that starts in the center
                        // goes to the center view even if released just outside it.
                        handled = centerInnerView.dispatchTouchEvent(ev);
                    } else {
                        handled = onTouchEvent(ev);
                    }
                }
                break;
            default:
                // Moves, cancels and other actions take the default ViewGroup path.
                handled = super.dispatchTouchEvent(ev);
                break;
        }
        return handled;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit testing uses the ACTION_DOWN point, so drift of up to 20px before the release does
        // not change which item is hit. Only the release clicks; moves of a drag do not.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            doClick(downX, downY);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 是否是点中了中间的
     */
    private boolean isInnerCircle(float x, float y) {
        // Inner radius of the ring band.
        float tmpRadius = (backgroundArcRadius - backgroundArcStrokeWidth);
        // The center zone is a circle of radius inner × √2 / 2, about 187px for an inner radius of
        // 265; squared distances are compared so no square root is needed.
        float minLineRadius = (float) (Math.sqrt(2) * tmpRadius / 2);
        float tmpDistance = (x - rectF.centerX()) * (x - rectF.centerX()) + (y - rectF.centerY()) * (y -
                rectF.centerY());
        float tmp = minLineRadius * minLineRadius - tmpDistance;
        if (tmp > 0) {
            //点击在里面
            return true;
        } else {
            return false;
        }
    }

    /**
     * 处理点击事件
     *
     * @param x 点击点的x坐标
     * @param y 点击点的y坐标
     * @return 被点击item的序号,未点中返回-1
     */
    private int doClick(float x, float y) {

        int position = -1;
        //首先判定是不是点击在 N 边型内(背景圆) N 边型外
        float distanceSquared = (x - rectF.centerX()) * (x - rectF.centerX()) + (y - rectF.centerY()) * (y - rectF
                .centerY());
        // The band spans from backgroundArcRadius − stroke to backgroundArcRadius; a tap in the
        // hole or past the outer edge selects nothing and falls through to performClick.
        float temp = backgroundArcRadius - backgroundArcStrokeWidth;
        if (distanceSquared <= temp * temp || distanceSquared >= backgroundArcRadius * backgroundArcRadius) {
            performClick();
            return position;
        }

        //判定是点击在哪个item上,如果没有则返回-1(忽略这次点击)
        float radiusSquared = betweenTwoPointsRadius * betweenTwoPointsRadius;
        for (int i = 0; i < pointList.size(); i++) {
            Point point = pointList.get((startPosition + i) % itemCount);

            distanceSquared = (x - (point.x + rectF.centerX())) * (x - (point.x + rectF.centerX())) + (y - (point.y +
                    rectF.centerY())) * (y - (point.y + rectF.centerY()));
            if (distanceSquared <= radiusSquared) {
                position = i;
                String date = null;
                if (dateStringList.size() > i) {
                    date = dateStringList.get(i);
                }
                // position is the date index, while clickPosition is the rotated point index. They
                // differ whenever startPosition is not 0, and the listener receives clickPosition
                // with the view of the date.
                clickPosition = (startPosition + i) % itemCount;
                invalidate();
                if (onCalendarItemViewClickListener != null) {
                    View view;
                    // The child index is the date index plus one when the center view is child 0.
                    if (getChildAt(0) == centerInnerView) {
                        view = getChildAt(position + 1);
                    } else {
                        view = getChildAt(position);
                    }
                    // Without a date the selection still moves and redraws, but the listener is
                    // not called.
                    if (TextUtils.isEmpty(date)) {
                        return position;
                    }
                    // The date string is split back into year, month and day for the listener.
                    String[] strings = date.split("-");
                    onCalendarItemViewClickListener.onItemClick(view, clickPosition, Integer.parseInt(strings[0]),
                            Integer.parseInt(strings[1]), Integer.parseInt(strings[2]));
                }
                return position;
            }
        }

        // A tap in the band but between items also falls through to performClick.
        performClick();
        return position;
    }

    /**
     * With s = sin(π / itemCount) the band width is minSide / ((1 − s) / s + 2). For 20 items s ≈
     * 0.156 and the divisor ≈ 7.39, so backgroundArcRadius 400 (minSide 1000) gives about 135.
     */
    private void caculateStrokeWidth(float minSide) {
        double itemAngle = 2 * Math.PI / itemCount;
        double halfAngleSin = Math.sin(itemAngle / 2);
        backgroundArcStrokeWidth = (float) (minSide / (2 * ((1 - halfAngleSin) / halfAngleSin + 2)) * 2);
    }

    private void setBackground() {
        // The outer radius comes from the smaller content side, so the ring fits in both
        // directions.
        if (width < height) {
            backgroundArcRadius = width / 2;
        } else {
            backgroundArcRadius = height / 2;
        }
        caculateStrokeWidth(backgroundArcRadius * 2.50f);
        paint.setStrokeWidth(backgroundArcStrokeWidth);
        //两边都加上一半的笔画宽度
        rectF = new RectF(backgroundArcStrokeWidth / 2 + paddingLeft, backgroundArcStrokeWidth / 2 + paddingTop,
                backgroundArcRadius * 2 + paddingLeft - backgroundArcStrokeWidth / 2, backgroundArcRadius * 2 + paddingTop -
                backgroundArcStrokeWidth / 2);

        // Points sit on the band's centerline, pushed out by half of lineWidth; radius 332 and
        // lineWidth 2 put them 333px from the center.
        int radius = (int) (rectF.width() / 2);
        // Cleared first so repeated measures do not append duplicate points.
        pointList.clear();
        for (int i = 0; i < itemCount; i++) {

            Point point = getPosition((lineWidth / 2 + radius), i);
            pointList.add(point);
        }
        // Must follow the loop, since it reads points 0 and 1.
        betweenTwoPointsRadius = getBetweenTwoPointsRadius();
    }


    /**
     * The angle step is 2π / itemCount, which is 18° for 20 items. Position 0 is at 3 o'clock, and
     * positions run clockwise because screen y grows downward.
     */
    private Point getPosition(float radius, int position) {
        Point point = new Point();
        unitAngle = Math.PI / (itemCount / 2.0f);

        // The int cast truncates toward zero, so neighbor distances can differ by a pixel.
        point.x = (int) (radius * Math.cos(position * unitAngle));
        point.y = (int) (radius * Math.sin(position * unitAngle));

        return point;
    }

    /**
     * 获取相邻两点间距离的一半
     */
    private float getBetweenTwoPointsRadius() {
        float betweenTwoPointsRadius = -1f;
        // Returns -1 when fewer than two points exist, that is for an itemCount under 2.
        if (pointList.size() >= 2) {
            int tempX = pointList.get(0).x - pointList.get(1).x;
            int tempY = pointList.get(0).y - pointList.get(1).y;
            // For point radius r this is about r × sin(π / itemCount); 333px and 20 items give
            // about 52, so items are about 104px square.
            betweenTwoPointsRadius = (float) (Math.sqrt(tempX * tempX + tempY * tempY) / 2);
        }

        return betweenTwoPointsRadius;
    }

    /**
     * Builds a vertical pair of labels for date i, a small weekday name above the day number; it
     * reads dateStringList, so date i must already be added.
     */
    private View createChildView(int i) {
        String currentDate = dateStringList.get(i);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        TextView textViewWeekDay = new TextView(context);
        TextView textViewMonthDay = new TextView(context);
        textViewWeekDay.setTextSize(6);
        textViewMonthDay.setTextSize(14);

        String[] dateArray = currentDate.split("-");
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based.
        calendar.set(Integer.parseInt(dateArray[0]), Integer.parseInt(dateArray[1]) - 1, Integer.parseInt(dateArray[2]));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, as getWeekDayString expects.
        int week = calendar.get(Calendar.DAY_OF_WEEK);

        textViewWeekDay.setText(getWeekDayString(week));
        // The day number is shown as stored, without zero padding.
        textViewMonthDay.setText("" + dateArray[2]);
        //设置文字居中
        textViewWeekDay.setGravity(Gravity.CENTER);
        textViewMonthDay.setGravity(Gravity.CENTER);

        textViewWeekDay.setLayoutParams(layoutParams);
        textViewMonthDay.setLayoutParams(layoutParams);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.setGravity(Gravity.CENTER);

        linearLayout.addView(textViewWeekDay);
        linearLayout.addView(textViewMonthDay);
        return linearLayout;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values 1 to 7, Sunday first, to weekday labels; any other value
     * returns null.
     */
    private String getWeekDayString(int week) {
        String weekDayString = null;
        switch (week) {
            case 1:
                weekDayString = "周日";
                break;
            case 2:
                weekDayString = "周一";
                break;
            case 3:
                weekDayString = "周二";
                break;
            case 4:
                weekDayString = "周三";
                break;
            case 5:
                weekDayString = "周四";
                break;
            case 6:
                weekDayString = "周五";
                break;
            case 7:
                weekDayString = "周六";
                break;
        }
        return weekDayString;
    }

    /**
     * 指定当前日期
     */
    public void setCurrentDate(int year, int month, int day) {
        // Only stores the date; onDraw reformats currentDate from these fields and uses it at the
        // next redraw.
        this.currentYear = year;
        this.currentMonth = month;
        this.currentDay = day;
        this.currentDate = formatDayString(year, month, day);
    }

    /**
     * Adds the view as a child; setStartDate removes and re-adds it first, so it ends up as child
     * 0, which the index shift in onLayout and doClick expects.
     */
    public void setCenterInnerView(View innerView) {
        centerInnerView = innerView;
        addView(centerInnerView);
    }

    /**
     * Read only when the dates and points are rebuilt, so it must come before setStartDate; the
     * ring geometry follows at the next measure.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * Removes every child, the center view included, while centerInnerView keeps its reference and
     * clickPosition and startPosition are kept.
     */
    public void clear() {
        dateStringList.clear();
        displayDays.clear();
        displayDayTextColors.clear();
        removeAllViews();
    }

    /**
     * Takes effect at the next layout and draw; nothing here requests either.
     */
    public void setStartPosition(int position) {
        this.startPosition = position;
    }

    public void setCurrentDay(int currentDay) {
        this.currentDay = currentDay;
    }

    public void setCurrentMonth(int currentMonth) {
        this.currentMonth = currentMonth;
    }

    public void setCurrentYear(int currentYear) {
        this.currentYear = currentYear;
    }

    /**
     * Rebuilds the dates and item views as itemCount consecutive days from the given start, with
     * month counted from 1 to 12.
     */
    public void setStartDate(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
        dateStringList.clear();
        // All children go, then the center view is re-added first so it is child 0.
        removeAllViews();
        if (centerInnerView != null) {
            addView(centerInnerView);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, startYear);
        calendar.set(Calendar.MONTH, startMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, startDay);
        startMonthMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // tempDay and tempStartMaxDay track the day within the current month, so a month end
        // triggers the explicit rollover below.
        int tempDay = startDay;
        int tempStartMaxDay = startMonthMaxDay;
        int month_temp = startMonth;
        // Example: a start on day 30 of a 31-day month with 3 items yields days 30 and 31, then
        // day 1 of the next month through the else branch.
        for (int i = 0; i < itemCount; i++) {
            dateStringList.add(formatDayString(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH)));
            // Created after the string is added, since createChildView reads it back by index.
            View view = createChildView(i);
            addView(view);
            if (tempStartMaxDay > tempDay) {
                //是同一个月份的
                calendar.add(Calendar.DATE, 1);
                tempDay++;
                continue;
            }
            // After December the calendar moves to January 1 of the next year.
            if (month_temp + 1 > 12) {
                //年份 +1
                calendar.add(Calendar.YEAR, 1);
                calendar.set(Calendar.MONTH, 0);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                tempStartMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                tempDay = 1;
                month_temp = 1;
            } else {
                //月份 +1
                calendar.add(Calendar.MONTH, 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                tempStartMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                tempDay = 1;
                month_temp += 1;
            }
        }
        invalidate();

    }

    /**
     * Appends without deduplication or redraw; call notifyChanged to apply the colors.
     */
    public void addDisplayDay(int year, int month, int day, int textColor) {
        String dayStr = formatDayString(year, month, day);
        displayDays.add(dayStr);
        displayDayTextColors.add(textColor);
    }

    /**
     * For each display day, recolors every TextView in the first item with the same date string;
     * the child index shifts by one whenever a center view is set. Visibility waits for the next
     * layout, since invalidate only redraws.
     */
    public void notifyChanged() {
        for (int i = 0; i < displayDays.size(); i++) {
            String dayStr = displayDays.get(i);
            int color = displayDayTextColors.get(i);
            for (int j = 0; j < dateStringList.size(); j++) {
                if (dateStringList.get(j).equalsIgnoreCase(dayStr)) {
                    //更新指定的那一天
                    int key = j;
                    if (centerInnerView != null) {
                        key = key + 1;
                    }
                    // Item children are the LinearLayouts from createChildView, so the cast holds
                    // for them.
                    ViewGroup viewGroup = (ViewGroup) getChildAt(key);
                    if (viewGroup != null) {
                        int childViewCount = viewGroup.getChildCount();
                        for (int k = 0; k < childViewCount; k++) {
                            View textView = viewGroup.getChildAt(k);
                            if (textView instanceof TextView) {
                                ((TextView) textView).setTextColor(color);
                            }
                        }
                    }
                    break;
                }
            }
        }
        invalidate();
    }

    /**
     * Colors and sizes set here are read only when drawing or measuring, and none of these setters
     * asks for a redraw.
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setBackgroundArcColor(int backgroundArcColor) {
        this.backgroundArcColor = backgroundArcColor;
    }

    public void setSelectItemColor(int selectItemColor) {
        this.selectItemColor = selectItemColor;
    }

    public void setCurrentItemColor(int currentItemColor) {
        this.currentItemColor = currentItemColor;
    }

    /**
     * No zero padding; every date comparison in this class uses strings from here, so the format
     * must stay the same everywhere.
     */
    private String formatDayString(int year, int month, int day) {
        return year + "-" + month + "-" + day;
    }

    public void setItemTextColor(int itemTextColor) {
        this.itemTextColor = itemTextColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public interface OnCalendarItemViewClickListener {
        public void onItemClick(View itemView, int position, int year, int month, int day);
    }

    public void setOnCalendarItemViewClickListener(OnCalendarItemViewClickListener onCalendarItemViewClickListener) {
        this.onCalendarItemViewClickListener = onCalendarItemViewClickListener;
    }

}
