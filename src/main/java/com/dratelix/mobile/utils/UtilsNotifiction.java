/*
 * Builds a notification on the channel "default" with fixed icons, a green light and optional
 * sound, posts it at once and returns the builder. Every post uses id 0, so each call replaces the
 * notification shown by the previous call.
 */
package com.dratelix.mobile.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;

/**
 * Des:通知栏类
 */
public class UtilsNotifiction {

    /**
     * 发送到通知栏
     * @param con 上下文
     * @param title 通知标题
     * @param message 通知内容
     * @param isSound 是否有声音提示
     * @param isopenActivity 是否打开指定界面
     * @return 通知栏对象 用于修改
     *
     * */
    @SuppressLint({"NewApi", "NewApi", "NewApi"})
    public static NotificationCompat.Builder notify(final Context con ,final String title ,final String message,final boolean isSound,final boolean isopenActivity){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(con, "default");
        Intent intent = new Intent();
        // Without isopenActivity the intent has no target component.
        if(isopenActivity) {
            /* 如果需要打开指定界面 */
           intent=new Intent(con, MainActivity.class);
        }
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.xg);
        builder.setLargeIcon(BitmapFactory.decodeResource(con.getResources(),
                R.drawable.logo_old));

        // Sets the light to green, on for 1000 ms and off for 3000 ms.
        builder.setLights(Color.GREEN, 1000, 3000);

        if(isSound){
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }

        if(!TextUtils.isEmpty(title))
         builder.setContentTitle(title);
        if(!TextUtils.isEmpty(message))
        builder.setContentText(message);

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any PendingIntent made by an earlier
        // call before this one is created. FLAG_IMMUTABLE keeps the wrapped intent from being
        // altered when it is sent.
        PendingIntent pi = PendingIntent.getActivity(con, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pi);
        NotificationManager nm =(NotificationManager)con.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(0, builder.build());
       // Changes made to the returned builder appear only after it is built and posted again.
       return builder;
    }

}
