/*
 * Supplies the morning text and notification id 1, which differs from the evening receiver's 2.
 */
package com.garnoro.video_player.firebase;

import com.garnoro.video_player.R;

/**
 * Fired by StartActivity's 9:00 alarm.
 */
public class MorningReceiver extends ReminderReceiver {

    public MorningReceiver() {
        super(R.string.morning_reminder, 1);
    }
}
