/*
 * Registers itself for activity lifecycle callbacks, so liveActivities tracks every activity
 * between creation and destruction. It also stores itself in a static field that the static
 * helpers use as their Context. The alarm helpers pass straight through to AlarmManager. logout
 * uses the tracked list to close every screen before opening login.
 */
package com.ixsavik.junlan.myapplication;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixsavik.junlan.net.Network;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the list of live activities, schedules the reminders' alarms and ends
 * the session on logout.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {
    private static App instance;
    /**
     * Added to in onActivityCreated and removed from in onActivityDestroyed, so it holds only
     * activities not yet destroyed.
     */
    private static final List<Activity> liveActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any static helper runs, because they all read instance.
        instance = this;
        Network.init(this);
        registerActivityLifecycleCallbacks(this);
    }

    public static List<Activity> getLiveActivities() {
        // Returns a copy so callers can iterate while activities are finished and removed.
        return new ArrayList<>(liveActivities);
    }

    public static void setExact(int type, long triggerAtMillis, PendingIntent operation) {
        AlarmManager alarmManager = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
        // setExact fires at the given time without batching. The same PendingIntent identifies the
        // alarm for cancelAlarm.
        alarmManager.setExact(type, triggerAtMillis, operation);
    }

    public static void cancelAlarm(PendingIntent operation) {
        AlarmManager alarmManager = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(operation);
    }

    /**
     * 退出登录：清除会话和账号的缓存（保留本机的通知开关），关闭所有界面并打开登录界面
     */
    public static void logout() {
        // Keeps the five listed notification switches and clears everything else, including sid,
        // so LoginActivity shows its form again.
        SharedPreferencesUtil.clearExcept(instance, "isVoice", "isVibrator", "isAnswer", "isArtical", "isNewGoods");
        // Iterates a snapshot taken before LoginActivity starts, so the new login screen is not
        // finished.
        for (Activity activity : getLiveActivities()) {
            activity.finish();
        }
        Intent intent = new Intent(instance, LoginActivity.class);
        // Needed because an Application context has no task of its own to start an activity in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instance.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        liveActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        liveActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
