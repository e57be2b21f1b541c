/*
 * Hosts one secondary screen chosen by an intent extra. onCreate may send the user to the
 * overlay-permission settings page, applies the same no-title and status-bar setup as
 * MainActivity, and on a fresh start presentFragment maps the extra to a newly created fragment
 * and adds it to the container. Back presses go first to the visible BaseFragment, which then
 * decides what happens, and fall back to the default behavior only when no such fragment is shown.
 */
package com.ixsavik.junlan.myapplication.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.fragments.AboutYumaiFragment;
import com.ixsavik.junlan.myapplication.fragments.AccountSettingFragment;
import com.ixsavik.junlan.myapplication.fragments.AddHealthRemindFragment;
import com.ixsavik.junlan.myapplication.fragments.AddMenstruationFragment;
import com.ixsavik.junlan.myapplication.fragments.AddPulseRemindFragment;
import com.ixsavik.junlan.myapplication.fragments.BaseFragment;
import com.ixsavik.junlan.myapplication.fragments.BasicInquiryFragment;
import com.ixsavik.junlan.myapplication.fragments.CalendarItemDetailFragment;
import com.ixsavik.junlan.myapplication.fragments.ChangePasswordFragment;
import com.ixsavik.junlan.myapplication.fragments.CycleInfoFragment;
import com.ixsavik.junlan.myapplication.fragments.FeedBackYumaiFragment;
import com.ixsavik.junlan.myapplication.fragments.HealthInfoFragment;
import com.ixsavik.junlan.myapplication.fragments.HealthRemindTypeFragment;
import com.ixsavik.junlan.myapplication.fragments.HelpYumaiFragment;
import com.ixsavik.junlan.myapplication.fragments.MensQuesFragment;
import com.ixsavik.junlan.myapplication.fragments.MensTypeFragment;
import com.ixsavik.junlan.myapplication.fragments.MyConstitutionFragment;
import com.ixsavik.junlan.myapplication.fragments.NotificationSettingFragment;
import com.ixsavik.junlan.myapplication.fragments.PersonInfoFragment;
import com.ixsavik.junlan.myapplication.fragments.PhysiqueResultFragment;
import com.ixsavik.junlan.myapplication.fragments.QuestionFragment;
import com.ixsavik.junlan.myapplication.fragments.RemindFragment;
import com.ixsavik.junlan.myapplication.fragments.SelectHandsFragment;
import com.ixsavik.junlan.myapplication.fragments.SelectRepeatFragment;
import com.ixsavik.junlan.myapplication.fragments.SettingFragment;
import com.ixsavik.junlan.myapplication.fragments.UpdateFragment;
import com.ixsavik.junlan.myapplication.fragments.UpdateHistoryFragment;
import com.ixsavik.junlan.myapplication.fragments.WristbandFragment;

import java.util.List;

public class ProxyActivity extends BaseActivity {
    /**Fragment的 Tag Key**/
    public static final String EXTRA_FRAGMENT_TAG = "fragment_tag";
    /**Fragment容器**/
    private RelativeLayout fragmentContainer;
    /**Fragment事务管理器**/
    private FragmentManager fragmentManager;
    /**Fragment 切换 Manager**/
    private FragmentTransaction transaction;

    /**
     * The permission check, window setup and fragment creation below run in this order on each
     * creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Marshmallow and later, when this app may not draw over other apps, the system
        // settings page for this package is opened; startActivityForResult returns at once, so
        // setup continues without waiting for the user.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 10);
        }
        try {
            // Must precede setContentView, as in MainActivity; failures are only printed.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);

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
        setContentView(R.layout.activity_proxy);
        fragmentManager = getSupportFragmentManager();
        fragmentContainer = (RelativeLayout) findViewById(R.id.fragment_container);
        // The extra must be one of the case labels in presentFragment. A recreated activity gets
        // its fragment back from the saved state.
        String fragmentTag = getIntent().getStringExtra(EXTRA_FRAGMENT_TAG);
        if (savedInstanceState == null) {
            presentFragment(fragmentTag);
        }
    }

    /**
     * 根据TAG显示碎片
     * @param tag Fragment的TAG
     */
    private void presentFragment(String tag) {
        // Each call builds a fresh fragment and adds it without a tag, so nothing is looked up or
        // reused. The tag must not be null, because a switch on a null String throws
        // NullPointerException.
        transaction = fragmentManager.beginTransaction();
        Fragment fragment = null;
        switch (tag) {
            case "AddHealthRemindFragment":
                fragment = new AddHealthRemindFragment();
                break;
            case "CalendarItemDetailFragment":
                fragment = new CalendarItemDetailFragment();
                break;
            case "HealthRemindTypeFragment":
                fragment = new HealthRemindTypeFragment();
                break;
            case "WristbandFragment":
                fragment = new WristbandFragment();
                break;
            case "HealthInfoFragment":
                fragment = new HealthInfoFragment();
                break;
            case "AddMenstruationFragment":
                fragment = new AddMenstruationFragment();
                break;
            case "RemindFragment":
                fragment = new RemindFragment();
                break;
            case "MyConstitutionFragment":
                fragment = new MyConstitutionFragment();
                break;
            case "AddPulseRemindFragment":
                fragment = new AddPulseRemindFragment();
                break;
            case "PersonInfoFragment":
                fragment = new PersonInfoFragment();
                break;
            case "SelectHandsFragment":
                fragment = new SelectHandsFragment();
                break;
            case "SelectRepeatFragment":
                fragment = new SelectRepeatFragment();
                break;
            case "SettingFragment":
                fragment = new SettingFragment();
                break;
            case "MensTypeFragment":
                fragment = new MensTypeFragment();
                break;
            case "MensQuesFragment":
                fragment = new MensQuesFragment();
                break;
            case "CycleInfoFragment":
                fragment = new CycleInfoFragment();
                break;
            case "QuestionFragment":
                fragment = new QuestionFragment();
                break;
            // Uses the same "PhysiqueR" tag string that MainActivity uses for its measure tab.
            case "PhysiqueR":
                fragment = new PhysiqueResultFragment();
                break;
            case "AccountSettingFragment":
                fragment = new AccountSettingFragment();
                break;
            case "NotificationSettingFragment":
                fragment = new NotificationSettingFragment();
                break;
            case "AboutYumaiFragment":
                fragment = new AboutYumaiFragment();
                break;
            case "UpdateHistoryFragment":
                fragment = new UpdateHistoryFragment();
                break;
            case "UpdateFragment":
                fragment = new UpdateFragment();
                break;
            case "BasicInquiryFragment":
                fragment = new BasicInquiryFragment();
                break;
            case "FeedBackYumaiFragment":
                fragment = new FeedBackYumaiFragment();
                break;
            case "HelpYumaiFragment":
                fragment = new HelpYumaiFragment();
                break;
            case "ChangePasswordFragment":
                fragment = new ChangePasswordFragment();
                break;
            default:
                break;
        }
        // A plain commit is enough here because this runs from onCreate, before any state has been
        // saved.
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The first fragment that is not hidden and is a BaseFragment receives onBackPress, and
        // the default handling is skipped, so that fragment decides whether the screen closes;
        // visible fragments of other types are passed over.
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (!fragment.isHidden()) {
                if (fragment instanceof BaseFragment) {
                    BaseFragment currentFragment = (BaseFragment) fragment;
                    currentFragment.onBackPress();
                    return;
                }
            }
        }
        // Reached only when no visible BaseFragment exists, giving the default back behavior,
        // which finishes this activity.
        super.onBackPressed();
    }
}
