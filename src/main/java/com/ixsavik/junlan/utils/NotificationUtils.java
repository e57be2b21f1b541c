package com.ixsavik.junlan.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.MainActivity;

public class NotificationUtils {

    /**
     * 显示notification
     * @param context 上下文
     * @param notificationId notification的ID
     * @param contentTitle 内容的第一行
     * @param contentText 内容的第二行
     * @param contentInfo 内容的右下角显示的数据
     * @param ticker 状态栏提示
     */
    public static void showNotification(Context context, int notificationId, String contentTitle, String contentText,
                                        String contentInfo, String ticker){
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher);//设置小图标（必须要设置）
        builder.setContentTitle(contentTitle);//设置标题
        builder.setContentText(contentText);//设置文本内容
        builder.setContentInfo(contentInfo);//设置信息，一般放一些数字
        builder.setTicker(ticker);//设置状态栏提示
        // 闪光总是开着，声音和震动按通知设置里的开关
        int defaults = Notification.DEFAULT_LIGHTS;
        if (SharedPreferencesUtil.getValue(context, "isVoice", true)) defaults |= Notification.DEFAULT_SOUND;
        if (SharedPreferencesUtil.getValue(context, "isVibrator", true)) defaults |= Notification.DEFAULT_VIBRATE;
        builder.setDefaults(defaults);
        // Tapping the notification removes it from the shade.
        builder.setAutoCancel(true);

        //设置点击后的行为
        Intent intent = new Intent(context, MainActivity.class);
        // The notification id as request code gives each notification its own PendingIntent.
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(pendingIntent);

        //执行显示
        Notification notification = builder.build();
        // Posting again with the same notificationId replaces the shown notification instead of
        // adding another.
        notificationManager.notify(notificationId, notification);
    }
}
