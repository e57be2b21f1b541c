/*
 * Shows a three-page welcome pager on first launch and then hands over to LoginActivity, sharing
 * the "md_shpf"/"first_time_enter" flag with UserRegisterInfoActivity. When the flag reads true,
 * onCreate reads the pager's private edge-glow objects by reflection. It then wires the skip
 * button and builds the fragments, the adapter and the indicator dots. Otherwise it opens
 * LoginActivity and finishes. The flag is stored false in two places: a tap on the skip button, or
 * a scroll-state change while the right edge glow is still running. Both paths then open
 * LoginActivity and finish.
 */
package com.ixsavik.junlan.myapplication.startpages;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavik.junlan.myapplication.LoginActivity;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.registerinfo.DepthPageTransformer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class StartPagesActivity extends FragmentActivity implements Handler.Callback {

    private static final String SHARE_PREFERENCE_NAME = "md_shpf";
    private static final String FIRST_TIME_ENTER = "first_time_enter";
    private boolean isFirstTimeEnter = false;

    private static final boolean VIEW_PAGER_CHANGE_AUTO_FLAG = false;
    private static final int VIEW_PAGER_MSG = 100;
    private static final int VIEW_PAGER_DUATION = 5000;
    private static final int[] STARTPAGES = {R.layout.fragment_startpagea, R.layout.fragment_startpageb,
            R.layout.fragment_startpagec};
    private List<Fragment> fragmentList;
    private LinearLayout tipsViewGroup;
    private ViewPager viewPager;
    private Button passButton;
    private int curSelectItem;
    private Handler handler;
    int currentPageNum = 0;
    /**
     * Set by reflection in onCreate. If that lookup fails, both edges stay null and the
     * swipe-past-the-end exit in onPageScrollStateChanged never fires.
     */
    private EdgeEffect leftEdge;
    private EdgeEffect rightEdge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(SHARE_PREFERENCE_NAME, MODE_PRIVATE);
        // An absent key defaults to true, so a fresh install shows the welcome pages.
        isFirstTimeEnter = prefs.getBoolean(FIRST_TIME_ENTER, true);
        if (isFirstTimeEnter) {
            setContentView(R.layout.activity_startpages);
            viewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
            //反射获取leftEdge和RightEdge，调用它们的finish方法把边缘波纹效果去掉
            try {
                // getDeclaredField searches only the runtime class itself, so it finds these
                // fields only when the view is exactly ViewPager, not a subclass. A miss throws
                // NoSuchFieldException, which the catch prints, and both edges stay null.
                Field leftEdgeField = viewPager.getClass().getDeclaredField("mLeftEdge");
                Field rightEdgeField = viewPager.getClass().getDeclaredField("mRightEdge");
                if (leftEdgeField != null && rightEdgeField != null) {
                    // setAccessible is needed before reading private fields with get.
                    leftEdgeField.setAccessible(true);
                    rightEdgeField.setAccessible(true);
                    leftEdge = (EdgeEffect) leftEdgeField.get(viewPager);
                    rightEdge = (EdgeEffect) rightEdgeField.get(viewPager);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            /********设置透明状态栏********/
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // initData must run before initViewPager, whose adapter uses fragmentList and whose
            // listener uses handler.
            initButton();
            initData();
            initViewPager();
            initTipsView();
        } else {
            startLoginActivity();
            finish();
        }
    }

    private void initButton() {
        passButton = (Button)findViewById(R.id.pass);
        passButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                //SharedPreferences的写操作
                SharedPreferences prefs = getSharedPreferences(SHARE_PREFERENCE_NAME, 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(FIRST_TIME_ENTER, false);
                //提交数据
                editor.commit();
                startLoginActivity();
                finish();
            }
        });
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // With CLEAR_TOP, if a LoginActivity is already in the task, the activities above it are
        // closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void initTipsView() {
        tipsViewGroup = (LinearLayout) findViewById(R.id.view_group);
        // Adds one dot per STARTPAGES entry, three in all, which matches the three fragments, so
        // dot index equals pager position.
        for (int i = 0; i < STARTPAGES.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            setImageBg(imageView, (i == 0));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: left 5, top 5, right 2, bottom 40.
            layoutParams.setMargins(5, 5, 2, 40);
            tipsViewGroup.addView(imageView, layoutParams);
        }
    }

    private void initData() {
        handler = new Handler(this);
        fragmentList = new ArrayList<>();
        Fragment fragmenta = new StartPageAFragment();
        Fragment fragmentb = new StartPageBFragment();
        Fragment fragmentc = new StartPageCFragment();
        fragmentList.add(fragmenta);
        fragmentList.add(fragmentb);
        fragmentList.add(fragmentc);
    }

    private void setImageBg(ImageView point, boolean focused) {
        point.setMaxHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        point.setMaxWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        point.setBackgroundResource(focused ? R.drawable.page_indicator_focused :
        R.drawable.page_indicator_unfocused);
    }

    //初始化view pager的内容
    private void initViewPager() {
        // Page count comes from fragmentList, so the pager shows positions 0 to 2.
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Removes the pending message so the five-second delay restarts from this
                // selection.
                handler.removeMessages(VIEW_PAGER_MSG);
                // Example: a move from page 2 back to 1 focuses dot 1, unfocuses dot 2 and sets
                // curSelectItem to 1.
                if (position != curSelectItem) {
                    ImageView currentPoint = (ImageView) tipsViewGroup.getChildAt(position);
                    setImageBg(currentPoint, true);
                    ImageView lastPoint = (ImageView) tipsViewGroup.getChildAt(curSelectItem);
                    setImageBg(lastPoint, false);
                    curSelectItem = position;
                }
                if (position == fragmentList.size()) {
                    Bitmap currentBitmap = ((BitmapDrawable) getResources()
                            .getDrawable(STARTPAGES[position])).getBitmap();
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
            public void onPageScrollStateChanged(int state) {
                // Both edges must have been found by reflection; otherwise scroll-state changes do
                // nothing here.
                if (leftEdge != null && rightEdge != null) {
                    // isFinished returns false while the right edge glow is still running, as
                    // after the user drags past the last page. That ends the welcome flow the same
                    // way the skip button does.
                    if (!rightEdge.isFinished()) {
                        //SharedPreferences的写操作
                        SharedPreferences prefs = getSharedPreferences(SHARE_PREFERENCE_NAME, 0);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean(FIRST_TIME_ENTER, false);
                        //提交数据
                        editor.commit();
                        // Finishing both glows and shrinking them to zero size stops the effect
                        // from drawing while the activity closes.
                        leftEdge.finish();
                        rightEdge.finish();
                        leftEdge.setSize(0,0);
                        rightEdge.setSize(0,0);
                        startLoginActivity();
                        finish();
                    }
                }
            }
        });
        // true reverses the drawing order, so earlier pages draw above later ones while
        // DepthPageTransformer transforms each page during a scroll.
        viewPager.setPageTransformer(true,new DepthPageTransformer());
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
}
