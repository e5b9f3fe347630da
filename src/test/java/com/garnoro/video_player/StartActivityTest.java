/*
 * Robolectric tests launch StartActivity with its launcher intent and check the start screen's
 * text and font, the moves to HomeActivity and InfoActivity, the remove-ads purchase, the daily
 * reminder alarms and their notifications, the native ad online and offline, the consent dialog,
 * the exit dialogs on back and the permission check on the next resume. Each test builds its own
 * activity through launch(). The FastSave, IabHelper, AdLoader, TedPermission and MyExitView
 * classes shown here answer at once, so each outcome can be asserted right after a click or a
 * lifecycle call. Tests steer the network state through the ConnectivityManager shadow and billing
 * answers through IabHelper.setResponseForTest, always before the launch or click they affect.
 */
package com.garnoro.video_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garnoro.video_player.firebase.EveningReceiver;
import com.garnoro.video_player.firebase.MorningReceiver;
import com.garnoro.video_player.inapp.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * The application context from Robolectric, used to reach the system services whose shadows
     * the tests steer or inspect, and to read string resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // is_ad_closed is static, so a back press in an earlier test would leave it true; clearing
        // it here means a true seen after onBackPressed comes from this test's own press.
        NewsMarathonHelper.is_ad_closed = false;
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the views, the ad frame and
     * the alarms are in place when this returns.
     */
    private ActivityController<StartActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(StartActivity.class, intent).setup();
    }

    /**
     * Clearing the active network makes the ConnectivityManager report no connection; tests call
     * launch() after this, so the new activity starts offline.
     */
    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Idling the main looper runs the work posted by the click, such as dismissing the dialog or
     * finishing the activity, before the test asserts.
     */
    private void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getInstance returns whatever FastSave.init last stored, so this needs init to have run
     * first; a key never saved reads false.
     */
    private boolean saved(String key) {
        return FastSave.getInstance().getBoolean(key);
    }

    @Test
    public void screenOpensWithTitleButtonsAndFont() {
        StartActivity activity = launch().get();
        assertEquals("HD Video Player", activity.txt_actionTitle.getText().toString());
        assertEquals("Start", activity.btn_start.getText().toString());
        assertEquals("Info", activity.btn_info.getText().toString());
        assertEquals("Remove ads", activity.btn_ad_free.getText().toString());
        assertNotNull(activity.app_font_type);
        // The font must be one loaded by the activity, not the default, and the Start button must
        // hold that same object.
        assertNotEquals(Typeface.DEFAULT, activity.app_font_type);
        assertEquals(activity.app_font_type, activity.btn_start.getTypeface());
    }

    @Test
    public void startOpensHomeAndInfoOpensInfoScreen() {
        StartActivity activity = launch().get();
        activity.btn_start.performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // getNextStartedActivity pops started intents in order, so the next call sees the Info
        // intent, not the Home one again.
        activity.btn_info.performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        InfoActivity infoActivity = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        // The first child of the content root is expected to be the Info screen's title TextView.
        ViewGroup root = (ViewGroup) ((ViewGroup) infoActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("HD Video Player", ((TextView) root.getChildAt(0)).getText().toString());
    }

    /**
     * Shared by both paying paths: only the toast text differs, while the saved flag, both ad
     * containers and the button must all be gone.
     */
    private void assertAdsRemoved(StartActivity activity, String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(saved("REMOVE_ADS"));
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.static_layout).getVisibility());
        assertEquals(View.GONE, activity.btn_ad_free.getVisibility());
    }

    @Test
    public void removeAdsUnpaidKeepsAdsPaidAndOwnedRemoveThem() {
        StartActivity activity = launch().get();
        // With no setResponseForTest call the helper answers USER_CANCELED (1), so this click must
        // leave the flag unset and the ads and button visible.
        activity.btn_ad_free.performClick();
        assertFalse(saved("REMOVE_ADS"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.btn_ad_free.getVisibility());

        // Response 0 makes isSuccess true and hands the listener a Purchase for the SKU; the
        // helper falls back to USER_CANCELED after this one flow.
        IabHelper.setResponseForTest(0);
        activity.btn_ad_free.performClick();
        assertAdsRemoved(activity, "Ads removed successfully.");

        // Clearing the flag before relaunching gives a screen that starts with ads shown, so the
        // second path hides them itself.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        activity = launch().get();
        // Response 7 is not 0, so isSuccess is false and the listener gets a null Purchase, yet
        // the test expects the same removal with its own toast.
        IabHelper.setResponseForTest(7);
        activity.btn_ad_free.performClick();
        assertAdsRemoved(activity, "Item already purchased.");
    }

    @Test
    public void remindersAreSetAtNineAndEighteenUnlessAdsRemoved() {
        // Both launches schedule on the one application AlarmManager, so the list is still empty
        // after the first launch only if that launch scheduled nothing.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        launch();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        launch();
        List<String> set = new ArrayList<>();
        // Each alarm becomes "hour:minute receiver", e.g. a trigger at 09:00 for
        // com.garnoro.video_player.firebase.MorningReceiver gives "9:0 .firebase.MorningReceiver",
        // since minutes are not padded and getShortClassName swaps the package prefix for a dot.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            set.add(time.get(Calendar.HOUR_OF_DAY) + ":" + time.get(Calendar.MINUTE) + " "
                    + shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
        }
        // Exactly two entries, so a repeated schedule of either reminder fails here even with the
        // right times.
        assertEquals(2, set.size());
        assertTrue(set.contains("9:0 .firebase.MorningReceiver"));
        assertTrue(set.contains("18:0 .firebase.EveningReceiver"));
    }

    @Test
    public void remindersPostTheirTextAndOpenTheStartScreen() {
        // The receivers are called directly with an empty intent, as the alarms would call them;
        // their notifications land in the NotificationManager shadow.
        new MorningReceiver().onReceive(app, new Intent());
        new EveningReceiver().onReceive(app, new Intent());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            texts.add(shadowOf(notification).getContentText().toString());
            // The channel must exist, because from Android 8 on a notification posted to an
            // unknown channel is not shown.
            assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
            assertEquals(StartActivity.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(texts.contains(app.getString(R.string.morning_reminder)));
        assertTrue(texts.contains(app.getString(R.string.evening_reminder)));
    }

    @Test
    public void nativeAdIsFilledOnlineAndHiddenOffline() {
        StartActivity activity = launch().get();
        FrameLayout frame = activity.findViewById(R.id.native_ad_layout);
        // Online, the frame holds a single inflated ad view whose headline and button text come
        // from the loaded ad, so neither may be empty.
        assertEquals(1, frame.getChildCount());
        assertFalse(((TextView) frame.findViewById(R.id.ad_headline)).getText().toString().isEmpty());
        assertFalse(((Button) frame.findViewById(R.id.ad_call_to_action)).getText().toString().isEmpty());

        goOffline();
        activity = launch().get();
        // After the relaunch offline, nothing is added to the frame, and both ad containers and
        // the remove-ads button are hidden.
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.native_ad_layout)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.static_layout).getVisibility());
        assertEquals(View.GONE, activity.btn_ad_free.getVisibility());
    }

    @Test
    public void eeaUserIsAskedForConsentBeforeTheAd() {
        // Saved before launch so the activity finds an EEA user with no consent answer yet; the ad
        // frame must then stay empty.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        ActivityController<StartActivity> controller = launch();
        FrameLayout frame = controller.get().findViewById(R.id.native_ad_layout);
        assertEquals(0, frame.getChildCount());

        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.consent_question), shadowOf(consent).getMessage().toString());
        // The negative button must store both flags: the consent question is answered, and only
        // non-personalized ads may be shown.
        answer(consent, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(saved("ADS_CONSENT_SET"));
        assertTrue(saved("SHOW_NON_PERSONALIZE_ADS"));

        // The ad is filled only on a later resume, so pause().resume() comes before the check; the
        // frame found earlier still counts because the activity is the same.
        controller.pause().resume();
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void backOnlineOpensExitScreenWhoseYesFinishes() {
        StartActivity activity = launch().get();
        activity.onBackPressed();
        assertTrue(NewsMarathonHelper.is_ad_closed);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // Online, back must open MyExitView's screen, whose message differs from
        // R.string.exit_question, which tells it apart from the offline exit dialog.
        assertNotEquals(app.getString(R.string.exit_question), shadowOf(exit).getMessage().toString());
        answer(exit, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOfflineAsksExitDialogNoStaysYesFinishes() {
        goOffline();
        StartActivity activity = launch().get();
        activity.onBackPressed();
        assertTrue(NewsMarathonHelper.is_ad_closed);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.exit_question), shadowOf(exit).getMessage().toString());
        // No closes the dialog and keeps the activity running, so a second back must show a new
        // dialog whose Yes then finishes it.
        answer(exit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        answer(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextResumeChecksPermissionsDeniedThenGranted() {
        ActivityController<StartActivity> controller = launch();
        // The back press sets is_ad_closed; the next resume must clear it and run the permission
        // check, whose answer is logged under the tag Permission:.
        controller.get().onBackPressed();
        controller.pause().resume();
        assertFalse(NewsMarathonHelper.is_ad_closed);
        assertEquals("Permission Denied!", lastPermissionLog());

        // The test expects the check to pass once these five are granted, so the granted message
        // must be the newest log entry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_SETTINGS",
                "android.permission.CHANGE_CONFIGURATION", "android.permission.MODIFY_AUDIO_SETTINGS");
        controller.get().onBackPressed();
        controller.pause().resume();
        assertFalse(NewsMarathonHelper.is_ad_closed);
        assertEquals("Permission Granted!", lastPermissionLog());
    }

    /**
     * Reads the newest message logged under the tag Permission:; if none was logged, logs.size() -
     * 1 is -1 and get throws.
     */
    private String lastPermissionLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Permission:");
        return logs.get(logs.size() - 1).msg;
    }
}
