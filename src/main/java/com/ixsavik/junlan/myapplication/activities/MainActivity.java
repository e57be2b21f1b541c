/*
 * Hosts five bottom-bar tabs as support fragments stacked in one container and switches between
 * them by tag string. Every entry point (onCreate's intent extra, onClick, onActivityResult, and
 * the static setShowFragmentTag through the registered listener) ends in showFragmentByTag, which
 * adds a fragment the first time its tag is used, hides all fragments the manager holds and shows
 * the chosen one. The five setBottomBar*Click methods then recolor the tab labels and swap their
 * top icons so that exactly one tab looks selected. The class also keeps a static
 * OnPresentFragmentListener pointing at the live instance, set in onCreate and cleared in
 * onDestroy, so other screens can switch tabs without holding a reference to this activity.
 */
package com.ixsavik.junlan.myapplication.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsavik.junlan.bluetoothhandler.HeartRateActivity;
import com.ixsavik.junlan.myapplication.App;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.fragments.CalendarFragment;
import com.ixsavik.junlan.myapplication.fragments.DiscoveryFragment;
import com.ixsavik.junlan.myapplication.fragments.IndexFragment;
import com.ixsavik.junlan.myapplication.fragments.PhysiqueResultFragment;
import com.ixsavik.junlan.myapplication.fragments.SelfFragment;
import com.ixsavik.junlan.myapplication.listener.OnPresentFragmentListener;
import com.ixsavik.junlan.myapplication.registerinfo.WearInstructionActivity;
import com.ixsavik.junlan.utils.CommonUtil;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener,OnPresentFragmentListener {
    /**底部标签--首页**/
    private TextView tvBottomBarMain;
    /**底部标签--日历**/
    private TextView tvBottomBarCalendar;
    /**底部标签--发现**/
    private TextView tvBottomBarDiscovery;
    /**底部标签--自己**/
    private TextView tvBottomBarSelf;
    /**底部标签--添加体征信息**/
    private TextView tvBottomBarAdd;
    /**底部栏— 首页被选中图标**/
    private Drawable bottomIndexDrawablePressed;
    /**底部栏— 首页未被选中图标**/
    private Drawable bottomIndexDrawableNormal;
    /**底部栏— 日历被选中图标**/
    private Drawable bottomCalendarDrawablePressed;
    /**底部栏— 日历未被选中图标**/
    private Drawable bottomCalendarDrawableNormal;
    /**底部栏— 脉波被选中图标**/
    private Drawable bottomPulseDrawablePressed;
    /**底部栏— 脉波未被选中图标**/
    private Drawable bottomPulseDrawableNormal;
    /**底部栏— 我的被选中图标**/
    private Drawable bottomSelfDrawablePressed;
    /**底部栏— 我的未被选中图标**/
    private Drawable bottomSelfDrawableNormal;
    /**底部栏— 发现被选中图标**/
    private Drawable bottomDiscoveryDrawablePressed;
    /**底部栏— 发现未被选中图标**/
    private Drawable bottomDiscoveryDrawableNormal;
    /**首页Fragment**/
    private IndexFragment indexFragment;
    /**日历Fragment**/
    private CalendarFragment calendarFragment;
    /**脉波Fragment**/
    private PhysiqueResultFragment physiqueResultFragment;
    /**发现Fragment**/
    private DiscoveryFragment discoveryFragment;
    /**自己Fragment**/
    private SelfFragment selfFragment;
    /**Fragment管理器**/
    private FragmentManager fragmentManager;
    /**Fragment切换 Manager**/
    private FragmentTransaction fragmentTransaction;
    /**FragmentContainer**/
    private LinearLayout llFragmentContainer;
    /**传递相应碎片名称的接口**/
    private static OnPresentFragmentListener onPresentFragmentListener;
    /**
     * Intent extra key whose value picks the starting tab in onCreate; the value is matched
     * against the tag labels in showFragment, and a missing or unknown value falls back to the
     * home tab.
     */
    public static final String SHOW_TAG = "show_fragment_tag";
    /**
     * Monitor held only in showFragmentByTag around the hide, show and commit steps of one
     * transaction.
     */
    private Object lock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, otherwise the framework throws; any
        // failure in this window setup is only printed and the layout is still inflated below.
        try {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // From Lollipop on, content is laid out behind the status bar, and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added because setStatusBarColor has no effect
            // without it.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#55000000"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters: initView needs the inflated layout for findViewById, and initFragment
        // must create the manager and fragment instances before showFragment uses them.
        setContentView(R.layout.activity_main);
        initView();
        initFragment();

        // 关闭除主界面以外的其他界面
        List<Activity> activityList = App.getLiveActivities();
        // Finishes each activity in App.getLiveActivities() that is not a MainActivity, so this
        // screen becomes the root the user returns to.
        for (int i = 0; i < activityList.size(); i++) {
            boolean isSameClass = activityList.get(i) instanceof MainActivity;
            if (!isSameClass) {
                activityList.get(i).finish();
            }
        }
        // May be null when the activity is started without the extra; showFragment maps that to
        // the home tab.
        String tag = getIntent().getStringExtra(SHOW_TAG);
        showFragment(tag);
        // Registered after the first tab is shown, so calls to setShowFragmentTag from other
        // screens are routed to this instance from here on.
        registerPresentFragmentListener(this);
    }

    /**
     * 根据 Tag 显示对应的 Fragment
     * @param tag Fragment Tag
     */
    private void showFragment(String tag) {
        // Null and empty tags both count as the home tab, the same result the default case gives
        // for an unknown tag.
        if (TextUtils.isEmpty(tag)) {
            tag = "IndexFragment";
        }
        // Each case shows one fragment and highlights exactly its tab, all others set to normal;
        // for example "CalendarFragment" shows calendarFragment, turns the calendar label purple
        // with its selected icon and resets the other four. "PhysiqueR" pairs with the add
        // (measure) tab.
        switch (tag) {
            case "IndexFragment":
                showFragmentByTag("IndexFragment");
                setBottomBarMainClick(true);
                setBottomBarCalendarClick(false);
                setBottomBarSelfClick(false);
                setBottomBarDiscoveryClick(false);
                setBottomBarAddClick(false);
                break;
            case "CalendarFragment":
                showFragmentByTag("CalendarFragment");
                setBottomBarMainClick(false);
                setBottomBarCalendarClick(true);
                setBottomBarSelfClick(false);
                setBottomBarDiscoveryClick(false);
                setBottomBarAddClick(false);
                break;
            case "DiscoveryFragment":
                showFragmentByTag("DiscoveryFragment");
                setBottomBarMainClick(false);
                setBottomBarCalendarClick(false);
                setBottomBarSelfClick(false);
                setBottomBarDiscoveryClick(true);
                setBottomBarAddClick(false);
                break;
            case "SelfFragment":
                showFragmentByTag("SelfFragment");
                setBottomBarMainClick(false);
                setBottomBarCalendarClick(false);
                setBottomBarSelfClick(true);
                setBottomBarDiscoveryClick(false);
                setBottomBarAddClick(false);
                break;
            case "PhysiqueR":
                showFragmentByTag("PhysiqueR");
                setBottomBarMainClick(false);
                setBottomBarCalendarClick(false);
                setBottomBarSelfClick(false);
                setBottomBarDiscoveryClick(false);
                setBottomBarAddClick(true);
                break;
            default:
                showFragmentByTag("IndexFragment");
                setBottomBarMainClick(true);
                setBottomBarCalendarClick(false);
                setBottomBarSelfClick(false);
                setBottomBarDiscoveryClick(false);
                setBottomBarAddClick(false);
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Each of the five tabs reports clicks to onClick through this activity; the container
        // view is looked up but fragments are placed by its id in showFragmentByTag.
        llFragmentContainer = (LinearLayout) findViewById(R.id.ll_fragment_container);
        tvBottomBarMain = (TextView) findViewById(R.id.tv_bottom_bar_main);
        tvBottomBarCalendar = (TextView) findViewById(R.id.tv_bottom_bar_calendar);
        tvBottomBarDiscovery = (TextView) findViewById(R.id.tv_bottom_bar_discovery);
        tvBottomBarSelf = (TextView) findViewById(R.id.tv_bottom_bar_self);
        tvBottomBarAdd = (TextView) findViewById(R.id.tv_bottom_bar_add);
        tvBottomBarMain.setOnClickListener(MainActivity.this);
        tvBottomBarCalendar.setOnClickListener(MainActivity.this);
        tvBottomBarDiscovery.setOnClickListener(MainActivity.this);
        tvBottomBarSelf.setOnClickListener(MainActivity.this);
        tvBottomBarAdd.setOnClickListener(MainActivity.this);
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // One instance per tab is created up front, but showFragmentByTag uses them only when the
        // manager holds no fragment under that tag, so fragments restored by the manager after a
        // recreation are found by tag and these new instances stay unused.
        fragmentManager = MainActivity.this.getSupportFragmentManager();
        indexFragment = new IndexFragment();
        calendarFragment = new CalendarFragment();
        discoveryFragment = new DiscoveryFragment();
        selfFragment = new SelfFragment();
        physiqueResultFragment = new PhysiqueResultFragment();
    }

    @Override
    public void onClick(View v) {
        // The first four cases repeat showFragment's mapping from tab to fragment tag and
        // highlighted tab.
        switch (v.getId()) {
            case R.id.tv_bottom_bar_main:
                showFragmentByTag("IndexFragment");
                setBottomBarMainClick(true);
                setBottomBarCalendarClick(false);
                setBottomBarSelfClick(false);
                setBottomBarDiscoveryClick(false);
                setBottomBarAddClick(false);
                break;
            case R.id.tv_bottom_bar_calendar:
                showFragmentByTag("CalendarFragment");
                setBottomBarMainClick(false);
                setBottomBarCalendarClick(true);
                setBottomBarSelfClick(false);
                setBottomBarDiscoveryClick(false);
                setBottomBarAddClick(false);
                break;
            case R.id.tv_bottom_bar_discovery:
                showFragmentByTag("DiscoveryFragment");
                setBottomBarMainClick(false);
                setBottomBarCalendarClick(false);
                setBottomBarSelfClick(false);
                setBottomBarDiscoveryClick(true);
                setBottomBarAddClick(false);
                break;
            case R.id.tv_bottom_bar_self:
                showFragmentByTag("SelfFragment");
                setBottomBarMainClick(false);
                setBottomBarCalendarClick(false);
                setBottomBarSelfClick(true);
                setBottomBarDiscoveryClick(false);
                setBottomBarAddClick(false);
                break;
            case R.id.tv_bottom_bar_add:
                // The measure tab reads the stored "btMac" value: if it is empty it shows a toast,
                // caches the "isphysi" flag and opens WearInstructionActivity; otherwise it may
                // start a measurement.
                String btMac = SharedPreferencesUtil.getValue(getApplicationContext(), "btMac", "");
                String meastime = CommonUtil.getDateString(System.currentTimeMillis());
                if (TextUtils.isEmpty(btMac)) {
                    Toast.makeText(getApplicationContext(), "请先绑定蓝牙设备", Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtil.cacheValue(getApplicationContext(), "isphysi", "isphysi");
                    Intent it = new Intent();
                    it.setClass(this, WearInstructionActivity.class);
                    startActivity(it);
                } else {
                    // HeartRateActivity is launched only when the stored "pulsewaveTime" string
                    // differs from today's date string from CommonUtil.getDateString; if they are
                    // equal, no measurement is started, and onActivityResult handles the result
                    // when one is launched.
                    String pulseTime = SharedPreferencesUtil.getValue(getApplicationContext(), "pulsewaveTime", "");
                    if (!TextUtils.equals(pulseTime, meastime)) {
                        Intent it = new Intent().setClass(this, HeartRateActivity.class);
                        startActivityForResult(it, HeartRateActivity.REQUEST_MEASURE);
                    }
                }
                // Reached in both branches above, so the PhysiqueR tab is shown and highlighted at
                // once, whether or not a measurement or the instruction screen was opened.
                showFragmentByTag("PhysiqueR");
                setBottomBarMainClick(false);
                setBottomBarCalendarClick(false);
                setBottomBarSelfClick(false);
                setBottomBarDiscoveryClick(false);
                setBottomBarAddClick(true);
                break;
            default:
                break;
        }
    }

    /**
     * 设置底部栏 首页 点击事件效果
     * @param isClick 当前是否被点击
     */
    private void setBottomBarMainClick(boolean isClick) {
        // Each icon is loaded from resources on first use and cached in its field, so later calls
        // reuse the same Drawable; selected tabs get the purple text color, others the normal one.
        Drawable drawable;
        if (isClick) {
            if (bottomIndexDrawablePressed == null) {
                bottomIndexDrawablePressed = getResources().getDrawable(R.drawable.ic_bottom_bar_home_selected);
            }
            drawable = bottomIndexDrawablePressed;
            tvBottomBarMain.setTextColor(getResources().getColor(R.color.purple));
        } else {
            if (bottomIndexDrawableNormal == null) {
                bottomIndexDrawableNormal = getResources().getDrawable(R.drawable.ic_bottom_bar_home_default);
            }
            drawable = bottomIndexDrawableNormal;
            tvBottomBarMain.setTextColor(getResources().getColor(R.color.normal_textcolor));
        }
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to the
        // intrinsic size first or the icon would not appear at its natural size; the icon goes in
        // the top slot, above the label.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvBottomBarMain.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * 设置底部栏 日历 点击事件效果
     * @param isClick 当前是否被点击
     */
    private void setBottomBarCalendarClick(boolean isClick) {
        // Same lazy-load, recolor and top-icon steps as setBottomBarMainClick, applied to the
        // calendar tab.
        Drawable drawable;
        if (isClick) {
            if (bottomCalendarDrawablePressed == null) {
                bottomCalendarDrawablePressed = getResources().getDrawable(R.drawable.ic_bottom_bar_calendar_selected);
            }
            drawable = bottomCalendarDrawablePressed;
            tvBottomBarCalendar.setTextColor(getResources().getColor(R.color.purple));
        } else {
            if (bottomCalendarDrawableNormal == null) {
                bottomCalendarDrawableNormal = getResources().getDrawable(R.drawable.ic_bottom_bar_calendar_default);
            }
            drawable = bottomCalendarDrawableNormal;
            tvBottomBarCalendar.setTextColor(getResources().getColor(R.color.normal_textcolor));
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvBottomBarCalendar.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * 设置底部栏 发现 点击事件效果
     * @param isClick 当前是否被点击
     */
    private void setBottomBarDiscoveryClick(boolean isClick) {
        // Same pattern as setBottomBarMainClick for the discovery tab.
        Drawable drawable;
        if (isClick) {
            if (bottomDiscoveryDrawablePressed == null) {
                bottomDiscoveryDrawablePressed = getResources().getDrawable(R.drawable.ic_bottom_bar_discover_selected);
            }
            drawable = bottomDiscoveryDrawablePressed;
            tvBottomBarDiscovery.setTextColor(getResources().getColor(R.color.purple));
        } else {
            if (bottomDiscoveryDrawableNormal == null) {
                bottomDiscoveryDrawableNormal = getResources().getDrawable(R.drawable.ic_bottom_bar_discover_default);
            }
            drawable = bottomDiscoveryDrawableNormal;
            tvBottomBarDiscovery.setTextColor(getResources().getColor(R.color.normal_textcolor));
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvBottomBarDiscovery.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * 设置底部栏 自己 点击事件效果
     * @param isClick 当前是否被点击
     */
    private void setBottomBarSelfClick(boolean isClick) {
        // Same pattern as setBottomBarMainClick for the self tab.
        Drawable drawable;
        if (isClick) {
            if (bottomSelfDrawablePressed == null) {
                bottomSelfDrawablePressed = getResources().getDrawable(R.drawable.ic_bottom_bar_myaccount_selected);
            }
            drawable = bottomSelfDrawablePressed;
            tvBottomBarSelf.setTextColor(getResources().getColor(R.color.purple));
        } else {
            if (bottomSelfDrawableNormal == null) {
                bottomSelfDrawableNormal = getResources().getDrawable(R.drawable.ic_bottom_bar_myaccount_default);
            }
            drawable = bottomSelfDrawableNormal;
            tvBottomBarSelf.setTextColor(getResources().getColor(R.color.normal_textcolor));
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvBottomBarSelf.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * 设置底部栏 添加 点击事件效果
     * @param isClick 当前是否被点击
     */
    private void setBottomBarAddClick(boolean isClick) {
        // Same pattern for the add tab, which uses the pulse drawable fields and the measure
        // icons.
        Drawable drawable;
        if (isClick) {
            if (bottomPulseDrawablePressed == null) {
                bottomPulseDrawablePressed = getResources().getDrawable(R.drawable.ic_bottom_bar_measure_selected);
            }
            drawable = bottomPulseDrawablePressed;
            tvBottomBarAdd.setTextColor(getResources().getColor(R.color.purple));
        } else {
            if (bottomPulseDrawableNormal == null) {
                bottomPulseDrawableNormal = getResources().getDrawable(R.drawable.ic_bottom_bar_measure_default);
            }
            drawable = bottomPulseDrawableNormal;
            tvBottomBarAdd.setTextColor(getResources().getColor(R.color.normal_textcolor));
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvBottomBarAdd.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * 根据 Tag 显示 Fragment
     * @param tag Fragment Tag
     */
    private void showFragmentByTag(String tag) {
        // A new transaction is started per call; the fragment is first looked up by tag, and only
        // if absent is the matching prebuilt instance added under that tag, so later calls find it
        // instead of adding it twice.
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                switch (tag) {
                    case "IndexFragment":
                        fragment = indexFragment;
                        break;
                    case "CalendarFragment":
                        fragment = calendarFragment;
                        break;
                    case "DiscoveryFragment":
                        fragment = discoveryFragment;
                        break;
                    case "SelfFragment":
                        fragment = selfFragment;
                        break;
                    case "PhysiqueR":
                        fragment = physiqueResultFragment;
                        break;
                    default:
                        // An unknown tag returns before anything is hidden or committed, so the
                        // current tab stays visible.
                        return;
                }
                fragmentTransaction.add(R.id.ll_fragment_container, fragment, tag);
            }
            // Every fragment the manager already holds is hidden and the target shown in the same
            // transaction; a fragment added just above is not yet in the manager's list, so it is
            // not hidden. commitAllowingStateLoss lets this run even after state has been saved,
            // for example from onActivityResult or the static listener, at the price that such a
            // change can be lost if the activity is recreated.
            synchronized (lock) {
                hideAllFragments(fragmentTransaction);
                fragmentTransaction.show(fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏所有的 Fragment
     */
    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        // The null and size checks cover a manager that holds no fragments yet, as on the first
        // call from onCreate.
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                fragmentTransaction.hide(fragment);
            }
        }
    }

    /**
     * 更改系统返回键 效果 — 返回桌面
     */
    @Override
    public void onBackPressed() {
        // Sends the user to the home screen instead of finishing, so this activity stays alive in
        // its task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * 当 Activity 被系统回收 时保存数据
     * @param outState Activity 保存数据的地方
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only forwards to the superclass, which saves the manager's fragments; initFragment's
        // instances are not reused after a restore because lookups go by tag first.
        super.onSaveInstanceState(outState);
    }

    /**
     * 把脉完成（HeartRateActivity 返回 RESULT_OK）后切到脉波页并上传本次数据。
     * 由 Fragment 发起时请求码的高 16 位是 Fragment 的序号，所以只比低 16 位。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff) == HeartRateActivity.REQUEST_MEASURE && resultCode == RESULT_OK) {
            showFragment("PhysiqueR");
            // showFragment only commits; executing pending transactions here makes a PhysiqueR
            // fragment added just now findable by tag on the next line instead of returning null.
            fragmentManager.executePendingTransactions();
            PhysiqueResultFragment fragment = (PhysiqueResultFragment) fragmentManager.findFragmentByTag("PhysiqueR");
            // WorkPressure is called before workFile on the fragment registered under "PhysiqueR".
            fragment.WorkPressure();
            fragment.workFile();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroyed window must no longer be reached through the static listener.
        if (onPresentFragmentListener == this) {
            // Only cleared when the field still points at this instance, so a newer MainActivity
            // that registered itself in its own onCreate before this one is destroyed keeps its
            // registration.
            registerPresentFragmentListener(null);
        }
    }

    /**
     * 通过 接口注册 方式来动态传递信息
     * @param onPresentFragmentListener 接口参数
     */
    public void registerPresentFragmentListener(OnPresentFragmentListener onPresentFragmentListener) {
        // The field is static, so only one listener exists per process and the last caller wins;
        // passing null turns setShowFragmentTag into a no-op.
        MainActivity.onPresentFragmentListener = onPresentFragmentListener;
    }

    /**
     * 根据 Fragment Tag 通过接口触发对应 Fragment的显示
     * @param tag Fragment Tag
     */
    public static void setShowFragmentTag(String tag) {
        // Does nothing when no MainActivity is registered; otherwise the tag goes through
        // onPresentFragment to showFragment with its fallback rules.
        if (MainActivity.onPresentFragmentListener != null) {
            MainActivity.onPresentFragmentListener.onPresentFragment(tag);
        }
    }

    @Override
    public void onPresentFragment(String tag) {
        // Same mapping as the intent extra: null, empty or unknown tags show the home tab.
        showFragment(tag);
    }
}
