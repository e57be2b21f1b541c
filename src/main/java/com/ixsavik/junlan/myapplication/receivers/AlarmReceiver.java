/*
 * Turns an alarm broadcast into a notification whose wording depends on the type of the attached
 * Remind.
 */
package com.ixsavik.junlan.myapplication.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixsavik.junlan.object.Remind;
import com.ixsavik.junlan.utils.NotificationUtils;

/**
 * description:闹钟通知广播处理
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Handled only for this app's ALARM action with a data URI and a "data" Remind extra;
            // anything else is ignored.
            if ("com.ixsavik.junlan.myapplication.ALARM".equals(intent.getAction())) {
                if (intent.getData() != null) {
                    Remind remind = intent.getParcelableExtra("data");
                    if (remind != null) {
                        // The URI text is parsed as an integer for the notification, so "7" gives
                        // 7; non-numeric text throws and is caught below.
                        String rid = intent.getData().toString();
                        // A type other than menstruation, health or pulse produces no
                        // notification.
                        if ("menstruation".equals(remind.getType())) {
                            NotificationUtils.showNotification(context, Integer.parseInt(rid), "经期提醒", "", "", "经期提醒");
                        } else if ("health".equals(remind.getType())) {
                            // Health reminders use the Remind's own name as both the title and the
                            // last argument.
                            NotificationUtils.showNotification(context, Integer.parseInt(rid), remind.getName(), "", "", remind.getName());
                        } else if ("pulse".equals(remind.getType())) {
                            NotificationUtils.showNotification(context, Integer.parseInt(rid), "把脉", "现在是把脉时间", "", "现在是把脉时间");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
