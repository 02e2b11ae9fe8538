/*
 * Singleton that owns one ongoing notification with id 3000, turned on or off by a boolean in the
 * default shared preferences. refreshNotification reads that flag and shows or cancels the
 * notification to match, so callers change the flag and then refresh. Tapping the notification
 * opens SplashActivity.
 */
package com.gardelia.lite;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {  /**
 * 常驻任务栏辅助类
 */

  private static final NotificationHelper instance = new NotificationHelper();

  private NotificationHelper() {
  }

  public static NotificationHelper getInstance() {
    return instance;
  }

  public boolean isNotificationEnabled(Context context) {
    // Defaults to true, so the notification is on until the user turns it off.
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_notification_state", true);
  }

  public void setNotificationEnabled(Context context, boolean enable) {
    // Only stores the choice; refreshNotification must run afterwards for the notification to
    // follow it.
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_notification_state", enable).apply();
  }

  public void showNotification(Context context) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
    // Ongoing, so the user cannot swipe it away; only cancelNotification removes it.
    builder.setOngoing(true);
    builder.setPriority(NotificationCompat.PRIORITY_MAX);
    builder.setWhen(System.currentTimeMillis());

    // The app_name string is put into the "Start the %s" pattern to form the title.
    builder.setContentTitle(String.format("Start the %s", context.getResources().getString(R.string.app_name)));

    builder.setContentText(context.getString(R.string.notifi_start_messenger_content));
    Intent launcher = new Intent(context, SplashActivity.class);
    // Request code 1003 with FLAG_ONE_SHOT, so this PendingIntent can be sent only once.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 1003, launcher, PendingIntent.FLAG_ONE_SHOT);
    builder.setContentIntent(pendingIntent);
    // The launcher mipmap must resolve to a BitmapDrawable for this cast to succeed.
    Bitmap largeIcon = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
    builder.setLargeIcon(largeIcon);
    builder.setSmallIcon(R.mipmap.ic_launcher);

    Notification notification = builder.build();
    notification.flags = Notification.FLAG_ONGOING_EVENT;
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Reusing id 3000 makes repeat calls replace the notification and lets cancelNotification find
    // it.
    notificationManager.notify(3000, notification);
  }

  public void cancelNotification(Context context) {
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancel(3000);
  }

  public void refreshNotification(Context context) {
    // Run on each splash launch, so the notification always matches the saved setting.
    if (isNotificationEnabled(context)) {
      showNotification(context);
    } else {
      cancelNotification(context);
    }
  }

}
