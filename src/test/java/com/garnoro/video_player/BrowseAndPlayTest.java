/*
 * Robolectric tests that drive the real activities in order: StartActivity's start button,
 * HomeActivity, SelectVideoActivity, then VideoPlayActivity. Each step reads the Intent that the
 * previous activity started from its shadow and builds the next activity from that Intent. setUp
 * clears the static state the app keeps in Glob, SelectVideoActivity and NewsMarathonHelper,
 * because that state outlives activities and would leak between tests. It also creates empty files
 * under external storage: three videos in Movies, one in DCIM/Camera, and a text file and an mp3
 * that must be skipped. Playback goes through ShadowVideoView: play fires the prepared listener by
 * hand, and complete fires the completion listener.
 */
package com.garnoro.video_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The player's jobs, reached as the app reaches them from Start, on videos made under external
 * storage.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseAndPlayTest {

    File movies;
    /**
     * play sets this field. The tests read the player's package-visible fields directly:
     * videoView, audio, eq, bb and ad_mob_interstitial.
     */
    VideoPlayActivity player;
    /**
     * This is the shadow of player.videoView. It fires the prepared and completion listeners and
     * reports the path that was set.
     */
    ShadowVideoView video;

    @Before
    public void setUp() throws Exception {
        // Statics survive from one test to the next within a single JVM run, so each one the app
        // writes is reset here.
        Glob.slideshow = 0;
        Glob.unhidealllayout = 0;
        Glob.stopsongstop = 0;
        Glob.rotationscreen = 0;
        Glob.screenrotationobject = 0;
        SelectVideoActivity.videoUrls = new ArrayList<>();
        SelectVideoActivity.currentIndex = 0;
        NewsMarathonHelper.is_ad_closed = false;

        File storage = Environment.getExternalStorageDirectory();
        movies = new File(storage, "Movies");
        // Empty files are enough, because only names are checked and playback is shadowed.
        // notes.txt and song.mp3 check that other extensions are skipped, which also leaves Music
        // out of the folder list.
        for (String name : new String[]{"Movies/b.mp4", "Movies/a.mkv", "Movies/c.avi", "Movies/notes.txt",
                "DCIM/Camera/clip.3gp", "Music/song.mp3"}) {
            File file = new File(storage, name);
            // Parent folders must exist before createNewFile can make the file.
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
    }

    @Test
    public void browseAFolderAndPlayTheTappedFile() {
        Activity home = open(HomeActivity.class, start());
        // The walk is sorted, and Music holds no video. So Camera, found inside DCIM, is row 0 and
        // Movies is row 1.
        assertEquals(Arrays.asList("Camera", "Movies"), items(home));

        tapItem(home, 1);
        // The paths come out in sorted name order, not in the creation order b, a, c.
        assertEquals(Arrays.asList(path("a.mkv"), path("b.mp4"), path("c.avi")), SelectVideoActivity.videoUrls);
        Activity select = open(SelectVideoActivity.class, home);
        assertEquals(Arrays.asList("a.mkv", "b.mp4", "c.avi"), items(select));

        // Row 1 of the select list is b.mp4, and its name appears in the title text.
        tapItem(select, 1);
        player = open(VideoPlayActivity.class, select);
        assertEquals("b.mp4", text(R.id.txtsongname));
        assertEquals(path("b.mp4"), shadowOf(player.videoView).getVideoPath());
    }

    @Test
    public void pauseAndPlay() {
        // play leaves the video running with the pause icon showing.
        play(0);
        assertTrue(player.videoView.isPlaying());
        assertEquals(R.drawable.pause, icon(R.id.btpauseplay));

        // Pausing sets stopsongstop to 1, which halts the progress loop, and playing again sets it
        // back to 0.
        click(R.id.btpauseplay);
        assertFalse(player.videoView.isPlaying());
        assertEquals(1, Glob.stopsongstop);
        assertEquals(R.drawable.play, icon(R.id.btpauseplay));

        click(R.id.btpauseplay);
        assertTrue(player.videoView.isPlaying());
        assertEquals(0, Glob.stopsongstop);
        assertEquals(R.drawable.pause, icon(R.id.btpauseplay));
    }

    @Test
    public void nextAndPreviousWrapAround() {
        play(0);
        // From index 0, previous wraps to the last entry, 2. From 2, next wraps back to 0.
        click(R.id.btprevious);
        assertPlaying(2, "c.avi");
        click(R.id.btnext);
        assertPlaying(0, "a.mkv");
        click(R.id.btnext);
        assertPlaying(1, "b.mp4");
        click(R.id.btprevious);
        assertPlaying(0, "a.mkv");
    }

    @Test
    public void endOfVideoWithNeitherModePlaysTheNextFileThenWraps() {
        play(1);
        // With repeat and shuffle both off, completion moves to (index + 1) modulo the list size:
        // 1 goes to 2, then 2 goes to 0.
        complete();
        assertPlaying(2, "c.avi");
        complete();
        assertPlaying(0, "a.mkv");
    }

    @Test
    public void endOfVideoUnderRepeatOrShuffle() {
        play(1);
        // With repeat on, completion restarts the same index, 1.
        click(R.id.btn_Repeat);
        assertEquals(R.drawable.repeat1, icon(R.id.btn_Repeat));
        complete();
        assertPlaying(1, "b.mp4");

        // When shuffle is also on, repeat still wins and the index stays 1.
        click(R.id.btnshuffle);
        assertEquals(R.drawable.shuffle1, icon(R.id.btnshuffle));
        complete();
        assertPlaying(1, "b.mp4");

        // With repeat off and shuffle on, completion picks indices at random.
        click(R.id.btn_Repeat);
        assertEquals(R.drawable.repeat, icon(R.id.btn_Repeat));
        Set<Integer> seen = new HashSet<>();
        boolean skipped = false;
        // Over 50 completions, all three indices must appear. skipped turns true once any step is
        // not (before + 1) % 3, such as 0 to 2 or 1 to 1, which plain next-in-order play never
        // produces.
        for (int i = 0; i < 50; i++) {
            int before = SelectVideoActivity.currentIndex;
            complete();
            int index = SelectVideoActivity.currentIndex;
            assertPlaying(index, new File(SelectVideoActivity.videoUrls.get(index)).getName());
            seen.add(index);
            skipped |= index != (before + 1) % 3;
        }
        assertEquals(3, seen.size());
        assertTrue(skipped);
    }

    @Test
    public void seekByDraggingOnly() {
        play(0);
        SeekBar seekBar = player.findViewById(R.id.seekBar1);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // fromUser true, as from a drag, seeks the video to 4000 ms.
        listener.onProgressChanged(seekBar, 4000, true);
        assertEquals(4000, player.videoView.getCurrentPosition());
        // fromUser false, as setProgress in code reports, must leave the position where it was.
        listener.onProgressChanged(seekBar, 9000, false);
        assertEquals(4000, player.videoView.getCurrentPosition());
    }

    @Test
    public void tapTogglesTheBarsUnlessLocked() {
        play(0);
        // A down and an up at the same point make a tap. play left the bars showing, so the first
        // tap hides both.
        tap();
        assertBars(View.GONE);
        tap();
        assertBars(View.VISIBLE);

        // Locking hides the bars and shows only the unlock button. Taps are then ignored, so two
        // taps still leave the bars hidden.
        click(R.id.btscreenlock);
        assertBars(View.GONE);
        assertEquals(View.VISIBLE, player.findViewById(R.id.btunscreenlock).getVisibility());
        tap();
        tap();
        assertBars(View.GONE);

        // Unlocking brings the bars back and makes taps toggle them again.
        click(R.id.btunscreenlock);
        assertBars(View.VISIBLE);
        assertEquals(View.GONE, player.findViewById(R.id.btunscreenlock).getVisibility());
        tap();
        assertBars(View.GONE);
    }

    @Test
    public void swipesOnTheRightSetBrightnessAndOnTheLeftVolume() {
        play(0);
        Display display = player.getWindowManager().getDefaultDisplay();
        // rise is a quarter of the screen height: with a height of 800, rise is 200 and rise /
        // height is 0.25.
        int width = display.getWidth(), height = display.getHeight(), rise = height / 4;
        int full = player.findViewById(R.id.operation_full).getLayoutParams().height;
        View overlay = player.findViewById(R.id.volume_brightness_layout);

        // This drag is in the right half of the screen. Brightness starts from 0.5 and rises by
        // rise / height, so 0.5 + 0.25 gives 0.75. The indicator bar takes that same fraction of
        // operation_full's height.
        swipe(width * 3 / 4, height / 2, rise);
        float brightness = 0.5f + (float) rise / height;
        assertEquals(brightness, player.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals((int) (full * brightness), player.findViewById(R.id.operation_percent).getLayoutParams().height);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Lifting the finger hides the overlay.
        touch(MotionEvent.ACTION_UP, 0, 0);
        assertEquals(View.GONE, overlay.getVisibility());

        AudioManager audio = player.audio;
        // Volume starts at 2 so the expected value is known. The left-half drag adds (int)(rise /
        // height * max). If max were 15, that adds (int) 3.75 = 3, giving 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        swipe(width / 4, height / 2, rise);
        int volume = 2 + (int) ((float) rise / height * max);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The bar height is full * volume / max in integer arithmetic.
        assertEquals(full * volume / max, player.findViewById(R.id.operation_percent).getLayoutParams().height);
    }

    @Test
    public void muteAndUnmute() {
        play(0);
        AudioManager audio = player.audio;
        // The audio-track button toggles mute on the music stream and swaps its icon to match.
        click(R.id.btaudiotrack);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.audio_track1, icon(R.id.btaudiotrack));
        click(R.id.btaudiotrack);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.audio_track, icon(R.id.btaudiotrack));
    }

    @Test
    public void zoomSetsTheSizeAndMarksIt() {
        play(0);
        // The zoom dialog marks the current size, and rb1 is on before any choice has been made.
        click(R.id.btzoom);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.on, icon(dialog.findViewById(R.id.rb1)));
        // size2 closes the dialog and fixes CustomVideoView at 350 by 350. Measuring with zero
        // specs still gives that size, because the view ignores its specs.
        dialog.findViewById(R.id.size2).performClick();
        assertFalse(dialog.isShowing());
        player.videoView.measure(0, 0);
        assertEquals(350, player.videoView.getMeasuredWidth());
        assertEquals(350, player.videoView.getMeasuredHeight());

        // Reopening the dialog shows the kept choice: rb2 is on and rb1 is off.
        click(R.id.btzoom);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.off, icon(dialog.findViewById(R.id.rb1)));
        assertEquals(R.drawable.on, icon(dialog.findViewById(R.id.rb2)));
    }

    @Test
    @Config(shadows = {DeviceAudioEffects.ShadowDeviceEqualizer.class, DeviceAudioEffects.ShadowDeviceBassBoost.class})
    public void equalizerSetsEachBandFromItsOwnSlider() {
        play(0);
        click(R.id.bteuizer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar slider = dialog.findViewById(R.id.slider_1);
        // Each slider runs from 0 to 100, with 50 standing for level 0. The sixth slider is hidden
        // for this equalizer.
        assertEquals(50, slider.getProgress());
        assertEquals(View.GONE, dialog.findViewById(R.id.slider_6).getVisibility());

        // The range is 3000 mB across 100 steps, so progress p maps to (p - 50) * 30 mB. 75 gives
        // 750, 25 gives -750, and band 2, left alone, stays at 0.
        slider.setProgress(75);
        ((SeekBar) dialog.findViewById(R.id.slider_2)).setProgress(25);
        assertEquals(750, player.eq.getBandLevel((short) 0));
        assertEquals(-750, player.eq.getBandLevel((short) 1));
        assertEquals(0, player.eq.getBandLevel((short) 2));

        // Reopening the dialog reads the levels back: slider_2 shows 25 again and band 1 keeps
        // -750.
        click(R.id.bteuizer);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(-750, player.eq.getBandLevel((short) 1));
        assertEquals(25, ((SeekBar) dialog.findViewById(R.id.slider_2)).getProgress());
        slider = dialog.findViewById(R.id.slider_1);
        ((SeekBar) dialog.findViewById(R.id.bass_boost)).setProgress(400);
        assertEquals(400, player.bb.getRoundedStrength());

        // flat sets every band to 0, every slider to 50 and bass boost to 0. slider_1 was taken
        // from the new dialog, so its reset can be checked.
        dialog.findViewById(R.id.flat).performClick();
        assertEquals(0, player.eq.getBandLevel((short) 4));
        assertEquals(50, slider.getProgress());
        assertEquals(0, player.bb.getRoundedStrength());
    }

    @Test
    public void sleepTimerFinishesAtTheTimeSetUnlessCancelled() {
        play(0);
        // A timer is set 30 minutes ahead, then a second click on the clock cancels it. The icon
        // returns to sleep_time, and an hour later the player is still running.
        setSleepTimer(30);
        click(R.id.btnclock);
        assertEquals(R.drawable.sleep_time, icon(R.id.btnclock));
        idle(Duration.ofHours(1));
        assertFalse(player.isFinishing());

        // The timer is checked on each side of the 30-minute mark, with one minute of slack either
        // way.
        setSleepTimer(30);
        idle(Duration.ofMinutes(29));
        assertFalse(player.isFinishing());
        idle(Duration.ofMinutes(2));
        assertTrue(player.isFinishing());

        // A time already past today is tomorrow's.
        play(0);
        // A time one minute ago is 23 h 59 min away. The player has not finished after 23 h 57
        // min, and has finished after 3 more minutes.
        setSleepTimer(-1);
        idle(Duration.ofHours(23).plusMinutes(57));
        assertFalse(player.isFinishing());
        idle(Duration.ofMinutes(3));
        assertTrue(player.isFinishing());
    }

    @Test
    public void shareSendsTheStorePageOfThisApp() {
        play(0);
        // Share starts a chooser whose EXTRA_INTENT is the send intent. Its text is rate_url with
        // the package name appended.
        click(R.id.btshare);
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.garnoro.video_player",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("HD Video Player :\n", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void showsTheBatteryLevel() {
        // The battery broadcast is sticky and sent before the player starts, so the player
        // receives it as soon as it registers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42));
        play(0);
        // Running the pending main-looper work lets the level appear as 42%.
        idle(Duration.ZERO);
        assertEquals("42%", text(R.id.txtbettry));
    }

    @Test
    public void backArrowReturnsToTheList() {
        play(2);
        // The back arrow finishes the player and starts SelectVideoActivity again, which lists the
        // same three videos from the static list.
        click(R.id.btback);
        assertTrue(player.isFinishing());
        assertEquals(Arrays.asList("a.mkv", "b.mp4", "c.avi"), items(open(SelectVideoActivity.class, player)));
    }

    @Test
    public void systemBackShowsTheLoadedInterstitialUnlessAdsAreRemoved() {
        play(0);
        // The interstitial is already loaded when play returns.
        assertTrue(player.ad_mob_interstitial.isLoaded());
        // System back shows the ad, which leaves it no longer loaded, and finishes the player.
        player.onBackPressed();
        assertFalse(player.ad_mob_interstitial.isLoaded());
        assertTrue(player.isFinishing());

        // With REMOVE_ADS stored, the player never creates the interstitial, and back simply
        // finishes.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        play(0);
        assertNull(player.ad_mob_interstitial);
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    private Activity start() {
        // setup runs create, start and resume on StartActivity.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The start button starts HomeActivity, and the caller reads that Intent back through
        // open.
        start.findViewById(R.id.btn_start).performClick();
        return start;
    }

    /**
     * Goes from Start to the player on entry index of the Movies folder, and lets it prepare.
     */
    private void play(int index) {
        Activity home = open(HomeActivity.class, start());
        tapItem(home, 1);
        Activity select = open(SelectVideoActivity.class, home);
        tapItem(select, index);
        player = open(VideoPlayActivity.class, select);
        video = shadowOf(player.videoView);
        // Nothing is decoded under Robolectric, so the prepared callback is fired by hand with a
        // bare MediaPlayer to let the player start.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
    }

    // Starts the activity that from has just started.
    private static <T extends Activity> T open(Class<T> type, Activity from) {
        // getNextStartedActivity consumes the Intent, so each started activity can be opened only
        // once. The class check fails if the wrong screen came next.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tapItem(Activity activity, int position) {
        shadowOf((ListView) activity.findViewById(R.id.list)).performItemClick(position);
    }

    private static List<String> items(Activity activity) {
        ListView list = activity.findViewById(R.id.list);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // The adapters hold the display strings, so each item is a String.
            items.add((String) list.getItemAtPosition(i));
        }
        return items;
    }

    private String path(String name) {
        return new File(movies, name).getPath();
    }

    private void complete() {
        // Fires the player's completion callback as if the current video had ended.
        video.getOnCompletionListener().onCompletion(new MediaPlayer());
    }

    private void assertPlaying(int index, String name) {
        assertEquals(index, SelectVideoActivity.currentIndex);
        assertEquals(path(name), video.getVideoPath());
        assertEquals(name, text(R.id.txtsongname));
    }

    private void assertBars(int visibility) {
        assertEquals(visibility, player.findViewById(R.id.toplayout).getVisibility());
        assertEquals(visibility, player.findViewById(R.id.bottomlayout).getVisibility());
    }

    private void click(int id) {
        player.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        return icon(player.findViewById(id));
    }

    private static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private void touch(int action, int x, int y) {
        long time = SystemClock.uptimeMillis();
        // Sends the event straight to the activity's onTouchEvent, with the down time and event
        // time both set to now.
        player.onTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    private void tap() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
    }

    /**
     * Puts a finger down at (x, y) and drags it up by rise pixels, leaving it down.
     */
    private void swipe(int x, int y, int rise) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // No ACTION_UP is sent, so the overlay stays visible for the caller to check.
        touch(MotionEvent.ACTION_MOVE, x, y - rise);
    }

    private void setSleepTimer(int minutesFromNow) {
        Calendar time = Calendar.getInstance();
        // Calendar.add handles negative minutes and crossing midnight, so -1 gives the previous
        // minute, even on the day before.
        time.add(Calendar.MINUTE, minutesFromNow);
        click(R.id.btnclock);
        assertEquals(R.drawable.sleep_time1, icon(R.id.btnclock));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.timePicker1);
        // Only the hour and minute are set, because the picker has no seconds.
        picker.setHour(time.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(time.get(Calendar.MINUTE));
        dialog.findViewById(R.id.set_button).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void idle(Duration duration) {
        // idleFor advances the main looper's clock and runs every task that falls due in that
        // time, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
