/*
 * Subclasses choose only the text and an id, and onReceive builds and posts the notification. The
 * same id serves as the PendingIntent request code and as the notification id. So each subclass's
 * notification replaces only its own earlier one and keeps its own pending intent.
 */
package com.garnoro.video_player.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.garnoro.video_player.R;
import com.garnoro.video_player.StartActivity;

/**
 * Posts a daily reminder with the given text on the app's channel; a tap opens StartActivity.
 */
public abstract class ReminderReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "reminders";

    private final int text_id;
    private final int notification_id;

    /**
     * The constructor is package-private, so only receivers in this package can subclass this
     * class.
     */
    ReminderReceiver(int text_id, int notification_id) {
        this.text_id = text_id;
        this.notification_id = notification_id;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O onwards. Repeating the call for an existing id on
        // each broadcast does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent open = new Intent(context, StartActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP reuses an
        // existing StartActivity instead of stacking another one.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT refreshes the extras of a pending intent that already exists with
        // this request code instead of keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notification_id, open, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(text_id))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Posting again with the same id replaces that notification rather than adding another.
        manager.notify(notification_id, builder.build());
    }
}
