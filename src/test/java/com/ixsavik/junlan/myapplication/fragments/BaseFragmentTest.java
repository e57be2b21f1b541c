/*
 * Tests two parts of BaseFragment: the cycle arithmetic and the alarm scheduling. getStateOrCount
 * is called directly with a 28-day cycle and a 5-day period. For alarms, reminders are saved on
 * the test server through SaveAlarm, MainActivity is opened, and the alarms it schedules are read
 * from the AlarmManager shadow, keyed by each intent's data.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.app.AlarmManager;
import android.content.Context;

import com.ixsavik.junlan.TestSupport;
import com.ixsavik.junlan.myapplication.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static com.ixsavik.junlan.myapplication.fragments.BaseFragment.DANGEROUS_STATE;
import static com.ixsavik.junlan.myapplication.fragments.BaseFragment.MENS_STATE;
import static com.ixsavik.junlan.myapplication.fragments.BaseFragment.SAFETY_STATE;
import static com.ixsavik.junlan.myapplication.fragments.BaseFragment.SAFETY_STATE_SECOND;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {
    private static final long DAY = 86400000L;

    @Test
    public void getStateOrCountGivesThePhaseAndTheDayWithinIt() {
        BaseFragment fragment = new BaseFragment();
        // Starting at noon keeps each added whole day inside the intended calendar date, even when
        // a one-hour clock shift falls in between.
        long noon = fragment.getTime("2024-03-01") + 12 * 3600000L;
        // Cycle 28, period 5: {day since the period began, phase, count within the phase}.
        int[][] days = {{4, MENS_STATE, 4}, {5, SAFETY_STATE, 0}, {9, SAFETY_STATE, 4}, {10, DANGEROUS_STATE, 1},
                {18, DANGEROUS_STATE, 9}, {19, SAFETY_STATE_SECOND, 0}, {27, SAFETY_STATE_SECOND, 8},
                {28, MENS_STATE, 0}};
        for (int[] d : days) {
            // Days 0–4 are the period, 5–9 the first safe phase, 10–18 the dangerous phase, 19–27
            // the second safe phase, and day 28 begins the next period at count 0. Counts start at
            // 0 in the safe phases and at 1 in the dangerous phase.
            long t = noon + d[0] * DAY;
            assertEquals("phase on day " + d[0], d[1], fragment.getStateOrCount("2024-03-01", 28, 5, t, true));
            assertEquals("count on day " + d[0], d[2], fragment.getStateOrCount("2024-03-01", 28, 5, t, false));
        }
        // An empty start date, a zero cycle or a zero period length each give -1, whichever of the
        // two values is asked for.
        assertEquals(-1, fragment.getStateOrCount("", 28, 5, noon, true));
        assertEquals(-1, fragment.getStateOrCount("2024-03-01", 0, 5, noon, true));
        assertEquals(-1, fragment.getStateOrCount("2024-03-01", 28, 0, noon, false));
    }

    private static void alarm(String sid, String type, String time, int[] weekdays, int before, int after)
            throws Exception {
        // The repeat mask has seven characters with Sunday at index 0. d % 7 wraps offsets into
        // the week, so with today = 4, today + 5 = 9 marks index 2.
        char[] repeat = "0000000".toCharArray();
        for (int d : weekdays) {
            repeat[d % 7] = '1';
        }
        JSONObject remind = new JSONObject().put("type", type).put("time", time).put("repeat", new String(repeat))
                .put("name", type).put("beforeday", before).put("afterday", after);
        // Each reminder is saved with id "0". The checks below expect the server to number them
        // "1" to "6" in the order they are saved.
        TestSupport.call(new JSONObject().put("m", "SaveAlarm").put("sid", sid).put("id", "0").put("v", remind.toString()));
    }

    @Test
    public void getAlarmSchedulesEachSavedReminderAtItsNextTime() throws Exception {
        TestSupport.server();
        String sid = TestSupport.loggedIn(TestSupport.newPhone(), "pw", true); // period 5 days ago
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 matches the mask's indexing.
        int today = c.get(Calendar.DAY_OF_WEEK) - 1; // repeat starts on Sunday
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Today's local midnight is the base for every expected trigger time.
        long midnight = c.getTimeInMillis();
        // today's time has passed; the first marked day still ahead wins over a later one
        alarm(sid, "pulse", "00:00", new int[]{today, today + 2, today + 5}, 0, 0);
        alarm(sid, "health", "12:30", new int[]{today + 6}, 0, 0);
        alarm(sid, "menstruation", "08:00", new int[0], 2, -1);
        alarm(sid, "menstruation", "08:00", new int[0], -1, 1);
        // before the start and the end: the start's comes first
        alarm(sid, "menstruation", "08:00", new int[0], 1, 1);
        // only today, whose time has passed: next week's
        alarm(sid, "health", "00:00", new int[]{today}, 0, 0);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Scheduling follows the asynchronous load, so the test waits until all six saved
        // reminders are scheduled.
        TestSupport.waitFor(() -> alarms.getScheduledAlarms().size() == 6);
        Map<String, Long> at = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            at.put(shadowOf(alarm.operation).getSavedIntent().getData().toString(), alarm.triggerAtTime);
        }
        // loggedIn puts the period start 5 days ago, so a 28-day cycle puts the next period 28 − 5
        // = 23 days after today.
        long nextPeriod = midnight + 23 * DAY;
        // The pulse reminder marks today, today + 2 and today + 5. Today's 00:00 has passed, so
        // the nearest marked day still ahead, today + 2, wins.
        assertEquals(midnight + 2 * DAY, (long) at.get("1"));
        // 12:30 is 12 × 60 + 30 = 750 minutes after midnight, on the day marked six days ahead.
        assertEquals(midnight + 6 * DAY + 750 * 60000L, (long) at.get("2"));
        assertEquals(nextPeriod - 2 * DAY, (long) at.get("3"));
        // Reminder 4 falls at the next period start plus the 5-day period, minus one day.
        assertEquals(nextPeriod + 5 * DAY - DAY, (long) at.get("4"));
        assertEquals(nextPeriod - DAY, (long) at.get("5"));
        // Only today is marked and its time has passed, so the alarm falls exactly seven days
        // later.
        assertEquals(midnight + 7 * DAY, (long) at.get("6"));
    }
}
