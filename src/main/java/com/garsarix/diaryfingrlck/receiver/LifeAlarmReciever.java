/*
 * Turns an alarm broadcast into a notification whose text is the intent's "Title" extra. When a
 * PIN is stored, tapping the notification opens the PIN screen through a back stack built from the
 * manifest parents. After posting, an intent with a non-empty "code" extra makes the receiver call
 * LifeDatabaseReminder.setActive with 0 and that code. In this document, only LifeBootReceiver's
 * one-time alarms send such a code.
 */
package com.garsarix.diaryfingrlck.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.garsarix.diaryfingrlck.R;
import com.garsarix.diaryfingrlck.activity.LifeInputPinActtivity;
import com.garsarix.diaryfingrlck.helpers.LifeDatabaseReminder;
import com.garsarix.diaryfingrlck.utils.LifeSharedPrefsUtils;

public class LifeAlarmReciever extends BroadcastReceiver {
    /**
     * Used both as the builder's channel ID and for the channel created below; on Android 8 and
     * later the two must match for the notification to be shown.
     */
    private static final String CHANNEL_ID = "Rowan";
    private PendingIntent pendingIntent;
    @Override
    public void onReceive(Context context, Intent checkIntent) {
        // The PIN is read from the default preferences, where the PIN screens store it.
        // "0" is the default when no PIN is stored. Only when a PIN is set does tapping the
        // notification open the PIN screen. Otherwise pendingIntent keeps whatever this instance
        // already held, which is null on a new one.
        if (!LifeSharedPrefsUtils.getStringPreference(context, "PIN", "0").equals("0")) {
            Intent intent = new Intent(context, LifeInputPinActtivity.class);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(LifeInputPinActtivity.class);
            stackBuilder.addNextIntent(intent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every reminder
            // and refreshes its intent each time.
            pendingIntent = stackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
        }

        Notification.Builder builder = new Notification.Builder(context).setContentTitle("Secret Diary").setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setSmallIcon(R.drawable.reminder_icon1)
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setTicker(checkIntent.getStringExtra("Title"))
                        .setContentText(checkIntent.getStringExtra("Title"))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pendingIntent)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true);

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        Notification notification = builder.build();
        // Set after build, this resource sound replaces the default notification sound given to
        // the builder; on Android 8 and later the channel's sound applies instead.
        notification.sound = Uri.parse("android.resource://"
                + context.getPackageName() + "/" + R.raw.life_notification);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "NotificationDemo", NotificationManager.IMPORTANCE_DEFAULT);
            // This runs before notify, so the channel exists when the notification is posted.
            notificationManager.createNotificationChannel(notificationChannel);

        }


        // A fixed ID of 0 means each new alarm notification replaces the one still showing.
        notificationManager.notify(0, notification);
        // Weekly, daily and monthly alarms from LifeBootReceiver carry no "code" extra and never
        // reach the database call.
        if(checkIntent.getStringExtra("code")!=null) {
            if(checkIntent.getStringExtra("code").length()>0) {
                LifeDatabaseReminder db = new LifeDatabaseReminder(context);
                boolean result = db.setActive(0, checkIntent.getStringExtra("code"));
                Log.d("Active", String.valueOf(result));
            }
        }
    }


}
