/*
 * Shows a four-step registration pager, gated by the same "first_time_enter" flag in the "md_shpf"
 * preferences that StartPagesActivity stores false. When the flag reads true, onCreate builds the
 * fragment list, attaches it to the pager and then adds one indicator dot per page. Otherwise it
 * opens MainActivity and finishes at once. Each page selection moves the focused dot and re-posts
 * a delayed message to the Handler, and toNextOrBack lets callers step the pager. onDestroy drops
 * queued messages and clears the view and list fields.
 */
package com.ixsavik.junlan.myapplication.registerinfo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.graphics.Palette;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class UserRegisterInfoActivity extends FragmentActivity implements Handler.Callback {

    private static final String SHARE_PREFERENCE_NAME = "md_shpf";
    private static final String FIRST_TIME_ENTER = "first_time_enter";
    /**
     * Read once in onCreate; this class never writes the flag, so its value depends on what other
     * code stored under the same key.
     */
    private boolean isFirstTimeEnter = false;

    private static final boolean VIEW_PAGER_CHANGE_AUTO_FLAG = false;
    private static final int VIEW_PAGER_MSG = 100;
    /**
     * Delay in milliseconds (5000, five seconds) before VIEW_PAGER_MSG is delivered after a page
     * selection or a resume.
     */
    private static final int VIEW_PAGER_DUATION = 5000;
    /**
     * Its length, four, sets how many indicator dots initTipsView adds.
     */
    private static final int[] PAGE_LAYOUTS = {R.layout.activity_userinfo, R.layout.activity_physiquestion,
            R.layout.activity_usermensinfo, R.layout.activity_beforemeasure};
    private List<Fragment> fragmentList;
    private LinearLayout tipsViewGroup;
    private MyViewPager viewPager;
    /**
     * Index of the dot currently drawn focused; starts at 0 to match the first dot, which
     * initTipsView draws focused.
     */
    private int curSelectItem;
    private Handler handler;
    /**
     * Changed only by toNextOrBack; swipes and onPageSelected do not update it, so it can hold a
     * different value from curSelectItem.
     */
    int currentPageNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(SHARE_PREFERENCE_NAME, MODE_PRIVATE);
        // An absent key defaults to true, so a fresh install shows the pager.
        isFirstTimeEnter = prefs.getBoolean(FIRST_TIME_ENTER, true);
        if (isFirstTimeEnter) {
            setContentView(R.layout.activity_registerinfo);
            // The cast requires the layout's welcome_viewpager view to be a MyViewPager.
            viewPager = (MyViewPager) findViewById(R.id.welcome_viewpager);
            /********设置透明状态栏********/
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Order matters: initViewPager's adapter reads fragmentList and its listener uses
            // handler, both created in initData.
            initData();
            initViewPager();
            initTipsView();
        } else {
            // finish removes this activity, so Back from MainActivity does not return here.
            startMainActivity();
            finish();
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, if a MainActivity is already in the task, the activities above it are
        // closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void initTipsView() {
        tipsViewGroup = (LinearLayout) findViewById(R.id.view_group);
        // Adds one dot per PAGE_LAYOUTS entry. Dot index equals pager position only while
        // PAGE_LAYOUTS and fragmentList both hold four entries.
        for (int i = 0; i < PAGE_LAYOUTS.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Only the dot with i == 0 starts focused, matching curSelectItem's initial value of
            // 0.
            setImageBg(imageView, (i == 0));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, in the order left, top, right, bottom.
            layoutParams.setMargins(20, 20, 20, 50);
            tipsViewGroup.addView(imageView, layoutParams);
        }
    }

    private void initData() {
        // Handler(this) binds to the looper of the thread running onCreate and routes each message
        // to handleMessage below.
        handler = new Handler(this);
        fragmentList = new ArrayList<>();
        Fragment fragmentHeadUserInfo = new UserInfoFragment();
        Fragment fragmentPhysiquestion = new PhysiqueQuestionFragment();
        Fragment fragmentUserMensInfo = new UserMensInfoFragment();
        Fragment fragmentBeforeMeasure = new BeforeMeasureFragment();
        // Insertion order fixes pager positions 0 to 3.
        fragmentList.add(fragmentHeadUserInfo);
        fragmentList.add(fragmentPhysiquestion);
        fragmentList.add(fragmentUserMensInfo);
        fragmentList.add(fragmentBeforeMeasure);
    }

    private void setImageBg(ImageView imageView, boolean focused) {
        imageView.setBackgroundResource(focused ? R.drawable.page_indicator_focused :
                R.drawable.page_indicator_unfocused);
    }

    //初始化view pager的内容
    private void initViewPager() {
        // FragmentPagerAdapter keeps fragments it has created in the fragment manager, so getItem
        // hands out the prebuilt instance for each position.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Removes the pending message so the five-second delay restarts from this
                // selection.
                handler.removeMessages(VIEW_PAGER_MSG);
                // Example: a move from page 0 to 1 focuses dot 1, unfocuses dot 0 and sets
                // curSelectItem to 1. Reselecting the current page skips this.
                if (i != curSelectItem) {
                    ImageView currentPoint = (ImageView) tipsViewGroup.getChildAt(i);
                    setImageBg(currentPoint, true);
                    ImageView lastPoint = (ImageView) tipsViewGroup.getChildAt(curSelectItem);
                    setImageBg(lastPoint, false);
                    curSelectItem = i;
                }
                if (i == fragmentList.size()) {
                    Bitmap currentBitmap = ((BitmapDrawable) getResources()
                            .getDrawable(PAGE_LAYOUTS[i])).getBitmap();
                    Palette.from(currentBitmap).generate(new Palette.PaletteAsyncListener() {
                        @Override
                        public void onGenerated(Palette palette) {
                            palette.getVibrantSwatch();
                        }
                    });
                }
                handler.sendEmptyMessageDelayed(VIEW_PAGER_MSG, VIEW_PAGER_DUATION);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (handler != null) {
            // Posts without removing any earlier message, so each resume adds another to the
            // queue.
            handler.sendEmptyMessageDelayed(VIEW_PAGER_MSG, VIEW_PAGER_DUATION);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning false passes the message on to the Handler's own handleMessage, which this
        // plain Handler does not override.
        if (message.what == VIEW_PAGER_MSG) {
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every queued message and callback, so none is delivered after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        viewPager = null;
        tipsViewGroup = null;
        fragmentList = null;
    }
    /**
     * true advances and false goes back, with the bound checked on currentPageNum before
     * setCurrentItem. Example: at 0, toNextOrBack(true) stores 1 and shows the second page, while
     * toNextOrBack(false) at 0 does nothing.
     */
    public void toNextOrBack(boolean flag) {
        if (flag) {
            if (currentPageNum < 4) {
                currentPageNum = currentPageNum + 1;
                viewPager.setCurrentItem(currentPageNum);
            }
        }else if (currentPageNum > 0) {
            currentPageNum = currentPageNum - 1;
            viewPager.setCurrentItem(currentPageNum);
        }
    }
}
