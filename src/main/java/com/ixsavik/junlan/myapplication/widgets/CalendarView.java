/*
 * Lays out one month as a seven-column grid. Child 0 is the month title, and children 1 to maxDay
 * are CalendarItemViews, so a child's index equals its day of month. setYearAndMonth works out the
 * first day's weekday and the number of days, then rebuilds every child. It reads the selection
 * and the dot map, so setSelectedYMD must come before it to show a selection. dispatchTouchEvent
 * sends every event straight to onTouchEvent, which maps a short tap to a grid cell and fires the
 * click or double-click listener.
 */
package com.ixsavik.junlan.myapplication.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsavik.junlan.myapplication.R;

import java.util.Calendar;
import java.util.Map;

public class CalendarView extends ViewGroup {

    private int year;

    private int month;

    /**
     * Column of the 1st in the first row, from 0 for Sunday to 6 for Saturday.
     */
    private int firstDayOfWeek;

    private int maxDay;

    /**
     * Touch-down and touch-up points; their midpoint is taken as the tap position.
     */
    private float downX;

    private float downY;

    private float upX;

    private float upY;

    private Paint paint = new Paint();

    private Context context;

    private int paddingLeft;

    private int paddingRight;

    private int paddingTop;

    private int paddingBottom;

    /**
     * Cell size in pixels, computed in onMeasure and used by onLayout and the tap mapping.
     */
    private int itemWidth;

    private int itemHeight;

    private int width;

    private int height;

    /**
     * Size of the month title, taken from text measurement in setUpChildrenView rather than from
     * measuring the TextView.
     */
    private int monthViewHeight;

    private int monthViewWidth;

    /**
     * Day number of the last tap, or -1 for none; a tap on the same day next counts as a double
     * click.
     */
    private int currentClickPosition = -1;

    private int selectedDay;

    private int selectedMonth;

    private int selectedYear;

    private View currentSelectedView = null;

    /**
     * Kept so that a rebuild from setYearAndMonth can apply the dots again to the new children.
     */
    private Map<String, Integer> showDotViewColorMap;

    private OnDayClickListener onDayClickListener;

    private OnDayDoubleClickListener onDayDoubleClickListener;

    private View itemView;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View monthView = getChildAt(0);
        if (monthView != null) {
            // firstDayOfWeek is 0 to 6, so the title always lands in row 0, above the column of
            // the 1st.
            int columnPosition = (firstDayOfWeek) % 7;
            int rowPosition = (firstDayOfWeek) / 7;

            int x = columnPosition * itemWidth + paddingLeft;
            int y = rowPosition * itemHeight + paddingTop;
            // A title wider than a cell is shifted left so its right edge lines up with that
            // cell's right edge; otherwise it is centred in the cell. Example: itemWidth 100,
            // paddingLeft 0, firstDayOfWeek 3 gives x = 300; a title 60 wide moves to 320, and one
            // 130 wide moves to 270.
            if (monthViewWidth > itemWidth) {
                x = x - (monthViewWidth - itemWidth);
            } else {
                x = x + (itemWidth - monthViewWidth) / 2;
            }
            monthView.layout(x, y, monthViewWidth + x, monthViewHeight + y);
        }


        /** 测量所有日期子View的位置 */
        for (int i = 1; i < getChildCount(); i++) {
            // k is the day minus one. Example: with firstDayOfWeek 3, day 5 has offset 7, which
            // gives row 1, column 0, below the title band.
            int k = i - 1;
            int columnPosition = (firstDayOfWeek + k) % 7;
            int rowPosition = (firstDayOfWeek + k) / 7;

            int startX = columnPosition * itemWidth + paddingLeft;
            int startY = rowPosition * itemHeight + paddingTop +monthViewHeight;

            View view = getChildAt(i);
            view.layout(startX, startY, startX + view.getMeasuredWidth(), startY + view.getMeasuredHeight());
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();

        width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division, so any leftover width past seven full cells stays empty on the right.
        itemWidth = (width - paddingRight - paddingLeft) / 7;
        itemHeight = (int) (itemWidth * 1.2F);

        //高度由行数、月份标题和内边距计算
        int maxRow = (firstDayOfWeek + maxDay - 1) / 7 + 1;
        // The height spec is ignored, and the height always fits every row, the title and the
        // padding.
        setMeasuredDimension(width, 0 + itemHeight * maxRow + monthViewHeight + paddingTop + paddingBottom);

        /** 测量所有子View */
        int cnt = getChildCount();
        // Starts at 1: only the day cells get exact cell-sized specs, and the title is placed from
        // monthViewWidth and monthViewHeight.
        for (int i = 1; i < cnt; i++) {
            View child = getChildAt(i);
            int measureWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
            int measureHeightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
            child.measure(measureWidthSpec, measureHeightSpec);
        }
    }

