/*
 * Exercises the reminder screens against the server reached through TestSupport, seeding and
 * reading reminders under the session id with its SaveAlarm and GetAlarms calls. The list screen
 * is opened through ProxyActivity by tag. Its rows are a header for each of the three types, each
 * followed by that type's reminders. Scheduling is read from the AlarmManager shadow. Firing goes
 * through AlarmReceiver to a notification whose id is the reminder's id.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.ixsavik.junlan.TestSupport;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.MainActivity;
import com.ixsavik.junlan.myapplication.activities.ProxyActivity;
import com.ixsavik.junlan.myapplication.receivers.AlarmReceiver;
import com.ixsavik.junlan.myapplication.widgets.SwipeViewGroup;
import com.ixsavik.junlan.object.Remind;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import static com.ixsavik.junlan.TestSupport.layout;
import static com.ixsavik.junlan.TestSupport.open;
import static com.ixsavik.junlan.TestSupport.press;
import static com.ixsavik.junlan.TestSupport.text;
import static com.ixsavik.junlan.TestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemindFragmentTest {
    /**
     * Session id of the account that setUp logs in; every server call in this class sends it.
     */
    private String sid;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        ShadowSettings.setCanDrawOverlays(true);
        sid = TestSupport.loggedIn(TestSupport.newPhone(), "pw", true);
    }

    /**
     * Adds one reminder for this session; the reminder travels as a JSON string under "v", with
     * "id" sent as "0".
     */
    private void save(String remind) throws Exception {
        TestSupport.call(new JSONObject().put("m", "SaveAlarm").put("sid", sid).put("id", "0").put("v", remind));
    }

    /**
     * Each returned entry holds the reminder's "id" and its JSON as a string under "v".
     */
    private JSONArray alarms() throws Exception {
        return TestSupport.call(new JSONObject().put("m", "GetAlarms").put("sid", sid)).getJSONArray("list");
    }

    /** The reminder list as SelfFragment's remind row opens it, once its rows have arrived. */
    private static RecyclerView list(int rows) {
        // waitForRows is needed because the rows arrive from the server after the screen is set
        // up; the count includes the three section headers.
        RecyclerView rv = open("RemindFragment").findViewById(R.id.rv_remind_list);
        waitForRows(rv, rows);
        return layout(rv);
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void listShowsThreeSectionsAndEditModeDeletesAReminder() throws Exception {
        save("{\"type\":\"pulse\",\"time\":\"08:30\",\"repeat\":\"0100010\"}");
        save("{\"type\":\"menstruation\",\"name\":\"月经期\",\"time\":\"09:00\",\"repeat\":\"0000000\",\"beforeday\":2,\"afterday\":-2}");
        save("{\"type\":\"health\",\"name\":\"喝水\",\"time\":\"10:00\",\"repeat\":\"1000001\"}");
        // Six children: three headers, each followed by the one reminder of its type.
        RecyclerView rv = list(6);
        Activity activity = (Activity) rv.getContext();
        assertEquals("把脉提醒", text(rv.getChildAt(0), R.id.tv_title));
        assertEquals("08:30", text(rv.getChildAt(1), R.id.tv_item_title));
        // The repeat string has one character per day: "0100010" sets the characters at index 1
        // and 5, which show as Monday and Friday.
        assertEquals("周一 周五 ", text(rv.getChildAt(1), R.id.tv_item_subtitle));
        assertEquals("经期提醒", text(rv.getChildAt(2), R.id.tv_title));
        assertEquals("开始前2天", text(rv.getChildAt(3), R.id.tv_item_subtitle));
        assertEquals("健康习惯提醒", text(rv.getChildAt(4), R.id.tv_title));
        assertEquals("10:00 喝水", text(rv.getChildAt(5), R.id.tv_item_title));

        // A row opens its editor with the stored reminder and its id.
        ((SwipeViewGroup) rv.getChildAt(1).findViewById(R.id.rli_svg)).mContentView.performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("AddPulseRemindFragment", edit.getStringExtra("fragment_tag"));
        // alarms() lists reminders in the order they were saved, so index 0 is the pulse reminder.
        assertEquals(alarms().getJSONObject(0).getString("id"), edit.getStringExtra("id"));
        assertEquals("08:30", ((Remind) edit.getParcelableExtra("data")).getTime());

        String healthId = alarms().getJSONObject(2).getString("id");
        // Two alarms for three reminders; deleting the health reminder below leaves one.
        assertEquals(2, scheduled().size());
        press(activity, "编辑");
        View row = layout(rv).getChildAt(5);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_delete_img).getVisibility());
        // Child 5, the health reminder's row, shows its delete icon in edit mode; the icon is
        // tapped before the row's button view is clicked to send the delete.
        row.findViewById(R.id.iv_delete_img).performClick();
        View delete = ((SwipeViewGroup) row.findViewById(R.id.rli_svg)).mButtonView;
        // A delete the network fails takes the waiting dialog away and keeps the row.
        TestSupport.serverDown();
        delete.performClick();
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(6, rv.getAdapter().getItemCount());
        // The server is brought back before the delete that is meant to succeed.
        TestSupport.server();
        // Tapped again once the row is gone but before the next frame lays the list out, it
        // deletes nothing more.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // onChanged runs when the adapter reports a change, so each change posts one more
                // click on the same button view to the main looper.
                new Handler(Looper.getMainLooper()).post(delete::performClick);
            }
        });
        delete.performClick();
        waitForRows(rv, 5);
        // Three saved minus one deleted leaves two, so the extra click removed nothing.
        assertEquals(2, alarms().length());
        assertEquals(1, scheduled().size());
        // The remaining alarm's intent data holds a reminder id, and it is not the id of the
        // deleted reminder.
        assertNotEquals(healthId, shadowOf(scheduled().get(0).operation).getSavedIntent().getData().toString());
        press(activity, "确定");
    }

    @Test
    public void screensLeftBeforeTheirRepliesStillScheduleTheRemindersAndSave() throws Exception {
        save("{\"type\":\"pulse\",\"time\":\"12:00\",\"repeat\":\"1111111\"}");
        left("RemindFragment");
        // The alarm can only be set once left() releases the server's lock, which happens after
        // the list screen is destroyed.
        TestSupport.waitFor(() -> scheduled().size() == 1);

        left("AddPulseRemindFragment", "完成");
        // Two stored reminders: the seeded one, and the one that the pulse editor's "完成" item
        // saved after its screen was gone.
        TestSupport.waitFor(() -> saved() == 2);
        TestSupport.settle();
    }

    /**
     * Opens the screen with this tag, presses the menu items and leaves it before the server
     * answers: the stand-in answers while it holds its own lock, which the test holds meanwhile.
     */
    private static void left(String tag, String... items) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProxyActivity.class);
        synchronized (TestSupport.server()) {
            ActivityController<ProxyActivity> screen = Robolectric.buildActivity(ProxyActivity.class,
                    intent.putExtra(ProxyActivity.EXTRA_FRAGMENT_TAG, tag)).setup();
            for (String item : items) {
                press(screen.get(), item);
            }
            // The screen is destroyed while the lock is still held, so any reply it asked for can
            // only arrive afterwards.
            screen.pause().stop().destroy();
        }
    }

    /**
     * Wraps the server call so that a failure surfaces as an AssertionError, which lets the count
     * be polled from a lambda.
     */
    private int saved() {
        try {
            return alarms().length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aSwipeRowLaysItsPartsOutInsideItself() {
        Context app = RuntimeEnvironment.getApplication();
        SwipeViewGroup row = new SwipeViewGroup(app);
        row.setContentView(new View(app));
        row.setButtonView(new View(app));
        LinearLayout list = new LinearLayout(app);
        // The parent's padding of 20 and 30 must not shift the row's children, because their
        // positions are relative to the row, not to the list.
        list.setPadding(20, 30, 0, 0);
        list.addView(row, new LinearLayout.LayoutParams(500, 100));
        layout(list);
        View content = row.mContentView;
        View button = row.mButtonView;
        // Expected: the content fills the row's own 500 by 100 box from 0,0, and the button starts
        // at x 500, just past the row's right edge.
        assertEquals("0 0 500 100, 500 0", content.getLeft() + " " + content.getTop() + " " + content.getRight()
                + " " + content.getBottom() + ", " + button.getLeft() + " " + button.getTop());
    }

    @Test
    public void addsAHealthReminderWithAChosenTypeAndDays() throws Exception {
        // Three children means the three headers alone, with no reminders stored.
        RecyclerView rv = list(3);
        rv.getChildAt(2).performClick();
        ProxyActivity add = open(shadowOf((Activity) rv.getContext()).getNextStartedActivity());

        // The type row starts a type-choosing screen for a result; that same intent is opened as
        // its own ProxyActivity, and its result is fed back by hand.
        add.findViewById(R.id.ll_type_container).performClick();
        Intent typeRequest = shadowOf(add).getNextStartedActivityForResult().intent;
        ProxyActivity types = open(typeRequest);
        types.findViewById(R.id.tv_add_type).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_type)).setText("冥想");
        dialog.findViewById(R.id.tv_confirm).performClick();
        ViewGroup rows = types.findViewById(R.id.ll_type_container);
        // Long-clicking child 4 and confirming removes that type; the stored list below shows
        // which three remain.
        rows.getChildAt(4).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Types are kept as one preference string joined with "#￥#", with the added type last.
        assertEquals("喝水#￥#吃水果#￥#冥想", SharedPreferencesUtil.getValue(types, "health_type", ""));
        rows.getChildAt(rows.getChildCount() - 2).performClick();
        // The type screen's result code and intent are passed back under the original request, as
        // the platform would do after that screen finishes.
        shadowOf(add).receiveResult(typeRequest, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("冥想", text(add, R.id.tv_type));

        add.findViewById(R.id.ll_repeat_container).performClick();
        Intent repeatRequest = shadowOf(add).getNextStartedActivityForResult().intent;
        ProxyActivity repeat = open(repeatRequest);
        ((CheckBox) repeat.findViewById(R.id.cb_mon)).setChecked(true);
        ((CheckBox) repeat.findViewById(R.id.cb_wed)).setChecked(true);
        // Checking Monday and Wednesday gives the same "周一 周三 " text that the list uses, trailing
        // space included.
        press(repeat, "完成");
        shadowOf(add).receiveResult(repeatRequest, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
        assertEquals("周一 周三 ", text(add, R.id.tv_repeat));

        ((NumberPicker) add.findViewById(R.id.np_h)).setValue(7);
        ((NumberPicker) add.findViewById(R.id.np_m)).setValue(5);
        press(add, "完成");
        TestSupport.waitFor(add::isFinishing);
        JSONObject v = new JSONObject(alarms().getJSONObject(0).getString("v"));
        // 07:05 comes from the hour picker at 7 and the minute picker at 5; "0101000" sets index 1
        // and 3 for Monday and Wednesday.
        assertEquals("health 冥想 07:05 0101000", v.getString("type") + " " + v.getString("name") + " "
                + v.getString("time") + " " + v.getString("repeat"));
    }

    @Test
    public void aScheduledReminderFiresItsNotification() throws Exception {
        // The reminder repeats on all seven days; list(4) then waits for its row, by which time
        // its alarm is set.
        save("{\"type\":\"pulse\",\"time\":\"12:00\",\"repeat\":\"1111111\"}");
        list(4);
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Sending the alarm's PendingIntent and idling the main looper lets the broadcast reach
        // its receiver.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = notification(alarms().getJSONObject(0).getInt("id"));
        assertEquals("把脉", shadowOf(n).getContentTitle());
        assertEquals("现在是把脉时间", shadowOf(n).getContentText());
    }

    private static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void aMenstruationReminderRingsTheChosenDaysBeforeTheStart() throws Exception {
        // The home tab keeps the next period's start and stop for getAlarm.
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> SharedPreferencesUtil.getValue(app, "mensstoptime", 0L) > 0);
        long start = SharedPreferencesUtil.getValue(app, "mensstarttime", 0L);
        // The next start must lie ahead of now for the alarm times below to be checked against it.
        assertTrue(start > System.currentTimeMillis());
        save("{\"type\":\"menstruation\",\"name\":\"月经期\",\"time\":\"09:00\",\"repeat\":\"0000000\",\"beforeday\":2,\"afterday\":-2}");
        RecyclerView rv = list(4);
        // A new one left at the editor's first choice, "开始前0天".
        rv.getChildAt(1).performClick();
        ProxyActivity add = open(shadowOf((Activity) rv.getContext()).getNextStartedActivity());
        press(add, "完成");
        TestSupport.waitFor(add::isFinishing);

        rv = list(5);
        assertEquals("开始前2天", text(rv.getChildAt(2), R.id.tv_item_subtitle));
        assertEquals("开始前0天", text(rv.getChildAt(3), R.id.tv_item_subtitle));
        assertEquals(2, scheduled().size());
        // A beforeday of 2 rings two days of 86400000 ms each before the start, which is 172800000
        // ms earlier.
        assertEquals(start - 2 * 86400000L, scheduled().get(0).triggerAtTime);
        // The editor's first choice, zero days before, rings at the start itself.
        assertEquals(start, scheduled().get(1).triggerAtTime);
    }

    @Test
    public void theNotificationTitleFollowsTheReminderType() {
        Remind menstruation = new Remind();
        menstruation.setType("menstruation");
        Remind health = new Remind();
        health.setType("health");
        health.setName("吃水果");
        fire(7, menstruation);
        fire(8, health);
        // A menstruation reminder gets a fixed title, while a health reminder's title is its name.
        assertEquals("经期提醒", shadowOf(notification(7)).getContentTitle());
        assertEquals("吃水果", shadowOf(notification(8)).getContentTitle());
    }

    @Test
    public void aReminderRingsWithoutSoundOnceTheVoiceSwitchIsOff() {
        // One click turns the voice switch off; the switch's state is kept as a preference, and
        // the receiver follows it.
        open("NotificationSettingFragment").findViewById(R.id.sb_voice).performClick();
        Remind pulse = new Remind();
        pulse.setType("pulse");
        fire(9, pulse);
        // Lights and vibration remain in the defaults, and DEFAULT_SOUND is left out.
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE, notification(9).defaults);
    }

    private static void fire(int id, Remind remind) {
        // The id goes in as the data Uri, as in the scheduled alarms, and the receiver is called
        // directly instead of through a broadcast.
        Intent intent = new Intent("com.ixsavik.junlan.myapplication.ALARM").setData(Uri.parse("" + id));
        new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), intent.putExtra("data", remind));
    }
}
