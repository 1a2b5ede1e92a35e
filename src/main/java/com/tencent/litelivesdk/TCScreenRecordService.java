/*
 * Runs as a started service that promotes itself to the foreground as soon as it is created, by
 * posting a low-importance notification. It does nothing else, so the foreground status lasts
 * exactly as long as the service keeps running.
 */
package com.tencent.litelivesdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Keeps the app in the foreground while TXScreenView lives, so that the screen capture may go on
 * when the app is in the background.
 */
public class TCScreenRecordService extends Service {
    private static final String CHANNEL_ID = "screen_record";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        Notification.Builder builder;
        // From Android O on, a notification must name a registered channel, so the channel is
        // created before the builder that uses its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "录屏推流", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.presence_video_online).setContentTitle("正在录屏推流");
        // startForeground needs a nonzero notification id, which is why NOTIFICATION_ID is 1.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service must be started, not bound.
        return null;
    }
}
