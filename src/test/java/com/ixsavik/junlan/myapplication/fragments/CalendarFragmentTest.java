/*
 * Tests the calendar tab of MainActivity against data saved on the test server. openCalendar loads
 * the home tab first, so that the static BaseFragment.MENSINFO is filled, then switches to the
 * calendar and keeps its root view and month list. The helpers map a timestamp to a month
 * position, scroll a day's cell into view, read the cell's dot colour by drawing it on a shadow
 * canvas, and tap the cell by touch coordinates. tearDown destroys the activity unless a test
 * already did.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixsavik.junlan.TestSupport;
import com.ixsavik.junlan.bluetoothhandler.HeartRateActivity;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.MainActivity;
import com.ixsavik.junlan.myapplication.registerinfo.WearInstructionActivity;
import com.ixsavik.junlan.myapplication.widgets.CalendarItemView;
import com.ixsavik.junlan.myapplication.widgets.CalendarView;
import com.ixsavik.junlan.myapplication.widgets.DotView;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static com.ixsavik.junlan.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {
    private static final long DAY = 86400000L;
    /**
     * Taken once per test instance; every day offset in the tests is measured from this moment.
     */
    private final long today = System.currentTimeMillis();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View root;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    /** A calendar left open would keep hearing later tests' home data. */
    @After
    public void tearDown() {
        // The second test destroys the activity itself, so destroying it again is skipped.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** The main window opened on the tab, the home tab's data in, then the calendar tab. */
    private void openCalendar(String firstTab) {
        // Clearing the static value lets the waitFor below notice the new load instead of an
        // earlier test's value.
        BaseFragment.MENSINFO = null; // an earlier test's; the home tab loads it again
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.SHOW_TAG, firstTab)).setup();
        activity = controller.get();
        activity.findViewById(R.id.tv_bottom_bar_main).performClick();
        TestSupport.waitFor(() -> BaseFragment.MENSINFO != null);
        activity.findViewById(R.id.tv_bottom_bar_calendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        root = activity.getSupportFragmentManager().findFragmentByTag("CalendarFragment").getView();
        list = root.findViewById(R.id.rv_calendar_list);
        // A filled tv_mens shows that the calendar has read the loaded data.
        TestSupport.waitFor(() -> text(root, R.id.tv_mens).length() > 0);
    }

    private int position(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        // The position counts months from January 1970; March 2024 gives (2024 − 1970) × 12 + 2 =
        // 650.
        return (c.get(Calendar.YEAR) - 1970) * 12 + c.get(Calendar.MONTH);
    }

    private int firstShown() {
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** The day's cell, its month scrolled into view. */
    private CalendarItemView cell(long t) {
        list.scrollToPosition(position(t));
        shadowOf(Looper.getMainLooper()).idle();
        CalendarView month = (CalendarView) list.findViewHolderForAdapterPosition(position(t)).itemView;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        // A month view's child index equals the day of the month, so the 1st is child 1.
        return (CalendarItemView) month.getChildAt(c.get(Calendar.DAY_OF_MONTH));
    }

    /** The colour of the day's dot, 0 when it shows none. */
    private int dot(long t) {
        DotView dot = cell(t).dotView;
        if (dot.getVisibility() != View.VISIBLE) {
            return 0;
        }
        Canvas canvas = new Canvas();
        dot.draw(canvas);
        // The colour of the first circle drawn on the shadow canvas is the dot's colour.
        return ((ShadowCanvas) Shadow.extract(canvas)).getDrawnCircle(0).paint.getColor();
    }

    private int color(int id) {
        return activity.getResources().getColor(id);
    }

    private void tap(long t) {
        CalendarItemView cell = cell(t);
        // getLeft and getTop are relative to the cell's parent, so the tap goes to the parent at
        // the centre of the cell.
        TestSupport.tap((View) cell.getParent(), cell.getLeft() + cell.getWidth() / 2f,
                cell.getTop() + cell.getHeight() / 2f);
    }

    /** Ten seconds of a regular 72-a-minute wave at 50 samples a second, as the band sends it. */
    private static String wave() {
        // The wave starts with "5010", which follows the same samplerate-plus-"10" prefix that
        // workFile builds. 500 samples at 50 a second last 10 seconds, and 1.2 cycles a second
        // gives 72 a minute. The values swing between 300 and 700.
        StringBuilder sb = new StringBuilder("5010");
        for (int i = 0; i < 500; i++) {
            sb.append(',').append(Math.round(500 + 200 * Math.sin(2 * Math.PI * 1.2 * i / 50)));
        }
        return sb.toString();
    }

    @Test
    public void calendarTabShowsTheMonthsDotsAndEachTappedDaysOwnRecords() throws Exception {
        String sid = TestSupport.loggedIn(TestSupport.newPhone(), "pw", true); // period began 5 days ago
        // The diagnosis is returned as a JSON string; its maxfield is what tv_mens should show for
        // today.
        String maxfield = new JSONObject(TestSupport.call(new JSONObject().put("m", "SaveMensAnswers")
                .put("sid", sid).put("answers", "Z")).getString("diagnosis")).getString("maxfield");
        // The condition description of the first pulseinfo entry is what tv_pulse should show for
        // today.
        String pulse = new JSONArray(TestSupport.call(new JSONObject().put("m", "UploadPulseWave").put("sid", sid)
                .put("hand", "r").put("pressurevalue", "100").put("macaddr", "").put("content", wave()))
                .getString("pulseinfo")).getJSONObject(0).getString("pwconditiondesc");
        openCalendar("CalendarFragment"); // made before the period info is there

        assertEquals(position(today), firstShown());
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date(today)), text(root, R.id.tv_date_tip));
        Calendar c = Calendar.getInstance();
        assertEquals("周" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1), text(root, R.id.tv_date));
        // Today is day 5 since the period began, and the ovulation day dotted below is 9 days
        // away.
        assertEquals("安全期 1 距排卵日 9", text(root, R.id.tv_cycle_date_tip) + " " + text(root, R.id.tv_cycle_date)
                + " " + text(root, R.id.tv_cycle_date_end_tip) + " " + text(root, R.id.tv_cycle_date_end));
        assertEquals(pulse, text(root, R.id.tv_pulse));
        assertEquals(maxfield, text(root, R.id.tv_mens));
        // entered period, ovulation day, predicted next period, and an ordinary day
        assertEquals(color(R.color.input_mens_color), dot(today - 5 * DAY));
        assertEquals(color(R.color.ovulation_day_color), dot(today + 9 * DAY));
        assertEquals(color(R.color.prediction_mens_color), dot(today + 23 * DAY));
        assertEquals(0, dot(today + 2 * DAY));

        // yesterday, the last day of the period, has neither of today's records
        tap(today - DAY);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date(today - DAY)), text(root, R.id.tv_date_tip));
        // Yesterday was day 5 of the 5-day period, so 0 days remain until it ends.
        assertEquals("经期日 5 距月经结束 0", text(root, R.id.tv_cycle_date_tip) + " " + text(root, R.id.tv_cycle_date)
                + " " + text(root, R.id.tv_cycle_date_end_tip) + " " + text(root, R.id.tv_cycle_date_end));
        assertEquals("未把脉", text(root, R.id.tv_pulse));
        assertEquals("未输入", text(root, R.id.tv_mens));
        tap(today);
        assertEquals(maxfield, text(root, R.id.tv_mens));

        // After scrolling to the first month, clicking tv_date must bring back today's month.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.tv_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position(today), firstShown());
    }

    @Test
    public void pulseRowMeasuresOnlyTodayWithoutAResultAndTheBandDecidesWhere() throws Exception {
        TestSupport.loggedIn(TestSupport.newPhone(), "pw", true);
        openCalendar("IndexFragment");
        // With no band address cached, the no-band label is shown in place of the band container.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_no_band).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_band_container).getVisibility());

        root.findViewById(R.id.tv_pulse).performClick();
        // Without a band, tapping the pulse row shows a toast, caches isphysi, and opens the
        // wearing instructions.
        assertEquals("请先绑定蓝牙设备", ShadowToast.getTextOfLatestToast());
        assertEquals("isphysi", SharedPreferencesUtil.getValue(activity, "isphysi", ""));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WearInstructionActivity.class.getName(), started.getComponent().getClassName());

        SharedPreferencesUtil.cacheValue(activity, "btMac", "00:11:22:33:44:55");
        root.findViewById(R.id.tv_pulse).performClick();
        // Once a band address is cached, tapping the row for today starts the measurement.
        assertEquals(HeartRateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(today - DAY);
        root.findViewById(R.id.tv_pulse).performClick();
        // For a past day, tapping the row starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // back on the tab, the band shows (the home tab loads again on the way)
        BaseFragment.MENSINFO = null;
        activity.findViewById(R.id.tv_bottom_bar_main).performClick();
        activity.findViewById(R.id.tv_bottom_bar_calendar).performClick();
        TestSupport.waitFor(() -> BaseFragment.MENSINFO != null);
        // Work queued after the load is let finish, so the band rows reflect the cached address.
        TestSupport.settle();
        assertEquals(View.GONE, root.findViewById(R.id.tv_no_band).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_band_container).getVisibility());

        // a later main window (after logging in again) updates without the closed calendar
        controller.pause().stop().destroy();
        BaseFragment.MENSINFO = null;
        // The wait can only end if the new window loads home data without the destroyed calendar.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> BaseFragment.MENSINFO != null);
    }
}
