/*
 * Opens the settings and information screens by fragment tag through ProxyActivity and checks what
 * each one does. The checks cover rows that start further screens and a password change confirmed
 * by logging in again. They also cover notification switches and band data kept in
 * SharedPreferencesUtil, and two screens hosted outside ProxyActivity's usual routing. Tests that
 * need an account log in a new phone first; the others run without one.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavik.junlan.TestSupport;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.ProxyActivity;
import com.ixsavik.junlan.myapplication.activities.TestInterfaceActivity;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static com.ixsavik.junlan.TestSupport.open;
import static com.ixsavik.junlan.TestSupport.press;
import static com.ixsavik.junlan.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings and information screens, opened through ProxyActivity as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void settingRowsOpenTheirScreens() throws Exception {
        TestSupport.loggedIn(TestSupport.newPhone(), "pw", true);
        ProxyActivity settings = open("SettingFragment");
        LinearLayout rows = settings.findViewById(R.id.ll_content_container);
        String[] tags = {"AccountSettingFragment", "NotificationSettingFragment", "UpdateFragment", "UpdateHistoryFragment"};
        // The row count must match tags, so adding a row without a tag fails here.
        assertEquals(tags.length, rows.getChildCount());
        for (int i = 0; i < tags.length; i++) {
            rows.getChildAt(i).performClick();
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(tags[i], next.getStringExtra(ProxyActivity.EXTRA_FRAGMENT_TAG));
            ProxyActivity screen = open(next);
            // Opening the started intent confirms that the tag builds a fragment whose class has
            // the same simple name.
            assertEquals(tags[i], screen.getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName());
        }
        // The first row of the update history shows the current version.
        assertEquals("当前版本：1.0", ((TextView) ((LinearLayout) open("UpdateHistoryFragment")
                .findViewById(R.id.ll_content_container)).getChildAt(0)).getText().toString());
    }

    @Test
    public void changePasswordShowsTheServersReasonForAWrongOldPasswordAndKeepsTheNewOne() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.loggedIn(phone, "pw", true);
        ProxyActivity account = open("AccountSettingFragment");
        ((LinearLayout) account.findViewById(R.id.ll_content_container)).getChildAt(0).performClick();
        Intent changePassword = shadowOf(account).getNextStartedActivity();

        ProxyActivity wrong = open(changePassword);
        // A wrong old password with matching new ones still reaches the server, which refuses it.
        save(wrong, "bad", "pw2", "pw2");
        TestSupport.waitFor(wrong::isFinishing);
        // The screen finishes even on a refusal, and the toast carries the server's own reason
        // after its prefix.
        assertEquals("失败：password not match", ShadowToast.getTextOfLatestToast());

        ProxyActivity right = open(changePassword);
        // The same change intent opens a fresh screen for the correct attempt.
        save(right, "pw", "pw2", "pw2");
        TestSupport.waitFor(right::isFinishing);
        assertEquals("密码已更换", ShadowToast.getTextOfLatestToast());
        // "0" in the login reply's result marks success with the new password.
        assertEquals("0", TestSupport.login(phone, "pw2").getString("result"));
    }

    /** Fills the three fields and presses the toolbar's save item. */
    private static void save(ProxyActivity activity, String old, String password, String again) {
        ((EditText) activity.findViewById(R.id.old_password)).setText(old);
        ((EditText) activity.findViewById(R.id.new_password)).setText(password);
        ((EditText) activity.findViewById(R.id.re_new_password)).setText(again);
        // The toolbar item is pressed by its title.
        press(activity, "保存");
    }

    @Test
    public void notificationSwitchesAreKeptAsPreferences() {
        int[] ids = {R.id.sb_voice, R.id.sb_vibrator, R.id.sb_answer, R.id.sb_artical, R.id.sb_new_goods};
        String[] keys = {"isVoice", "isVibrator", "isAnswer", "isArtical", "isNewGoods"};
        ProxyActivity first = open("NotificationSettingFragment");
        // Only the answer switch is clicked, which turns it off; the other four stay at their
        // default of on.
        first.findViewById(R.id.sb_answer).performClick();
        ProxyActivity again = open("NotificationSettingFragment");
        for (int i = 0; i < ids.length; i++) {
            // The default passed is the opposite of the expected value, so a key that was never
            // written fails the check.
            boolean on = ids[i] != R.id.sb_answer;
            assertEquals(keys[i], on, SharedPreferencesUtil.getValue(RuntimeEnvironment.getApplication(), keys[i], !on));
            assertEquals(keys[i], on, ((SwitchButton) again.findViewById(ids[i])).isChecked());
        }
    }

    @Test
    public void informationScreensOpen() {
        assertEquals("帮助", text(open("HelpYumaiFragment"), R.id.tv_title));
        assertEquals("意见反馈", text(open("FeedBackYumaiFragment"), R.id.tv_title));
        assertEquals("详情", text(open("CalendarItemDetailFragment"), R.id.tv_title));
        assertTrue(text(open("AboutYumaiFragment"), R.id.tv_about_content).contains("焕发新生"));
    }

    @Test
    public void wristbandShowsTheBatteryAndUnmatchClearsTheBandAfterAsking() {
        // A level of 60 picks the middle battery picture.
        SharedPreferencesUtil.cacheValue(RuntimeEnvironment.getApplication(), "batteryLevel", 60);
        SharedPreferencesUtil.cacheValue(RuntimeEnvironment.getApplication(), "btMac", "00:11:22:33:44:55");
        ProxyActivity activity = open("WristbandFragment");
        assertEquals(R.drawable.battery_level_mid, shadowOf(((ImageView) activity
                .findViewById(R.id.iv_wristband_battery)).getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.tv_unmatch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Backing out of the dialog keeps the band address.
        dialog.findViewById(R.id.tv_back).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("00:11:22:33:44:55", SharedPreferencesUtil.getValue(activity, "btMac", ""));

        activity.findViewById(R.id.tv_unmatch).performClick();
        // The second unmatch click shows the same dialog instance, so it is confirmed directly.
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The address is stored as an empty string rather than removed, because the "x" default is
        // not returned.
        assertEquals("", SharedPreferencesUtil.getValue(activity, "btMac", "x"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remainingScreensOpenAndTheHandsViewToastsTheSideTapped() {
        ProxyActivity host = open("HelpYumaiFragment");
        HealthCheckFragment healthCheck = new HealthCheckFragment();
        // commitNow attaches the fragment at once, so its view exists for the check below without
        // idling the looper.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, healthCheck).commitNow();
        assertNotNull(healthCheck.getView());

        TestInterfaceActivity activity = Robolectric.buildActivity(TestInterfaceActivity.class).setup().get();
        View hsv = activity.findViewById(R.id.hsv);
        // A tap 10 pixels in from the bottom-right corner shows the toast "1", and a tap 10 pixels
        // in from the top-left shows "0".
        TestSupport.tap(hsv, hsv.getWidth() - 10, hsv.getHeight() - 10);
        assertEquals("1", ShadowToast.getTextOfLatestToast());
        TestSupport.tap(hsv, 10, 10);
        assertEquals("0", ShadowToast.getTextOfLatestToast());
    }
}
