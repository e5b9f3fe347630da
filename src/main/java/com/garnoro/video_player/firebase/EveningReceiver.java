/*
 * Supplies the evening text and notification id 2, so its notification never replaces the morning
 * one, which uses id 1.
 */
package com.garnoro.video_player.firebase;

import com.garnoro.video_player.R;

/**
 * Fired by StartActivity's 18:00 alarm.
 */
public class EveningReceiver extends ReminderReceiver {

    public EveningReceiver() {
        super(R.string.evening_reminder, 2);
    }
}
