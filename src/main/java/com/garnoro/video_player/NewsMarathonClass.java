/*
 * Static helpers with no state of their own, which the activities call with their own Context.
 * Each of the two dialogs returns as soon as it is shown, and its button listeners act later.
 * DoConsentProcess writes its answer through FastSave, which must already be set up.
 * VideoPlayerApp does that when the process starts.
 */
package com.garnoro.video_player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Toast, network check and the two questions (exit, ad consent) the activities share.
 */
public class NewsMarathonClass {

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isOnline(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // comes first and isOnline then returns false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The dialog is built with context, and only activity is finished on yes. On either button the
     * dialog closes.
     */
    public static void ExitDialog(Context context, final Activity activity) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.exit_question)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Asks whether ads may be personalised. The answer is stored, so the ad requests that follow
     * carry the "npa" extra after a no.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.consent_question)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored flag is the opposite of the answer: yes to personalised ads
                        // stores non_personalized as false, and no stores true.
                        SaveConsent(false);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(true);
                    }
                })
                .show();
    }

    private static void SaveConsent(boolean non_personalized) {
        // ADS_CONSENT_SET records that the question was answered either way. Dismissing the dialog
        // without pressing a button stores nothing at all.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalized);
    }
}
