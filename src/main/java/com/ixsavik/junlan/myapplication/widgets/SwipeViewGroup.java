/*
 * Holds a content view and a button view side by side and lets a horizontal drag slide the content
 * left to reveal the buttons. The content is laid out to fill the group and the buttons just past
 * its right edge, so revealing is done by scrolling the whole group. A drag keeps scrollX between
 * 0 and mMaxDistancex. On release, and in open and close, smoothScrollTo starts the Scroller and
 * computeScroll advances it frame by frame. Both children must be set, from XML attributes or the
 * setters, before the first measure, as neither is null-checked.
 */
package com.ixsavik.junlan.myapplication.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.ixsavik.junlan.myapplication.R;

public class SwipeViewGroup extends ViewGroup {

    private Context mContext;
    public View mContentView; //内容布局
    public View mButtonView; //侧滑按钮布局
    private Scroller mScroller; //用于滚动的Scroller

    /**
     * Finger x from the previous touch event, so each move scrolls by the distance since the last
     * event.
     */
    private int lastX = 0;
    /**
     * 按钮部分滑出的最大距离
     */
    private int mMaxDistancex = 100;

    /**
     * Builds the group with no children; setContentView and setButtonView must be called before it
     * is measured.
     */
    public SwipeViewGroup(Context context) {
        super(context);
        init(context);
    }

    public SwipeViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads the two layout references from XML and inflates each through the int setters,
        // content first.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwipeViewGroup);
        // -1 marks an unset attribute, which the setters skip.
        int contentId = ta.getResourceId(R.styleable.SwipeViewGroup_content, -1);
        int buttonId = ta.getResourceId(R.styleable.SwipeViewGroup_button, -1);
        ta.recycle();

        setContentView(contentId);
        setButtonView(buttonId);
        init(context);
    }

    public SwipeViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        mContext = context;
        mScroller = new Scroller(context);
        // Turns the 100 dp default into pixels once; at density 3 the buttons can slide out up to
        // 300 pixels.
        mMaxDistancex = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mMaxDistancex, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the group from the specs; the children then get the same specs, and only
        // the button's measured width is read later, in onLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 测量mButtonView的宽度和mContentView的宽度
        mButtonView.measure(widthMeasureSpec, heightMeasureSpec);
        mContentView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void computeScroll() {
        // Called while drawing; as long as the Scroller runs, each frame moves to its current x
        // and requests another frame, carrying the snap to its end.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The content fills the group and the buttons start at its right edge, out of view until
        // scrollX grows.
        mContentView.layout(0, 0, r - l, b - t);
        mButtonView.layout(r - l, 0, r - l + mButtonView.getMeasuredWidth(), b - t); // 设置按钮部分的左右边界
    }

    /**
     * When false, dragging is ignored and any touch closes an open group.
     */
    private boolean enable = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled: an open group is closed and the event gets the default ViewGroup handling.
        if (!enable) {
            if (getScrollX() != 0) {
                close();
            }
            return super.onTouchEvent(event);
        }
        int scrollX = getScrollX();
        int x = (int) event.getX();

        switch (event.getAction()) {
            // 当手指离开屏幕时完全展开或者关闭按钮组
            case MotionEvent.ACTION_UP:
                // Snaps to the nearer end: with a 300-pixel maximum, releasing at 160 opens fully
                // and releasing at 140 closes.
                if (scrollX > mMaxDistancex / 2) {
                    smoothScrollTo(mMaxDistancex, 0);
                } else {
                    smoothScrollTo(0, 0);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Stops a running snap so the finger takes over from the current offset.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A leftward move gives a negative dis_x and so a larger scroll, clamped to 0
                // through mMaxDistancex; scrollX 50 and a 20-pixel move left give 70.
                int dis_x = x - lastX;
                int newScrollX = scrollX - dis_x;
                if (dis_x != 0) {
                    if (newScrollX < 0) {
                        newScrollX = 0;
                    } else if (newScrollX > mMaxDistancex) {
                        newScrollX = mMaxDistancex;
                    }
                    scrollTo(newScrollX, 0);
                }
                break;
        }
        // Stored for every action, down included, so the first move is measured from where the
        // finger landed.
        lastX = x;
        // Consumes every event so this view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 是否允许侧滑
     */
    public void enableSlide(boolean enable) {
        this.enable = enable;
    }

    /**
     * 移动到完全显示的位置
     */
    public void open() {
        smoothScrollTo(mMaxDistancex, 0);
    }

    /**
     * 关闭按钮组
     */
    public void close() {
        smoothScrollTo(0, 0);
    }

    /**
     * 用于将按钮部分平滑地完全展开或关闭
     */
    private void smoothScrollTo(int destX, int destY) {
        // 缓慢滚动到指定位置
        int scrollX = getScrollX();
        // Duration is 3 ms per pixel: closing from 300 takes 900 ms, and a zero delta gives a
        // zero-length scroll.
        int delta = destX - scrollX;
        mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
        // The redraw calls computeScroll, which does the actual stepping.
        invalidate();
    }

    public void setContentView(View view) {
        mContentView = view;
        // Index 0 keeps the content below the button in drawing order, whichever setter is called
        // first.
        addView(mContentView, 0);
    }

    public void setButtonView(View view) {
        mButtonView = view;
        addView(mButtonView);
    }

    public void setButtonView(int id) {
        // Ids of 0 or less, such as the -1 for a missing attribute, are skipped and leave the
        // field unchanged.
        if (id > 0) {
            // Inflating with no parent drops the layout root's own layout parameters; addView then
            // gives the view default ones.
            mButtonView = LayoutInflater.from(getContext()).inflate(id, null);
            addView(mButtonView);
        }
    }

    public void setContentView(int id) {
        if (id > 0) {
            mContentView = LayoutInflater.from(getContext()).inflate(id, null);
            addView(mContentView, 0);
        }
    }

    public boolean isOpen() {
        // True for any offset, including part way through a drag or a snap.
        return getScrollX() != 0;
    }
}
