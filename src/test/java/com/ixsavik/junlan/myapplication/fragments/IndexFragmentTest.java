/*
 * Checks the home screen IndexFragment inside MainActivity against an account filled with a fixed
 * history: a last period 20 days ago, constitution answers, eleven period scores and one pulse
 * wave. The test reads the loadhome reply and compares the ring, the score and type texts, the
 * syndrome dialog and the tea recommendation with it. It then uses the toolbar menu to step
 * through the bar chart and the paged line chart. It reads the chart series from IndexFragment's
 * private barSeries and lineSeries fields through reflection.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsavik.junlan.TestSupport;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.MainActivity;
import com.ixsavik.junlan.myapplication.widgets.CircleCalendarView;
import com.ixsavik.junlan.utils.CommonUtil;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.ixsavik.junlan.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86400000L;
    private String sid;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        sid = TestSupport.loggedIn(TestSupport.newPhone(), "pw", true);
        // The last period began 20 days ago: day 20 of 28, the next period in 8 days.
        save("SaveUserInfo", "userlastmenstime", CommonUtil.getDateString(System.currentTimeMillis() - 20 * DAY));
        save("SavePhsyiqueAnswers", "answers", "101|201");
        save("SaveMensAnswers", "answers", "A103|A204|A304"); // the oldest score: no syndrome
        // The oldest score is saved first, and ten newer identical scores follow, so the line
        // chart's newest page holds exactly ten points and the oldest score falls onto the page
        // before.
        for (int i = 0; i < 10; i++) {
            save("SaveMensAnswers", "answers", "A101|A201|A301|A605");
        }
        // A pulse of 75 beats a minute, 6 s at 200 Hz, as "rate" + "10" + samples.
        StringBuilder wave = new StringBuilder("20010");
        // The phase repeats every 0.8 s, which is 60 / 0.8 = 75 beats a minute. Each sample is 100
        // plus a peak of 80 at phase 0, so the values range from about 100 up to 180. The 1200
        // samples at 200 Hz last 6 s.
        for (int i = 0; i < 1200; i++) {
            double phase = (i / 200.0) % 0.8 - 0.1;
            wave.append(',').append(100 + Math.round(80 * Math.exp(-phase * phase / 0.001)));
        }
        save("UploadPulseWave", "content", wave.toString());
    }

    private JSONObject save(String m, String key, String value) throws Exception {
        JSONObject reply = TestSupport.call(new JSONObject().put("m", m).put("sid", sid).put(key, value));
        // Fails with the whole reply as the message unless result is "0".
        assertEquals(reply.toString(), "0", reply.getString("result"));
        return reply;
    }

    /**
     * Formats a time as month and day the way the screen shows it, for example 5月3日 for 3 May;
     * Calendar counts months from 0, hence the + 1.
     */
    private static String monthDay(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return String.format("%d月%d日", c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
    }

    private XYSeries series(String name) throws Exception {
        // The name must be a declared field of IndexFragment, or getDeclaredField throws;
        // setAccessible lets the private field be read from the fragment found by tag.
        Field field = IndexFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return (XYSeries) field.get(activity.getSupportFragmentManager().findFragmentByTag("IndexFragment"));
    }

    private static List<Double> ys(XYSeries series) {
        List<Double> ys = new ArrayList<>();
        for (int i = 0; i < series.getItemCount(); i++) {
            ys.add(series.getY(i));
        }
        return ys;
    }

    @Test
    public void homeShowsPhaseRingAndTappedDayAndTheMenuSwitchesToPagedCharts() throws Exception {
        JSONObject home = save("loadhome", "sid", sid);
        JSONObject score = home.getJSONArray("MensScores").getJSONObject(0);
        JSONObject pulse = home.getJSONArray("PulseWave").getJSONObject(0);
        // A German default locale uses a comma as the decimal separator, so tv_score is compared
        // with the same %.01f formatting under that locale.
        Locale.setDefault(Locale.GERMANY); // a comma as decimal separator
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home data arrives after setup, so the test waits for both the title and the pulse
        // condition text to be filled.
        TestSupport.waitFor(() -> text(activity, R.id.tv_title).length() > 0
                && text(activity, R.id.tv_chord_type).length() > 1);
        long now = System.currentTimeMillis();

        // Day 20 of a 28-day cycle shows as the second day of the safe phase, with 8 days left
        // until the next period.
        assertEquals("预测安全期第2天，距下一次月经还有8天", text(activity, R.id.tv_title));
        assertEquals(monthDay(now + 8 * DAY), text(activity, R.id.tv_next_cycle));
        assertEquals(String.format("%.01f", score.getDouble("score")), text(activity, R.id.tv_score));
        // The ring starts today; of its days only the five predicted period days stay shown.
        CircleCalendarView ring = activity.findViewById(R.id.ccv_main);
        List<String> shown = new ArrayList<>();
        List<String> period = new ArrayList<>();
        // Child 0 is skipped. The visible day labels, read from each day's second child, must
        // equal the dates now + (i + 7) days for i from 1 to 5, which are the five period days
        // starting 8 days ahead.
        for (int i = 1; i < ring.getChildCount(); i++) {
            if (ring.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(((TextView) ((ViewGroup) ring.getChildAt(i)).getChildAt(1)).getText().toString());
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now + (i + 7) * DAY);
            if (i <= 5) {
                period.add("" + c.get(Calendar.DATE));
            }
        }
        assertEquals(period, shown);

        assertEquals(pulse.getString("pwconditiondesc"), text(activity, R.id.tv_chord_type));
        assertEquals(pulse.getString("heartrate") + "次/分", text(activity, R.id.tv_heart_rate));
        assertEquals(score.getString("maxfield"), text(activity, R.id.tv_syndrome_type));
        assertEquals(home.getJSONObject("PhyInfo").getString("phydesc"), text(activity, R.id.tv_constitution_type));
        activity.findViewById(R.id.ll_syndrome_type_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(score.getString("tooltip"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();
        activity.findViewById(R.id.tv_recommend).performClick();
        assertEquals(home.getJSONArray("TeaInfo").getJSONObject(0).getString("teaname"),
                text(activity, R.id.tv_teaname));

        // Tomorrow, the ring's second day, has no score yet; a drag from it selects nothing.
        View tomorrow = ring.getChildAt(2);
        float x = (tomorrow.getLeft() + tomorrow.getRight()) / 2f;
        float y = (tomorrow.getTop() + tomorrow.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        // A down, move and up spread over 80 px count as a drag, so the centre date stays on
        // today. A plain tap at the same point then selects tomorrow, which shows tv_no_score and
        // 无.
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 40, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 80, y, 0));
        assertTrue(text(activity, R.id.tv_date_center).startsWith(monthDay(now) + " 周"));
        TestSupport.tap(ring, x, y);
        assertTrue(text(activity, R.id.tv_date_center).startsWith(monthDay(now + DAY) + " 周"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_score).getVisibility());
        assertEquals("无", text(activity, R.id.tv_syndrome_type));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ViewGroup charts = activity.findViewById(R.id.ll_chart_container);
        // Each menu_switch moves one step: from the ring to the bar chart, from the bar chart to
        // the line chart with its title row, and then back to the ring.
        toolbar.getMenu().performIdentifierAction(R.id.menu_switch, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_circle_container).getVisibility());
        assertTrue(charts.getChildAt(0) instanceof GraphicalView);
        // The newest score's five highest syndrome scores: 肺, 气虚, 血热, 脾, 热.
        List<Double> bars = ys(series("barSeries"));
        // Sorting removes the dependence on the order of the bars.
        bars.sort(null);
        assertEquals(Arrays.asList(20.0, 33.3, 57.1, 66.7, 100.0), bars);

        toolbar.getMenu().performIdentifierAction(R.id.menu_switch, 0);
        assertSame(activity.findViewById(R.id.rl_line_chart_title), charts.getChildAt(0));
        assertTrue(charts.getChildAt(1) instanceof GraphicalView);
        XYSeries line = series("lineSeries");
        // The line series fills after the switch; the last of the ten newest scores is 32.2.
        TestSupport.waitFor(() -> line.getItemCount() == 10);
        assertEquals(32.2, line.getY(9), 0);
        // One page back holds only the oldest score; forward again the ten newest.
        activity.findViewById(R.id.iv_left).performClick();
        TestSupport.waitFor(() -> line.getItemCount() == 1);
        assertEquals(100.0, line.getY(0), 0);
        activity.findViewById(R.id.iv_right).performClick();
        TestSupport.waitFor(() -> line.getItemCount() == 10);
        AppCompatSpinner spinner = activity.findViewById(R.id.acSpinner);
        assertEquals("整体", spinner.getItemAtPosition(0));
        spinner.setSelection(1); // 肺
        // Picking the second spinner entry redraws the line with that syndrome's values, and its
        // first point becomes 100.
        TestSupport.waitFor(() -> line.getY(0) == 100.0);

        toolbar.getMenu().performIdentifierAction(R.id.menu_switch, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_circle_container).getVisibility());
    }
}
