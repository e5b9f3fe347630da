package com.garnoro.video_player;

/**
 * UI modes VideoPlayActivity keeps in static fields, so they outlive its instances. All are 0 at
 * start.
 */
public class Glob {

    /** 1 while the control bars show, 0 while hidden. */
    public static int slideshow = 0;
    /** 55 while the screen is locked. */
    public static int unhidealllayout = 0;
    /** 1 stops the once-a-second progress loop. */
    public static int stopsongstop = 0;
    /** 1 makes the full-screen size 500 px shorter. */
    public static int rotationscreen = 0;
    /** Copied into rotationscreen when the full-screen size is picked. */
    public static int screenrotationobject = 0;
}