    /**
     * month is 0-based as in Calendar.MONTH. Setting the day to 1 before reading DAY_OF_WEEK gives
     * the weekday of the 1st, and the -1 turns it into a Sunday-first column.
     */
    public void setYearAndMonth(int year, int month) {
        this.year = year;
        this.month = month;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        setUpChildrenView();
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }

    public void setOnDayDoubleClickListener(OnDayDoubleClickListener onDayDoubleClickListener) {
        this.onDayDoubleClickListener = onDayDoubleClickListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event goes to this view's own onTouchEvent and never reaches the day cells, so all
        // taps are mapped by coordinates here.
        return onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for DOWN, MOVE and UP keeps the gesture coming to this view, and any
        // other action falls back to the default handling.
        boolean onTouchEvent = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                // Counts as a tap only when the finger moved less than 20 pixels on each axis
                // between down and up.
                if ((Math.abs(downX - upX) < 20) && Math.abs(downY - upY) < 20) {
                    final int position = doClick((downX + upX) / 2, (downY + upY) / 2);
                    // A second tap on the already selected day counts as a double click
                    if (position != -1 &&
                            (currentClickPosition == position) &&
                            year == selectedYear &&
                            month == selectedMonth) {
                        doubleClick(currentClickPosition);
                    }
                    // Updated only after the double-click check, because that check compares
                    // against the previous tap.
                    currentClickPosition = position;
                }
                break;
            default:
                onTouchEvent = super.onTouchEvent(event);
        }

