/*
 * Holds string constants that other classes read, plus one mutable static flag. That flag lives
 * only as long as the process, and the tests reset it in setUp because it would otherwise carry
 * over between runs.
 */
package com.garnoro.video_player;

/**
 * App-wide constants and the one flag StartActivity shares between its back press and resume.
 */
public class NewsMarathonHelper {

    public static final String app_font_path = "fonts/DejaVuSans.ttf";
    public static final String remove_ads_sku = "remove_ads";
    // Google's published test ad units.
    public static final String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
    public static final String ad_mob_interstitial_id = "ca-app-pub-3940256099942544/1033173712";

    // Set when the exit question has been shown; the next resume then checks the permissions.
    public static boolean is_ad_closed = false;
}
