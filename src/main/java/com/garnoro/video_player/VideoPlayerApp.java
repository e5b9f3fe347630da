/*
 * Runs once per process, before any activity or receiver is created, and performs a single setup
 * step with the application context.
 */
package com.garnoro.video_player;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * The app's start: the activities read FastSave first thing, so it is set up here before any of
 * them runs.
 */
public class VideoPlayerApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
    }
}