        return onTouchEvent;
    }

    /**
     * After this, the next tap on any day is treated as a first tap, not a double click.
     */
    public void resetCurrentClickPosition() {
        currentClickPosition = -1;
    }

    private int doClick(float x, float y) {
        int position = -1;
        int column = (int) ((x - paddingLeft) / itemWidth);
        // The title band is subtracted so that row 0 is the first row of days, matching onLayout.
        int row = (int) ((y - paddingTop - monthViewHeight) / itemHeight);
        if (row >= 0 && column >= 0 && column < 7) {
            // Turns the cell into a day number. Example: with firstDayOfWeek 3, row 0 column 2
            // gives 0, which is a blank leading cell and becomes -1, while row 1 column 0 gives 5.
            position = (row * 7 + column + 1) - firstDayOfWeek;
            if (position <= 0 || position > maxDay) {
                position = -1;
            } else {
                // The day number is also the child index, because child 0 is the title.
                View view = getChildAt(position);
                if (onDayClickListener != null) {
                    onDayClickListener.onClick(view, year, month, position);
                }
            }
        }
        return position;
    }

    /**
     * Same cell-to-day mapping as doClick, but it fires only the double-click listener.
     */
    private void doubleClick(float x, float y) {
        int column = (int) ((x - paddingLeft) / itemWidth);
        int row = (int) ((y - paddingTop - monthViewHeight) / itemHeight);
        if (row >= 0 && column >= 0 && column < 7) {
            int position = (row * 7 + column + 1) - firstDayOfWeek;
            if (position > 0 && position <= maxDay) {
                View view = getChildAt(position);
                if (onDayDoubleClickListener != null) {
                    onDayDoubleClickListener.onDoubleClick(view, year, month, position);
                }
            }
        }
    }

    /**
     * position is a day number and also the child index; values outside 1 to maxDay are ignored.
     */
    private void doubleClick(int position) {
        if (position > 0 && position <= maxDay) {
            View view = getChildAt(position);
            if (onDayDoubleClickListener != null) {
                onDayDoubleClickListener.onDoubleClick(view, year, month, position);
            }
        }
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }


    private void setUpChildrenView() {
        // Every child is rebuilt, so any per-cell state set earlier, such as dots, is lost until
        // setDotViewStatus runs again at the end.
        removeAllViews();

        Calendar calendar = Calendar.getInstance();

        Calendar currentCalendar = Calendar.getInstance();
        // Same time of day as now, so that today's cell compares equal.
        calendar.setTimeInMillis(currentCalendar.getTimeInMillis());

        // Only the date fields change, so each day keeps the current time of day. compareTo then
        // returns 0 for today, 1 for later days and -1 for earlier ones.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        String monthStr = formatMonthString(month);

        //添加月份
        TextView textView = new TextView(context);
        textView.setText(monthStr);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);

        Paint paint = new Paint();//创建一个画笔
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float scaledDensity = dm.scaledDensity;
        // 18 is scaled by scaledDensity to match the TextView's setTextSize(18) in sp, so the
        // measured width and height fit the text that is drawn.
        paint.setTextSize(18 * scaledDensity);//设置字体大小

        monthViewWidth = (int) paint.measureText(monthStr);

        addView(textView);
        // Height of the title band: the font's top-to-bottom extent plus 10 pixels.
        monthViewHeight = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top) + 10;


        /** 添加所有日期的子View */
        for (int i = 1; i <= maxDay; i++) {
            String dayString = i + "";
            CalendarItemView itemView = new CalendarItemView(context);
            itemView.textView.setText(dayString);

            calendar.set(Calendar.DATE, i);
            int compareResult = calendar.compareTo(currentCalendar);
            // Later days get a gray top line, and earlier days and today get a black one; only
            // today also gets the current-day background.
            if (compareResult == 1) {
                itemView.topLineView.setBackgroundColor(Color.GRAY);
            } else if (compareResult == -1) {
                itemView.topLineView.setBackgroundColor(Color.BLACK);
            } else if (compareResult == 0) {
                itemView.topLineView.setBackgroundColor(Color.BLACK);
                itemView.container.setBackgroundResource(R.drawable.calendar_current_bg);
            }

            // Matches the date given to setSelectedYMD. Setting currentClickPosition here makes
            // the first tap on the selected day count as a double click.
            if (year == selectedYear && month == selectedMonth && i == selectedDay) {
                itemView.selectContainer.setBackgroundResource(R.drawable.calendar_selected_bg);
                currentClickPosition = i;
                currentSelectedView = itemView;
            }

            addView(itemView);

        }
        setDotViewStatus(showDotViewColorMap);
    }

    /**
     * Stores the date only; it takes effect at the next setYearAndMonth rebuild.
     */
    public void setSelectedYMD(int year, int month, int day) {
        this.selectedDay = day;
        this.selectedMonth = month;
        this.selectedYear = year;
    }


    public View getCurrentSelectedView() {
        return currentSelectedView;
    }


    public interface OnDayClickListener {
        void onClick(View view, int year, int month, int dayOfMonth);
    }

    public interface OnDayDoubleClickListener {
        void onDoubleClick(View view, int year, int month, int dayOfMonth);
    }


    /**
     * Applies at once to the current children and is also kept for later rebuilds.
     */
    public void setShowDotViewColorMap(Map<String, Integer> showDotViewColorMap) {
        this.showDotViewColorMap = showDotViewColorMap;
        setDotViewStatus(showDotViewColorMap);
    }

    private void setDotViewStatus(Map<String, Integer> showDotViewColorMap) {
        int count = getChildCount();
        // Hides every dot first, so days missing from the map lose any dot shown before.
        for (int i = 1; i < count; i++) {
            ((CalendarItemView) getChildAt(i)).dotView.setVisibility(INVISIBLE);
        }
        if (showDotViewColorMap != null) {
            // Keys are "year-month-day" with a 1-based month
            for (String key : showDotViewColorMap.keySet()) {
                String[] YMD = key.split("-");
                int year = Integer.parseInt(YMD[0]);
                int month = Integer.parseInt(YMD[1]);
                int day = Integer.parseInt(YMD[2]);
                // Keys use a 1-based month and the field is 0-based. Example: month 2 matches keys
                // whose middle part is 3, and the day part is used as the child index.
                if (year == this.year && month == this.month + 1) {
                    ((CalendarItemView) getChildAt(day)).dotView.setVisibility(VISIBLE);
                    ((CalendarItemView) getChildAt(day)).dotView.setColor(showDotViewColorMap.get(key));
                }
            }
        }
    }

    /**
     * Maps a 0-based month to its title text; any value outside 0 to 11 gives an empty string.
     */
    private String formatMonthString(int month) {
        String monthStr = "";
        switch (month) {
            case 0:
                monthStr = "一月";
                break;
            case 1:
                monthStr = "二月";
                break;
            case 2:
                monthStr = "三月";
                break;
            case 3:
                monthStr = "四月";
                break;
            case 4:
                monthStr = "五月";
                break;
            case 5:
                monthStr = "六月";
                break;
            case 6:
                monthStr = "七月";
                break;
            case 7:
                monthStr = "八月";
                break;
            case 8:
                monthStr = "九月";
                break;
            case 9:
                monthStr = "十月";
                break;
            case 10:
                monthStr = "十一月";
                break;
            case 11:
                monthStr = "十二月";
                break;
        }

        return monthStr;
    }


    /**
     * Reads a tap count from arg1: one tap runs doClick and two or more run doubleClick, both at
     * the midpoint of the last down and up points.
     */
    class TouchEventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int count = msg.arg1;
            Log.d("dddd", "TouchEventHandler count:" + count);
            if (count == 1) {
                Log.d("dddd", "doClick");
                doClick((downX + upX) / 2, (downY + upY) / 2);
            } else if (count >= 2) {
                doubleClick((downX + upX) / 2, (downY + upY) / 2);
                Log.d("dddd", "doubleClick");
            }
        }
    }


    /**
     * touchCount is volatile so a change made on another thread is seen when run reads it. run
     * copies the count into a message and resets it, and a count of zero sets isLongClick instead.
     */
    class TouchEventCountThread implements Runnable {
        public volatile int touchCount = 0;
        public boolean isLongClick = false;

        @Override
        public void run() {
            Message msg = new Message();
            if (touchCount == 0) {
                isLongClick = true;
            } else {
                msg.arg1 = touchCount;
                touchCount = 0;
            }

        }
    }
}
