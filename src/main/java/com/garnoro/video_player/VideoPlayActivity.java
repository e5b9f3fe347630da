/*
 * Plays a list of local video files full screen. It takes the path list and the current index from
 * SelectVideoActivity's static fields and moves through them with previous and next buttons,
 * repeat, shuffle, and wrap-around when a video completes. Progress is driven by the onEverySecond
 * runnable: onPrepared and the play/pause button post it onto seekBar1, and a Glob.stopsongstop
 * value of 1 halts it. Vertical drags change window brightness on the right half of the screen and
 * music-stream volume on the left, while taps show or hide the control bars unless
 * Glob.unhidealllayout holds the lock value 55. Dialogs set the video size, a sleep timer that
 * finishes the activity, and an Equalizer and BassBoost on audio session 0, and an interstitial
 * loaded on each resume may be shown on back press before finish().
 */
package com.garnoro.video_player;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class VideoPlayActivity extends Activity {

    /**
     * Static handle to the most recently created instance, assigned in onCreate and passed to
     * NewsMarathonClass.DoConsentProcess by AdMobConsent.
     */
    public static Activity video_play_activity;
    ImageView btback, btnext,btnclock,btn_Repeat,btshuffle,btzoom,bteuizer,btaudiotrack,btprevious, btpauseplay;
    ImageView btscreenlock, btunscreenlock,btshare;
    SeekBar seekBar1;

    AudioManager audio;
    String mFilename;

    TextView  txttime,txtbettry,txtsongname,txtstart,txtend;

    CustomVideoView videoView;
    /**
     * Holds the path of the video being played; every path change goes through setFilename here
     * before being handed to videoView.setVideoPath.
     */
    private VideoPlayerState videoPlayerState = new VideoPlayerState();

    LinearLayout toplayout,bottomlayout;

    GestureDetector gestureDetector;

    /**
     * Maximum index of STREAM_MUSIC, read once in onCreate; onVolumeSlide uses it to scale drag
     * fractions and to clamp the result.
     */
    private int mMaxVolume;

    /**
     * Which zoom option was picked last, 0 to 4 in the order of size1 to size5; zoom_dialog uses
     * it to mark that option with the "on" image.
     */
    int zoominoutpostion = 0;

    FrameLayout volume_brightness_layout;
    ImageView operation_full, operation_percent, img_operation;

    /**
     * A value of -1 means "not captured yet": onBrightnessSlide reads the window's brightness on
     * the first scroll of a gesture and onTouchEvent resets it to -1 on ACTION_UP, so each drag
     * starts from the current level.
     */
    private float mBrightness = -1f;
    /**
     * Same -1 sentinel as mBrightness but for the stream volume, so each drag is measured from the
     * volume at its start rather than accumulating across moves.
     */
    private int mVolume = -1;

    /*Equilizer*/
    TextView bass_boost_label = null;
    SeekBar bass_boost = null;
    CheckBox enabled = null;
    Button flat = null;

    Equalizer eq = null;
    BassBoost bb = null;
    /**
     * Band level range of the equalizer, replaced by getBandLevelRange when the dialog first
     * opens; the 0 and 100 defaults only matter before that.
     */
    int min_level = 0, max_level = 100;

    /**
     * Number of slider views in the equalizer layout; bands beyond this count get no slider.
     */
    final int MAX_SLIDERS = 8;
    SeekBar sliders[] = new SeekBar[MAX_SLIDERS];
    TextView slider_labels[] = new TextView[MAX_SLIDERS];
    /**
     * Number of bands reported by the equalizer, set in equilizer_dialog and used as the loop
     * bound by the slider, flat and update methods.
     */
    int num_sliders = 0;

    /**
     * Pixel size of the current video, recorded in onPrepared from the MediaPlayer.
     */
    int videowidth, videoheight;

    /**
     * AM/PM marker chosen by showTime, written into aTime so it matches the marker in currentTime
     * when calc_time parses both.
     */
    private String format = "";
    private boolean isShuffle = false;
    private boolean isRepeat = false;
    private boolean isaudio = false;

    /**
     * True while the sleep-timer button is in its active state; the next press clears it and
     * removes the pending finish runnable.
     */
    private boolean issleep = false;

    private Calendar calendar;
    String currentTime, aTime;
    /**
     * count is the sleep delay in milliseconds computed by calc_time; second is an int field that
     * no code in this class assigns, so showTime always writes its default 0 as the seconds.
     */
    int second, count;

    /**
     * Kept as a field so calc_time can dismiss the time picker once the delay has been computed.
     */
    Dialog clockdialog;
    private TimePicker timePicker1;
    private Button save;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content view is set, which is why this and
        // the fullscreen flag come ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_new_play_video);
            // Stores this instance in the static field before the listeners are wired; any
            // exception during setup is caught by the outer try and discarded.
            video_play_activity = this;

            btback = findViewById(R.id.btback);

            btscreenlock = findViewById(R.id.btscreenlock);
            btaudiotrack = findViewById(R.id.btaudiotrack);

            btprevious = findViewById(R.id.btprevious);
            btnext = findViewById(R.id.btnext);
            btpauseplay = findViewById(R.id.btpauseplay);

            btunscreenlock = findViewById(R.id.btunscreenlock);
            btzoom = findViewById(R.id.btzoom);
            btshare = findViewById(R.id.btshare);


            txttime = findViewById(R.id.txttime);

            txtbettry = findViewById(R.id.txtbettry);

            txtsongname = findViewById(R.id.txtsongname);

            txtstart = findViewById(R.id.txtstart);
            txtend = findViewById(R.id.txtend);
            seekBar1 = findViewById(R.id.seekBar1);

            toplayout = findViewById(R.id.toplayout);
            bottomlayout = findViewById(R.id.bottomlayout);

            volume_brightness_layout = findViewById(R.id.volume_brightness_layout);
            operation_full = findViewById(R.id.operation_full);
            operation_percent = findViewById(R.id.operation_percent);
            img_operation = findViewById(R.id.img_operation);

            btnclock = findViewById(R.id.btnclock);
            bteuizer = findViewById(R.id.bteuizer);
            btshuffle = findViewById(R.id.btnshuffle);
            btn_Repeat = findViewById(R.id.btn_Repeat);

            audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // STREAM_MUSIC is the stream both the volume drag and the mute button work on.
            mMaxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
            // right after registering, not only at the next change; onDestroy unregisters it.
            registerReceiver(this.mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            // The seek bar's max is set to the duration in milliseconds in onPrepared, so progress
            // values are positions in milliseconds.
            seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Only user drags seek; the progress loop also calls setProgress, and without
                    // the fromUser check every tick would seek the video to where it already is.
                    if (fromUser)
                        videoView.seekTo(progress);

                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Toggles repeat; switching it on also clears shuffle and resets the shuffle icon so
            // the two modes are not both shown as on.
            btn_Repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isRepeat == true) {

                        isRepeat = false;
                        NewsMarathonClass.ShowSuccessToast(VideoPlayActivity.this,"Repeat is OFF");
                        btn_Repeat.setImageResource(R.drawable.repeat);
                    } else {
                        isRepeat = true;
                        NewsMarathonClass.ShowSuccessToast(VideoPlayActivity.this,"Repeat is ON");
                        isShuffle = false;
                        btn_Repeat.setImageResource(R.drawable.repeat1);
                        btshuffle.setImageResource(R.drawable.shuffle);

                    }
                }

            });
            // Toggles shuffle without touching repeat; onCompletion tests repeat first, so when
            // both are set repeat takes effect.
            btshuffle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isShuffle == true) {
                        isShuffle = false;
                        btshuffle.setImageResource(R.drawable.shuffle);
                        NewsMarathonClass.ShowSuccessToast(VideoPlayActivity.this,"Shuffle is OFF");
                    } else {
                        isShuffle = true;
                        btshuffle.setImageResource(R.drawable.shuffle1);
                        NewsMarathonClass.ShowSuccessToast(VideoPlayActivity.this,"Shuffle is ON");

                    }
                }
            });
            // Opens the equalizer dialog; any exception from creating the audio effects is
            // swallowed here.
            bteuizer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        equilizer_dialog();
                    } catch (Exception ex) {
                        ex.toString();
                    }
                }
            });


            videoView = findViewById(R.id.videoView);

            // The starting video is whatever SelectVideoActivity.currentIndex points at, so that
            // list and index must be filled before this activity is started.
            mFilename = SelectVideoActivity.videoUrls.get(SelectVideoActivity.currentIndex);

            videoPlayerState.setFilename(mFilename);

            // Only the file name, without its directories, is shown as the title.
            File file = new File(mFilename);

            txtsongname.setText(file.getName());

            // Sizes the view for the current Glob.rotationscreen before the path is set.
            call();

            videoView.setVideoPath(videoPlayerState.getFilename());


            // Runs after each setVideoPath, at start, on previous/next, and on completion, so it
            // is the single place where playback starts and the progress loop is posted.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A freshly prepared video is normally not playing, so the else branch is the
                    // usual path: it records the size, marks the controls as shown (slideshow 1),
                    // stamps the clock label and starts playback.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    } else {
                        videowidth = mp.getVideoWidth();
                        videoheight = mp.getVideoHeight();
                        Glob.slideshow = 1;

                        long date = System.currentTimeMillis();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(date);
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                        String date_show = sdf.format(calendar.getTime());

                        txttime.setText(date_show);

                        videoView.start();
                    }

                    btpauseplay.setImageResource(R.drawable.pause);

                    // getDuration is in milliseconds, which makes seek bar progress and
                    // getCurrentPosition the same unit.
                    seekBar1.setMax(videoView.getDuration());

                    txtend.setText(getTimeForTrackFormat(videoView.getDuration(), true));

                    // Posts the first progress tick a second from now; onEverySecond then keeps
                    // reposting itself.
                    seekBar1.postDelayed(onEverySecond, 1000);
                }
            });

            // Every callback here returns false, so gestureDetector.onTouchEvent reports the event
            // as not handled and onTouchEvent always goes on to its ACTION_UP check.
            gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {

                @Override
                public boolean onDown(MotionEvent e) {
                    Log.d("JMQ", "onDown");
                    return false;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    Log.d("JMQ", "onFling");
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    Log.d("JMQ", "onLongPress");
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // The drag is measured from the gesture's first down point, not from the
                    // previous scroll event, so the fraction grows as the finger moves away from
                    // where it started.
                    float mOldX = e1.getX(), mOldY = e1.getY();
                    int y = (int) e2.getRawY();

                    // Example: a display 2000 pixels high, a drag starting at y 1500 and now at y
                    // 1000 gives (1500 − 1000) / 2000 = 0.25, an increase of a quarter; dragging
                    // downward gives a negative fraction.
                    Display disp = getWindowManager().getDefaultDisplay();
                    int windowsWidth = disp.getWidth();
                    int windowsHeight = disp.getHeight();

                    // A down point on the right half adjusts brightness and one on the left half
                    // adjusts volume; a point exactly at the middle matches neither test and
                    // changes nothing.
                    if (mOldX > windowsWidth / 2) {
                        Log.d("JMQ", "moldx1=" + mOldX);
                        onBrightnessSlide((mOldY - y) / windowsHeight);
                    }

                    if (mOldX < windowsWidth / 2) {

                        onVolumeSlide((mOldY - y) / windowsHeight);
                    }

                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                    Log.d("JMQ", "onShowPress");
                }

                // Glob.slideshow records whether the bars were last shown (1) or hidden (0): a tap
                // with 0 shows them and sets 1, a tap with 1 hides them and sets 0.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    Log.d("JMQ", "onSingleTapUp");

                    // This show branch does not check the lock value, so it runs even while
                    // Glob.unhidealllayout is 55; the lock only blocks the hide branch.
                    if (Glob.slideshow == 0) {

                        Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                        bottomlayout.startAnimation(slide);

                        if (bottomlayout.getVisibility() != View.VISIBLE) {
                            bottomlayout.setVisibility(View.VISIBLE);

                            Animation top_slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_down);
                            toplayout.startAnimation(top_slide);

                            if (toplayout.getVisibility() == View.VISIBLE) {

                                toplayout.setVisibility(View.GONE);
                            }
                            toplayout.setVisibility(View.VISIBLE);
                        } else {
                            bottomlayout.setVisibility(View.GONE);
                        }

                        long date = System.currentTimeMillis();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(date);
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                        String date_show = sdf.format(calendar.getTime());

                        txttime.setText(date_show);
                        Glob.slideshow = 1;

                    } else {
                        // The value 55 is set by the lock button; while it holds and slideshow is
                        // 1, a tap does nothing.
                        if (Glob.unhidealllayout != 55) {
                            Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                            bottomlayout.startAnimation(slide);

                            if (bottomlayout.getVisibility() == View.VISIBLE) {
                                bottomlayout.setVisibility(View.GONE);

                                Animation top_slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_up);
                                toplayout.startAnimation(top_slide);

                                if (toplayout.getVisibility() != View.VISIBLE) {
                                    toplayout.setVisibility(View.VISIBLE);
                                } else {
                                    toplayout.setVisibility(View.GONE);
                                }
                            } else {
                                bottomlayout.setVisibility(View.VISIBLE);
                            }

                            long date = System.currentTimeMillis();
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(date);
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                            String date_show = sdf.format(calendar.getTime());

                            txttime.setText(date_show);

                            Glob.slideshow = 0;

                        }

                        return false;
                    }
                    return false;
                }
            });

            // Returns to the video list by starting SelectVideoActivity and finishing this one.
            btback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(getApplicationContext(), SelectVideoActivity.class);
                        startActivity(i);
                        finish();
                    } catch (Exception ex) {
                        ex.toString();
                    }
                }
            });
            // Hides or shows the bars the same way a tap does, then shows the unlock button and
            // sets the lock value 55 that blocks taps from hiding the bars.
            btscreenlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                    bottomlayout.startAnimation(slide);

                    if (bottomlayout.getVisibility() == View.VISIBLE) {
                        bottomlayout.setVisibility(View.GONE);

                        Animation top_slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_up);
                        toplayout.startAnimation(top_slide);

                        if (toplayout.getVisibility() != View.VISIBLE) {
                            toplayout.setVisibility(View.VISIBLE);
                        } else {
                            toplayout.setVisibility(View.GONE);
                        }
                    } else {
                        bottomlayout.setVisibility(View.VISIBLE);
                    }

                    // Only the unlock button stays reachable while locked.
                    btunscreenlock.setVisibility(View.VISIBLE);
                    Glob.unhidealllayout = 55;

                }
            });

            // Clears the lock and sets slideshow to 1 so the next tap takes the hide branch.
            btunscreenlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btunscreenlock.setVisibility(View.GONE);

                    Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                    bottomlayout.startAnimation(slide);

                    if (bottomlayout.getVisibility() == View.VISIBLE) {
                        bottomlayout.setVisibility(View.GONE);
                    } else {
                        bottomlayout.setVisibility(View.VISIBLE);

                        Animation top_slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_down);
                        toplayout.startAnimation(top_slide);

                        if (toplayout.getVisibility() != View.VISIBLE) {
                            toplayout.setVisibility(View.VISIBLE);
                        } else {
                            toplayout.setVisibility(View.GONE);
                        }
                    }

                    Glob.unhidealllayout = 0;
                    Glob.slideshow = 1;
                }
            });
            // Flips the mute state of STREAM_MUSIC, which covers all playback on that stream, not
            // just this video; isaudio records whether it is muted.
            btaudiotrack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isaudio == true){
                        isaudio = false;
                        btaudiotrack.setImageResource(R.drawable.audio_track);
                        audio.setStreamMute(AudioManager.STREAM_MUSIC, false);
                        NewsMarathonClass.ShowSuccessToast(VideoPlayActivity.this,"Audio is OFF");
                    }else{
                        isaudio = true;
                        btaudiotrack.setImageResource(R.drawable.audio_track1);
                        audio.setStreamMute(AudioManager.STREAM_MUSIC, true);
                        NewsMarathonClass.ShowSuccessToast(VideoPlayActivity.this,"Audio is ON");
                    }
                }
            });

            btprevious.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Stepping back from index 0 wraps to the last video; with 4 videos, index 0
                    // becomes 3, and index 2 becomes 1.
                    if (SelectVideoActivity.currentIndex > 0) {
                        SelectVideoActivity.currentIndex = SelectVideoActivity.currentIndex - 1;
                        String filepath = SelectVideoActivity.videoUrls.get(SelectVideoActivity.currentIndex);
                        videoPlayerState.setFilename(filepath);
                        videoView.setVideoPath(videoPlayerState.getFilename());
                        File file = new File(filepath);
                        txtsongname.setText(file.getName());
                        Glob.stopsongstop = 0;
                    } else {
                        // Wrap-around path: same steps as above, but the index is set to size − 1
                        // after loading.
                        String filepath = SelectVideoActivity.videoUrls.get(SelectVideoActivity.videoUrls.size() - 1);
                        videoPlayerState.setFilename(filepath);
                        videoView.setVideoPath(videoPlayerState.getFilename());
                        SelectVideoActivity.currentIndex = SelectVideoActivity.videoUrls.size() - 1;
                        File file = new File(filepath);
                        txtsongname.setText(file.getName());
                        Glob.stopsongstop = 0;
                    }

                }
            });

            // Steps forward, wrapping from the last video to index 0; with 4 videos, index 3
            // becomes 0.
            btnext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (SelectVideoActivity.currentIndex < SelectVideoActivity.videoUrls.size() - 1) {
                        SelectVideoActivity.currentIndex = SelectVideoActivity.currentIndex + 1;
                        String filepath = SelectVideoActivity.videoUrls.get(SelectVideoActivity.currentIndex);
                        videoPlayerState.setFilename(filepath);
                        videoView.setVideoPath(videoPlayerState.getFilename());
                        File file = new File(filepath);
                        txtsongname.setText(file.getName());
                        Glob.stopsongstop = 0;
                    } else {
                        String filepath = SelectVideoActivity.videoUrls.get(0);
                        videoPlayerState.setFilename(filepath);
                        videoView.setVideoPath(videoPlayerState.getFilename());
                        SelectVideoActivity.currentIndex = 0;
                        File file = new File(filepath);
                        txtsongname.setText(file.getName());
                        Glob.stopsongstop = 0;

                    }
                }
            });

            // Pause sets stopsongstop to 1 before posting, so the posted tick returns at once and
            // the loop ends; resume clears it first so the posted tick keeps running.
            btpauseplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (videoView.isPlaying()) {
                            Glob.stopsongstop = 1;
                  videoView.pause();
                  seekBar1.postDelayed(onEverySecond, 1000);

                            btpauseplay.setImageResource(R.drawable.play);

                        } else {
                            Glob.stopsongstop = 0;
              videoView.start();
              seekBar1.postDelayed(onEverySecond, 1000);
                            btpauseplay.setImageResource(R.drawable.pause);
                        }
                    } catch (Exception ex) {
                        ex.toString();
                    }
                }
            });

             btzoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        zoom_dialog();
                    } catch (Exception ex) {
                        ex.toString();
                    }
                }
            });

            // Toggles the sleep timer: turning it off removes the pending finish runnable, and
            // turning it on opens the time picker, which schedules the finish when Save is
            // pressed.
            btnclock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (issleep == true) {
                        issleep = false;
                        btnclock.setImageResource(R.drawable.sleep_time);
                        if (handler != null) {
                            handler.removeCallbacks(runnable);
                        }
                    } else {
                        issleep = true;
                        btnclock.setImageResource(R.drawable.sleep_time1);
                        try {
                            clock_dialog();
                        } catch (Exception ex) {
                            ex.toString();
                        }
                    }

                }
            });

            // Shares plain text whose subject is the app name followed by " :" and a newline, and
            // whose body is HomeActivity.rate_url with this package name appended.
            btshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String title = getResources().getString(
                                R.string.app_name)
                                + " :";
                        String body = HomeActivity.rate_url
                                + getPackageName();
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title
                                + "\n");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
                        startActivity(Intent.createChooser(sharingIntent,
                                "Share via"));
                    } catch (Exception ex) {
                        ex.toString();
                    }
                }
            });


            // Picks what plays next: repeat reloads the same index, shuffle picks any index,
            // otherwise the next index with a wrap to 0 after the last. The new path prepares and
            // onPrepared starts it.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (isRepeat == true)
                        playSong(SelectVideoActivity.currentIndex);
                    else {
                        if (isShuffle == true) {
                            Random rand = new Random();

                            int min = 0;

                            int max = SelectVideoActivity.videoUrls.size() - 1;

                            // nextInt(max − min + 1) + min gives 0 to size − 1; with 5 videos,
                            // nextInt(5) yields 0 to 4, which may be the index that just finished.
                            int randomNum = rand.nextInt((max - min) + 1) + min;
                            SelectVideoActivity.currentIndex = randomNum;
                            playSong(SelectVideoActivity.currentIndex);

                        } else {
                            if (SelectVideoActivity.currentIndex < SelectVideoActivity.videoUrls.size() - 1) {
                                // Loads index + 1 before storing it into currentIndex; both steps
                                // use the same old value, so the order does not change the result.
                                playSong(SelectVideoActivity.currentIndex + 1);
                                SelectVideoActivity.currentIndex = SelectVideoActivity.currentIndex + 1;
                            } else {
                                // Last video finished: same steps as playSong(0), with the index
                                // set to 0 afterwards.
                                String filepath = SelectVideoActivity.videoUrls.get(0);
                                videoPlayerState.setFilename(filepath);
                                videoView.setVideoPath(videoPlayerState.getFilename());
                                SelectVideoActivity.currentIndex = 0;
                                File file = new File(filepath);
                                txtsongname.setText(file.getName());
                                Glob.stopsongstop = 0;
                            }
                        }
                    }
                }
            });

        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Formats milliseconds as minutes:seconds. Both are padded to two digits, and minutes are
     * uncapped: 125000 → "02:05", 630000 → "10:30".
     */
    public static String getTimeForTrackFormat(int timeMs, boolean includeMs) {
        int minutes = timeMs / (1000 * 60);
        // Subtracts the whole minutes and divides the rest by 1000; 125000 gives minutes 2 and
        // seconds (125000 − 120000) / 1000 = 5, with leftover milliseconds dropped.
        int seconds = (timeMs - minutes * 1000 * 60) / 1000;

        String result = utilTime(minutes) + ":";

        if (seconds >= 10)
            result += seconds;
        else
            result += "0" + seconds;

        return result;
    }

    /**
     * Handler used by the sleep timer; the btnclock listener removes its pending runnable when the
     * timer is turned off.
     */
    Handler handler = new Handler();


    /**
     * Once-a-second progress update, posted on seekBar1's queue. It stops reposting once
     * Glob.stopsongstop is 1, and onDestroy removes it. Otherwise, if the view is found not
     * playing, it rewinds to 0 and starts again before reposting.
     */
    Runnable onEverySecond = new Runnable() {
        public void run() {
            if (Glob.stopsongstop == 1) {
                // paused: stop rescheduling updates
                return;
            }

            // Uses getCurrentPosition for both the bar and the elapsed-time label, so they show
            // the same millisecond position.
            if (seekBar1 != null) {
                seekBar1.setProgress(videoView.getCurrentPosition());
                txtstart.setText(getTimeForTrackFormat(videoView.getCurrentPosition(), true));
            }

            // A tick that finds the view not playing rewinds to 0 and starts again, so the loop
            // keeps running and restarts playback whenever it is not stopped by stopsongstop.
            if (videoView.isPlaying()) {
                seekBar1.postDelayed(onEverySecond, 1000);
            } else {
                videoView.seekTo(0);
                videoView.start();
                seekBar1.postDelayed(onEverySecond, 1000);
            }
        }
    };

    /**
     * Shows EXTRA_LEVEL with a percent sign; the value defaults to 0 when the extra is absent.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context ctxt, Intent intent) {

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            txtbettry.setText(String.valueOf(level)+ "%");

        }
    };

    /**
     * Applies a drag fraction to the window brightness: the base is read once per gesture, the sum
     * is clamped to 0..1, and the overlay bar is sized to match.
     */
    private void onBrightnessSlide(float percent) {
        // screenBrightness is negative while the window follows the system setting, and such a
        // value or 0 becomes 0.5 as the starting point.
        if (mBrightness < 0) {
            mBrightness = getWindow().getAttributes().screenBrightness;
        }
        if (mBrightness <= 0.00f)
            mBrightness = 0.50f;
        if (mBrightness < 0.01f)
            mBrightness = 0.01f;

        volume_brightness_layout.setVisibility(View.VISIBLE);
        img_operation.setVisibility(View.VISIBLE);
        img_operation.setImageResource(R.drawable.brightness);

        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        // Example: a base of 0.5 and a fraction of 0.25 give 0.75; a fraction of 0.7 would give
        // 1.2, clamped to 1.0.
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.0f)
            lpa.screenBrightness = 0.0f;
        getWindow().setAttributes(lpa);

        ViewGroup.LayoutParams lp = operation_percent.getLayoutParams();
        // The filled bar is the full bar's height times the brightness; a 200 pixel bar at 0.75
        // becomes 150 pixels.
        lp.height = (int) (findViewById(R.id.operation_full).getLayoutParams().height * lpa.screenBrightness);
        operation_percent.setLayoutParams(lp);
    }

    /**
     * Applies a drag fraction to STREAM_MUSIC volume, scaled by the stream's maximum and added to
     * the volume read at the start of the gesture, then clamped to 0..max.
     */
    private void onVolumeSlide(float percent) {
        if (mVolume == -1) {
            mVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        if (mVolume < 0)
            mVolume = 0;

        volume_brightness_layout.setVisibility(View.VISIBLE);
        img_operation.setVisibility(View.VISIBLE);
        img_operation.setImageResource(R.drawable.volume);

        // Example: max 15, current 6, fraction 0.25 gives (int)3.75 + 6 = 9; a fraction of −0.5
        // gives −7 + 6 = −1, clamped to 0.
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;

        // Flag 0 sets the volume without asking the system to show its own volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        ViewGroup.LayoutParams lp = operation_percent.getLayoutParams();
        // Integer math multiplies before dividing so small indexes still get a height; a 200 pixel
        // bar at 9 of 15 is 200 × 9 / 15 = 120.
        lp.height = findViewById(R.id.operation_full).getLayoutParams().height * index / mMaxVolume;
        operation_percent.setLayoutParams(lp);
    }

    /**
     * Sizes the view from the display metrics: full width and full height, or full height minus
     * 500 pixels when Glob.rotationscreen is 1.
     */
    public void call() {

        if (Glob.rotationscreen == 1) {

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;

            // Example: a 1080 × 2340 display gives 1080 × 1840 in this branch.
            videoView.setFixedVideoSize(width, height - 500);
        } else {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;

            videoView.setFixedVideoSize(width, height);
        }
    }

    /**
     * Fixed sizes used by the zoom dialog: full width with a height of 500 pixels here, 800 and
     * 1500 in the next two methods.
     */
    public void fiftinecall() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int width = displaymetrics.widthPixels;

        videoView.setFixedVideoSize(width, 500);
    }

    public void seventiyfivecall() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        videoView.setFixedVideoSize(width, 800);
    }

    public void hadredcall() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        videoView.setFixedVideoSize(width, 1500);
    }


    /**
     * Loads the path at index i of SelectVideoActivity.videoUrls, updates the title and clears
     * Glob.stopsongstop so the progress loop continues.
     */
    private void playSong(int i) {

        // The index must be within videoUrls; callers pass currentIndex, currentIndex + 1 below
        // the last index, or a random index in range.
        String filepath = SelectVideoActivity.videoUrls.get(i);
        videoPlayerState.setFilename(filepath);
        videoView.setVideoPath(videoPlayerState.getFilename());
        File file = new File(filepath);
        txtsongname.setText(file.getName());
        // Clearing the value matters because a pause set it to 1, which would make the next tick
        // of the progress loop stop.
        Glob.stopsongstop = 0;
    }


    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The detector runs first so scroll and tap handling happen; its result is false here, so
        // execution continues below.
        if (gestureDetector.onTouchEvent(event))
            return true;

        int action = event.getAction();
        // Masking strips the pointer index bits so an ACTION_UP is recognised however the action
        // was encoded.
        int actionCode = action & MotionEvent.ACTION_MASK;
        // At the end of a touch the brightness and volume bases return to their -1 sentinels and
        // the overlay is hidden, so the next drag reads fresh values.
        if (actionCode == MotionEvent.ACTION_UP) {
            mVolume = -1;
            mBrightness = -1f;

            volume_brightness_layout.setVisibility(View.GONE);
            img_operation.setVisibility(View.GONE);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Builds the sleep-timer picker; showTime first fills currentTime and aTime with the present
     * hour and minute, and Save recomputes both before calc_time turns them into a delay.
     */
    public void clock_dialog() {
        clockdialog = new Dialog(VideoPlayActivity.this, R.style.TransparentBackground);
        clockdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        clockdialog.setContentView(R.layout.time_picker);

        timePicker1 = clockdialog.findViewById(R.id.timePicker1);

        save = clockdialog.findViewById(R.id.set_button);
        // get the current time
        calendar = Calendar.getInstance();


        showTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

        // click listener
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get the hour and minute
                int hour = timePicker1.getCurrentHour();
                int minute = timePicker1.getCurrentMinute();

                // showTime must run before calc_time because calc_time parses the currentTime and
                // aTime strings that showTime writes.
                showTime(hour, minute);
                calc_time(hour, minute);
            }
        });

        Window window = clockdialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        clockdialog.show();
    }

    /**
     * Offers five sizes; each option applies its size, closes the dialog and stores its position
     * so the matching marker is "on" the next time the dialog opens.
     */
    public void zoom_dialog() {
        final Dialog localDialog = new Dialog(this, R.style.TransparentBackground);
        localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        localDialog.setContentView(R.layout.zoom_dialog);

        LinearLayout size1 = localDialog.findViewById(R.id.size1);
        LinearLayout size2 = localDialog.findViewById(R.id.size2);
        LinearLayout size3 = localDialog.findViewById(R.id.size3);
        LinearLayout size4 = localDialog.findViewById(R.id.size4);
        LinearLayout size5 = localDialog.findViewById(R.id.size5);

        ImageView rb1 = localDialog.findViewById(R.id.rb1);
        ImageView rb2 = localDialog.findViewById(R.id.rb2);
        ImageView rb3 = localDialog.findViewById(R.id.rb3);
        ImageView rb4 = localDialog.findViewById(R.id.rb4);
        ImageView rb5 = localDialog.findViewById(R.id.rb5);

        size1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restores the screen-filling size through call(), copying
                // Glob.screenrotationobject into Glob.rotationscreen so call() picks the matching
                // height.
                if (Glob.screenrotationobject == 1) {
                    Glob.rotationscreen = 1;
                    call();
                    localDialog.dismiss();
                    zoominoutpostion = 0;
                } else {
                    Glob.rotationscreen = 0;
                    call();
                    localDialog.dismiss();
                    zoominoutpostion = 0;
                }

            }
        });

        size2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed 350 × 350 pixel size, independent of the display.
                videoView.setFixedVideoSize(350, 350);
                localDialog.dismiss();
                zoominoutpostion = 1;
            }
        });

        size3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fiftinecall();
                localDialog.dismiss();
                zoominoutpostion = 2;
            }
        });

        size4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seventiyfivecall();
                localDialog.dismiss();
                zoominoutpostion = 3;
            }
        });

        size5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hadredcall();
                localDialog.dismiss();
                zoominoutpostion = 4;
            }
        });

        // Exactly one marker image is set to "on", the one for the stored position; the five
        // checks are independent and only one can match.
        if (zoominoutpostion == 0) {
            rb1.setImageResource(R.drawable.on);
            rb2.setImageResource(R.drawable.off);
            rb3.setImageResource(R.drawable.off);
            rb4.setImageResource(R.drawable.off);
            rb5.setImageResource(R.drawable.off);
        }

        if (zoominoutpostion == 1) {
            rb1.setImageResource(R.drawable.off);
            rb2.setImageResource(R.drawable.on);
            rb3.setImageResource(R.drawable.off);
            rb4.setImageResource(R.drawable.off);
            rb5.setImageResource(R.drawable.off);

        }
        if (zoominoutpostion == 2) {
            rb1.setImageResource(R.drawable.off);
            rb2.setImageResource(R.drawable.off);
            rb3.setImageResource(R.drawable.on);
            rb4.setImageResource(R.drawable.off);
            rb5.setImageResource(R.drawable.off);
        }
        if (zoominoutpostion == 3) {
            rb1.setImageResource(R.drawable.off);
            rb2.setImageResource(R.drawable.off);
            rb3.setImageResource(R.drawable.off);
            rb4.setImageResource(R.drawable.on);
            rb5.setImageResource(R.drawable.off);
        }
        if (zoominoutpostion == 4) {
            rb1.setImageResource(R.drawable.off);
            rb2.setImageResource(R.drawable.off);
            rb3.setImageResource(R.drawable.off);
            rb4.setImageResource(R.drawable.off);
            rb5.setImageResource(R.drawable.on);
        }

        Window window = localDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        localDialog.show();

    }

    /**
     * Builds the equalizer dialog. The Equalizer and BassBoost are created on the first opening,
     * both with priority 0, and kept for later ones.
     */
    public void equilizer_dialog() {
        // A new dialog and new views are built on every opening, so the slider, checkbox and
        // bass-boost fields always point at the latest dialog's views.
        final Dialog localDialog = new Dialog(VideoPlayActivity.this, R.style.TransparentBackground);
        localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        localDialog.setContentView(R.layout.equizer);

        enabled = localDialog.findViewById(R.id.enabled);
        enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The checkbox turns the whole equalizer on or off; updateUI sets its initial
                // state from eq.getEnabled.
                eq.setEnabled(isChecked);
            }
        });

        flat = localDialog.findViewById(R.id.flat);
        flat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setFlat();
            }
        });

        bass_boost = localDialog.findViewById(R.id.bass_boost);
        bass_boost.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromTouch) {
                        // A progress of 0 disables bass boost, and any higher value enables it
                        // with that progress as the strength.
                        bb.setEnabled(progress > 0);
                        bb.setStrength((short) progress);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
        bass_boost_label = localDialog.findViewById(R.id.bass_boost_label);

    /* Sliders */
        sliders[0] = localDialog.findViewById(R.id.slider_1);
        // Slots 0 to 7 are filled in order so slot i is the slider for band i.
        slider_labels[0] = localDialog.findViewById(R.id.slider_label_1);
        sliders[1] = localDialog.findViewById(R.id.slider_2);
        slider_labels[1] = localDialog.findViewById(R.id.slider_label_2);
        sliders[2] = localDialog.findViewById(R.id.slider_3);
        slider_labels[2] = localDialog.findViewById(R.id.slider_label_3);
        sliders[3] = localDialog.findViewById(R.id.slider_4);
        slider_labels[3] = localDialog.findViewById(R.id.slider_label_4);
        sliders[4] = localDialog.findViewById(R.id.slider_5);
        slider_labels[4] = localDialog.findViewById(R.id.slider_label_5);
        sliders[5] = localDialog.findViewById(R.id.slider_6);
        slider_labels[5] = localDialog.findViewById(R.id.slider_label_6);
        sliders[6] = localDialog.findViewById(R.id.slider_7);
        slider_labels[6] = localDialog.findViewById(R.id.slider_label_7);
        sliders[7] = localDialog.findViewById(R.id.slider_8);
        slider_labels[7] = localDialog.findViewById(R.id.slider_label_8);

        if (eq == null) eq = new Equalizer(0, 0); // Using the default audio session
        if (eq != null) {
            eq.setEnabled(true);

            // Bands are read each time the dialog opens, which also refreshes min_level and
            // max_level used by the slider listeners and updateSliders.
            num_sliders = eq.getNumberOfBands();

            short[] levelRange = eq.getBandLevelRange();
            min_level = levelRange[0];
            max_level = levelRange[1];

            for (int i = 0; i < num_sliders; i++) {
                // Devices with more than MAX_SLIDERS bands only get controls for the first eight.
                if (i >= MAX_SLIDERS) break;

                int[] range = eq.getBandFreqRange((short) i);

                // Removing every "Hz" and appending one gives a single unit: a band of 7,000,000
                // to 20,000,000 mHz gives "7kHz-20kHz", then "7k-20k", then "7k-20kHz".
                slider_labels[i].setText(formatBandLabel(range).replace("Hz", "")+"Hz");
                sliders[i].setOnSeekBarChangeListener(

                        new SeekBar.OnSeekBarChangeListener() {
                            public void onProgressChanged(SeekBar seekBar,
                                                          int progress, boolean fromTouch) {
                                // Maps progress 0..100 linearly onto the band range of the
                                // slider's own band. With a range of -1500..1500, progress 75
                                // gives -1500 + 3000 × 75 / 100 = 750.
                                int level = min_level +
                                        ((max_level - min_level) * progress / 100);

                                // Finds which band this listener belongs to by comparing the
                                // SeekBar against the slots, since the listener object itself
                                // stores no band index.
                                for (int j = 0; j < num_sliders; j++) {
                                    if (sliders[j] == seekBar) eq.setBandLevel((short) j, (short) level);
                                }
                            }

                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }
                        });
            }
        }

        // Hides the unused slots; with 5 bands, slots 5, 6 and 7 are hidden.
        for (int i = num_sliders; i < MAX_SLIDERS; i++) {
            sliders[i].setVisibility(View.GONE);
            slider_labels[i].setVisibility(View.GONE);
        }

        // The BassBoost is created once and reused across openings, like the Equalizer.
        if (bb == null) bb = new BassBoost(0, 0);
        if (bb == null) {
            bass_boost.setVisibility(View.GONE);
            bass_boost_label.setVisibility(View.GONE);
        }

        // Fills the controls from the effects' current state; setProgress calls the listeners just
        // attached, so the read values are written back to the effects.
        updateUI();

        Window window = localDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        localDialog.show();
    }

    /**
     * Joins the lower and upper band frequencies, each given in millihertz, with a hyphen.
     */
    public String formatBandLabel(int[] band) {
        return milliHzToString(band[0]) +
                "-" + milliHzToString(band[1]);
    }

    /**
     * Integer division truncates: 60,000 mHz gives "60Hz", 1,500,000 gives "1kHz", and anything
     * under 1000 gives an empty string.
     */
    public String milliHzToString(int milliHz) {
        if (milliHz < 1000) return "";
        else if (milliHz < 1000000) return (milliHz / 1000) + "Hz";
        else return (milliHz / 1000000) + "kHz";
    }

    /**
     * Sets every band to level 0, disables bass boost with strength 0, and then refreshes the
     * sliders to match.
     */
    public void setFlat() {
        if (eq != null) {
            for (int i = 0; i < num_sliders; i++) eq.setBandLevel((short) i, (short) 0);
        }
        if (bb != null) {
            bb.setEnabled(false);
            bb.setStrength((short) 0);
        }

        updateUI();
    }

    public void updateSliders() {
        for (int i = 0; i < num_sliders; i++) {
            short level = 0;
            if (eq != null) level = eq.getBandLevel((short) i);
            // Maps a band level to progress around a midpoint of 50; with a range of −1500 to
            // 1500, level 0 gives 50 and level 750 gives 75000 / 3000 + 50 = 75.
            int progress = (level * 100) / (max_level - min_level) + 50;
            sliders[i].setProgress(progress);
            Log.e("Seekbar Progress ::", String.valueOf(progress));
        }
    }

    public void updateBassBoost() {
        if (bb != null) {
            // getRoundedStrength gives the strength the effect actually applies, which becomes the
            // bass slider's position.
            short strength = bb.getRoundedStrength();
            bass_boost.setProgress(strength);
        } else {
            bass_boost.setProgress(0);
        }
    }

    /**
     * Refreshes band sliders, bass slider and checkbox in that order; it expects eq to exist,
     * which equilizer_dialog ensures before calling it.
     */
    public void updateUI() {
        updateSliders();
        updateBassBoost();
        enabled.setChecked(eq.getEnabled());
    }

    /**
     * Converts a 24-hour time to a 12-hour string with marker into aTime, and takes the present
     * time into currentTime in the same "hh:mm:ss a" pattern.
     */
    public void showTime(int hour, int min) {
        currentTime = new SimpleDateFormat("hh:mm:ss a").format(System.currentTimeMillis());

        // If the locale's AM/PM markers contain a dot, the dotted markers are used so aTime parses
        // with the same pattern as currentTime.
        if (currentTime.contains(".")) {


            // Hour 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 lose 12 and become PM, and 1 to 11
            // stay AM; 22:05 gives hour 10 with PM.
            if (hour == 0) {

                hour += 12;

                format = "a.m.";
            } else if (hour == 12) {

                format = "p.m.";

            } else if (hour > 12) {

                hour -= 12;

                format = "p.m.";

            } else {

                format = "a.m.";
            }

        } else {


            if (hour == 0) {

                hour += 12;

                format = "AM";
            } else if (hour == 12) {

                format = "PM";

            } else if (hour > 12) {

                hour -= 12;

                format = "PM";

            } else {

                format = "AM";
            }

        }

        // Minutes are not zero-padded, so 22:05 gives "10:5:0 PM"; parsing still reads the
        // numbers.
        aTime = hour + ":" + min + ":" + second + " " + format;
    }

    /**
     * Turns the gap from currentTime to aTime into a millisecond delay in count, closes the picker
     * and schedules the finish; a parse failure prints the trace and schedules nothing.
     */
    private void calc_time(int hour, int min) {

        try {
            SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");
            // Neither string carries a date, so both parse to the same day and only the time of
            // day counts. For example, 10:00:00 PM now and 10:30 PM chosen gives 1,800,000 ms. A
            // time earlier than now is tomorrow's, a day later. A gap under a day is at most
            // 86,400,000 ms, which fits the int count.
            Date d1 = format.parse(currentTime);
            Date d2 = format.parse(aTime);


            //in milliseconds
            long diff = d2.getTime() - d1.getTime();
            // Adding one day turns a chosen time earlier than now into the same time tomorrow;
            // 11:00 PM now and 1:00 AM chosen gives −79,200,000 + 86,400,000 = 7,200,000 ms.
            if (diff < 0) diff += 24 * 60 * 60 * 1000;

            Log.e("time", String.valueOf(diff));

            count = (int) diff;
            // The picker is closed only after a delay has been computed successfully.
            clockdialog.dismiss();
            sleepy();

        } catch (ParseException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Pads a non-negative value to two digits: 7 gives "07" and 12 gives "12".
     */
    private static String utilTime(int value) {

        if (value < 10)
            return "0" + String.valueOf(value);
        else
            return String.valueOf(value);

    }

    /**
     * The pending sleep-timer action, kept so the clock button can remove it from the handler.
     */
    Runnable runnable;

    /**
     * Posts a runnable that finishes this activity after count milliseconds, replacing the
     * reference in runnable.
     */
    private void sleepy() {

        try {
            runnable = new Runnable() {
                public void run() {
                    finish();
                }

            };
            handler.postDelayed(runnable, count);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The latest request and interstitial, rebuilt by LoadAd each time it runs.
     */
    AdRequest interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;

    @Override
    protected void onResume() {
        super.onResume();
        // Ad loading is attempted on every resume, so a fresh interstitial is built each time the
        // activity comes back to the front.
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        // Stops the progress loop and releases the battery receiver and the audio effects.
        seekBar1.removeCallbacks(onEverySecond);
        unregisterReceiver(mBatInfoReceiver);
        if (eq != null) eq.release();
        if (bb != null) bb.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; afterwards, either the loaded interstitial is
        // shown or finish() is called.
        super.onBackPressed();
        // The REMOVE_ADS flag skips the interstitial and finishes directly.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Loads an ad only when ads are on and the device is online; a user flagged EEA_USER without
     * ADS_CONSENT_SET goes through the consent process instead of loading.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (NewsMarathonClass.isOnline(VideoPlayActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (!FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        // Passes both this activity and the static instance field to the consent
                        // process.
                        NewsMarathonClass.DoConsentProcess(VideoPlayActivity.this, video_play_activity);
                    } else {
                        LoadAd();
                    }
                } else {
                    LoadAd();
                }
            }
        }
    }

    private void LoadAd() {
        Bundle extras = new Bundle();
        // The npa extra set to "1" asks AdMob for non-personalized ads; it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
            interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            interstitial_adRequest = new AdRequest.Builder().build();
        }

        // A new InterstitialAd object is made per load, so ShowInterstitialAd sees only the latest
        // one.
        ad_mob_interstitial = new InterstitialAd(VideoPlayActivity.this);
        ad_mob_interstitial.setAdUnitId(NewsMarathonHelper.ad_mob_interstitial_id);
        ad_mob_interstitial.loadAd(interstitial_adRequest);
        ad_mob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            // Closing the ad finishes the activity, completing the back action that showed it.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                BackScreen();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }
        });
    }

    /**
     * Shows the interstitial only if it has finished loading; with no ad object or an unloaded one
     * it finishes at once.
     */
    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Single exit point used after back handling and ads; it only calls finish().
     */
    private void BackScreen() {
        finish();
    }

}
