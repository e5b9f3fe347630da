/*
 * Drives the app's start screen, where three buttons open the home screen, the info screen, or a
 * Google Play purchase that removes ads. The purchase result is stored as the FastSave flag
 * REMOVE_ADS, and every later step reads it. While it is false, onCreate schedules daily
 * broadcasts at 9:00 and 18:00. On each resume the screen either loads a native ad, after the EEA
 * consent check, or hides the ad areas, and onBackPressed picks between the exit screen and an
 * exit dialog. The static NewsMarathonHelper.is_ad_closed flag is set on back press and cleared by
 * the permission callbacks, so the next onResume asks for runtime permissions on Android M and
 * above.
 */
package com.garnoro.video_player;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.garnoro.video_player.firebase.EveningReceiver;
import com.garnoro.video_player.firebase.MorningReceiver;
import com.garnoro.video_player.inapp.IabHelper;
import com.garnoro.video_player.inapp.IabResult;
import com.garnoro.video_player.inapp.Purchase;

import java.util.ArrayList;
import java.util.Calendar;

import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends AppCompatActivity {

    // Build-in actionbar...
    ActionBar actionBar;
    /**
     * Custom title view inside the toolbar; the built-in action bar title is switched off so only
     * this one shows.
     */
    TextView txt_actionTitle;

    Animation objAnimation;

    Typeface app_font_type;

    Button btn_start;
    Button btn_info;
    Button btn_ad_free;

    /**
     * Request code given to launchPurchaseFlow; onActivityResult hands every result to buyHelper,
     * which picks out the one carrying this code.
     */
    protected static final int BUY_REQUEST_CODE = 10001;
    /**
     * Created and set up in onCreate; it starts purchases from the ad-free button and receives
     * their results through onActivityResult.
     */
    private IabHelper buyHelper;

    RelativeLayout rel_native_ad;
    RelativeLayout rel_static_ads;
    AdRequest native_ad_request;

    /**
     * Static handle to the current instance, set in onCreate and passed to the NewsMarathonClass
     * consent and exit dialog helpers.
     */
    public static Activity start_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Loaded first because setUpActionbar and all three buttons apply this font.
        app_font_type = Typeface.createFromAsset(getAssets(), NewsMarathonHelper.app_font_path);

        // Build-in actionbar
        setUpActionbar();

        objAnimation = AnimationUtils.loadAnimation(this,R.anim.viewpush);

        // Assigned in onCreate so it is set before onResume and onBackPressed pass it on.
        start_activity = this;

        MyExitView.init(this);

        buyHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // Setup runs asynchronously and the listener only logs the outcome, so the ad-free button
        // stays clickable whether or not setup succeeded.
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e("InApp", "Failed: " + result);
                } else {
                    Log.e("InApp", "In-app set up OK");
                }
            }
        });

        btn_start = findViewById(R.id.btn_start);
        btn_start.setTypeface(app_font_type);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeScreen();
            }
        });

        btn_info = findViewById(R.id.btn_info);
        btn_info.setTypeface(app_font_type);
        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoScreen();
            }
        });

        btn_ad_free = findViewById(R.id.btn_ad_free);
        btn_ad_free.setTypeface(app_font_type);
        btn_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InAppProductProcess(NewsMarathonHelper.remove_ads_sku);
            }
        });

        // Reminder alarms are scheduled only while ads have not been removed; since each call
        // reuses the same PendingIntent, running onCreate again replaces the alarms instead of
        // adding more.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            MorningTask();
            EveningTask();
        }
    }

    /**
     * Any exception here, such as a missing toolbar view, is only logged, leaving the screen
     * without the custom title.
     */
    private void setUpActionbar() {
        try{
            Toolbar toolbar=findViewById(R.id.toolbar);
            txt_actionTitle=findViewById(R.id.toolbar_title);
            txt_actionTitle.setTypeface(app_font_type);
            txt_actionTitle.setText("HD Video Player");

            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void HomeScreen()
    {
        startActivity(new Intent(StartActivity.this,HomeActivity.class));
    }

    private void InfoScreen()
    {
        startActivity(new Intent(StartActivity.this,InfoActivity.class));
    }

    /**
     * The purchase result comes back through onActivityResult, which routes it to buyHelper, and
     * buyHelper then calls the listener below; the last argument is an empty extra-data string.
     */
    private void InAppProductProcess(String productId)
    {
        buyHelper.launchPurchaseFlow(this, productId, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                try {
                    // On success the ad areas and the button are hidden at once, and the stored
                    // flag makes onResume and onBackPressed skip ads from then on.
                    if (result.isSuccess()) {
                        NewsMarathonClass.ShowSuccessToast(StartActivity.this, "Ads removed successfully.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                        rel_native_ad = findViewById(R.id.ad_layout);
                        rel_native_ad.setVisibility(View.GONE);

                        rel_static_ads = findViewById(R.id.static_layout);
                        rel_static_ads.setVisibility(View.GONE);

                        btn_ad_free.setVisibility(View.GONE);
                    } else if (result.getResponse() == 7) { // item already owned
                        NewsMarathonClass.ShowSuccessToast(StartActivity.this, "Item already purchased.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                        rel_native_ad = findViewById(R.id.ad_layout);
                        rel_native_ad.setVisibility(View.GONE);

                        rel_static_ads = findViewById(R.id.static_layout);
                        rel_static_ads.setVisibility(View.GONE);

                        btn_ad_free.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try{
            // Without a helper there is no purchase to finish, so the result is ignored.
            if (buyHelper == null)
            {
                return;
            }
            // handleActivityResult returns false for results that are not purchase results.
            if (!buyHelper.handleActivityResult(requestCode, resultCode, data))
            {
                super.onActivityResult(requestCode,resultCode,data);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Schedules a broadcast to MorningReceiver that repeats daily from the next 9:00 local time.
     */
    public void MorningTask()
    {
        //Checking Date and Time
        Calendar alarmStartTime = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        alarmStartTime.set(Calendar.HOUR_OF_DAY, 9);
        alarmStartTime.set(Calendar.MINUTE, 0);
        alarmStartTime.set(Calendar.SECOND, 0);
        alarmStartTime.set(Calendar.MILLISECOND, 0);

        // Example: at 14:30 today's 9:00 has passed, so the first alarm moves to 9:00 tomorrow; at
        // 8:00 it fires today.
        if (now.after(alarmStartTime)) {
            alarmStartTime.add(Calendar.DATE, 1);
        }
        Intent intent = new Intent(this,MorningReceiver.class);
        // FLAG_UPDATE_CURRENT with a fixed request code means each call gets the same
        // PendingIntent, so the alarm is replaced rather than doubled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);  //start broadcast
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at wall-clock time; from API 19 onward setRepeating alarms
        // may be delivered inexactly.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }

    /**
     * Same scheduling as MorningTask, but at 18:00 and aimed at EveningReceiver.
     */
    public void EveningTask()
    {
        //Checking Date and Time
        Calendar alarmStartTime = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        alarmStartTime.set(Calendar.HOUR_OF_DAY, 18);
        alarmStartTime.set(Calendar.MINUTE, 0);
        alarmStartTime.set(Calendar.SECOND, 0);
        alarmStartTime.set(Calendar.MILLISECOND, 0);

        // Example: at 19:00 the first alarm moves to 18:00 tomorrow; at 17:00 it fires today.
        if (now.after(alarmStartTime)) {
            alarmStartTime.add(Calendar.DATE, 1);
        }
        Intent intent = new Intent(this,EveningReceiver.class);
        // The request code matches the morning one, but the intents name different receiver
        // classes, so the two PendingIntents and alarms stay separate.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);  //start broadcast
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // True only after a back press and until a permission callback clears it.
        if (NewsMarathonHelper.is_ad_closed)
        {
            Log.e("onResume:","Ask for permissions!");

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                CheckPermission();
            }
        }
        else
        {
            Log.e("onResume:","Don't ask for permissions!");
        }

        // Runs on every resume, so the ad decision and any ad load happen again each time the
        // screen returns.
        AdMobConsent();
    }

    /**
     * Ads removed or device offline: hides the ad layout, the static layout and the ad-free
     * button. EEA user without stored consent: starts the consent process. Otherwise: loads a
     * native ad.
     */
    private void AdMobConsent(){

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            if (NewsMarathonClass.isOnline(this))
            {
                if (FastSave.getInstance().getBoolean("EEA_USER")){

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                    {
                        LoadUnifiedNativeAd();
                    }
                    else
                    {
                        NewsMarathonClass.DoConsentProcess(this,start_activity);
                    }

                }else {
                    // Do not show consent dialog. Load Native Ad...
                    LoadUnifiedNativeAd();
                }
            }
            else
            {
                // Offline, the ad-free button is hidden too, so the purchase is not offered
                // without a connection.
                rel_native_ad = findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);

                rel_static_ads = findViewById(R.id.static_layout);
                rel_static_ads.setVisibility(View.GONE);

                btn_ad_free.setVisibility(View.GONE);
            }
        }
        else
        {
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);

            rel_static_ads = findViewById(R.id.static_layout);
            rel_static_ads.setVisibility(View.GONE);

            btn_ad_free.setVisibility(View.GONE);
        }
    }

    /**
     * On load, the ad is inflated from native_ad_unified, filled, and put into native_ad_layout;
     * on failure it only logs, and the frame keeps whatever it held.
     */
    private void LoadUnifiedNativeAd()
    {
        AdLoader.Builder builder = new AdLoader.Builder(this,NewsMarathonHelper.ad_mob_native_ad_id);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);

                PopulateUnifiedNativeAdView(unifiedNativeAd,adView);

                // Clearing first keeps ads loaded on repeated resumes from piling up in the frame.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:","Failed to load native ad!");
            }
        }).build();

        Bundle extras = new Bundle();
        // Bundle holding the AdMob npa extra, attached only when SHOW_NON_PERSONALIZE_ADS is set,
        // to request non-personalized ads.
        extras.putString("npa", "1");

        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
        {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else
        {
            native_ad_request = new AdRequest.Builder().build();
        }

        adLoader.loadAd(native_ad_request);
    }

    /**
     * Registers each asset view with the ad view so the SDK can track them, fills the text, and
     * hides optional assets whose values are null.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {

        unifiedNativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View adAppIcon = adView.findViewById(R.id.ad_app_icon);
        View adHeadline = adView.findViewById(R.id.ad_headline);
        View adBody = adView.findViewById(R.id.ad_body);
        View adStars = adView.findViewById(R.id.ad_stars);
        View adPrice = adView.findViewById(R.id.ad_price);
        View adStore = adView.findViewById(R.id.ad_store);
        View adAdvertiser = adView.findViewById(R.id.ad_advertiser);
        View adCallToAction = adView.findViewById(R.id.ad_call_to_action);

        // Register the view used for each individual asset.
        adView.setIconView(adAppIcon);
        adView.setHeadlineView(adHeadline);
        adView.setBodyView(adBody);
        adView.setStarRatingView(adStars);
        adView.setPriceView(adPrice);
        adView.setStoreView(adStore);
        adView.setAdvertiserView(adAdvertiser);
        adView.setCallToActionView(adCallToAction);

        MediaView adMediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(adMediaView);
        ImageView adImage = adView.findViewById(R.id.ad_image);
        // Video and images go to the media view, so the separate image view is always hidden.
        adImage.setVisibility(View.GONE);

        ((TextView) adHeadline).setText(unifiedNativeAd.getHeadline());
        ((TextView) adBody).setText(unifiedNativeAd.getBody());
        ((TextView) adCallToAction).setText(unifiedNativeAd.getCallToAction());

        if (unifiedNativeAd.getIcon() == null) {
            adAppIcon.setVisibility(View.GONE);
        } else {
            ((ImageView) adAppIcon).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adAppIcon.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            adPrice.setVisibility(View.INVISIBLE);
        } else {
            adPrice.setVisibility(View.VISIBLE);
            ((TextView) adPrice).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            adStore.setVisibility(View.INVISIBLE);
        } else {
            adStore.setVisibility(View.VISIBLE);
            ((TextView) adStore).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adStars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adStars).setRating(unifiedNativeAd.getStarRating().floatValue());
            adStars.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            adAdvertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adAdvertiser).setText(unifiedNativeAd.getAdvertiser());
            adAdvertiser.setVisibility(View.VISIBLE);
        }

        // These fixed settings override the null checks above: body, store and price always end
        // hidden, while stars and advertiser always end visible.
        adBody.setVisibility(View.GONE);

        adStars.setVisibility(View.VISIBLE);
        adAdvertiser.setVisibility(View.VISIBLE);

        adStore.setVisibility(View.GONE);
        adPrice.setVisibility(View.GONE);

        // Assign native ad object to the native view.
        adView.setNativeAd(unifiedNativeAd);
    }

    @Override
    public void onBackPressed() {

        boolean remove_ad = FastSave.getInstance().getBoolean("REMOVE_ADS");

        if (!remove_ad)
        {
            if (NewsMarathonClass.isOnline(this))
            {
                MyExitView.OpenExitScreen(remove_ad,FastSave.getInstance().getBoolean("EEA_USER"),FastSave.getInstance().getBoolean("ADS_CONSENT_SET"),FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"),NewsMarathonHelper.ad_mob_native_ad_id);
            }
            else
            {
                NewsMarathonClass.ExitDialog(this,start_activity);
            }
        }
        else
        {
            NewsMarathonClass.ExitDialog(this,start_activity);
        }

        // Set on every back press, so the next onResume asks for permissions.
        NewsMarathonHelper.is_ad_closed = true;
    }

    /**
     * Both callbacks clear is_ad_closed, so one back press leads to one request, whatever the
     * answer.
     */
    private void CheckPermission() {
        TedPermission.with(this)
                .setPermissions("android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_SETTINGS","android.permission.CHANGE_CONFIGURATION","android.permission.MODIFY_AUDIO_SETTINGS")
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Log.e("Permission:","Permission Granted!");

                        NewsMarathonHelper.is_ad_closed = false;
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Log.e("Permission:","Permission Denied!");

                        NewsMarathonHelper.is_ad_closed = false;
                    }
                })
                .check();
    }
}
