// Stand-in for the Play billing helper (a billing service, not served): every purchase answers
// unpaid; only a test's own call to setResponseForTest makes the next flow answer otherwise.
package com.garnoro.video_player.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private static final int USER_CANCELED = 1;
    private static int next_response = USER_CANCELED;
    private int flow_request_code = -1;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public static void setResponseForTest(int response) {
        next_response = response;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        flow_request_code = requestCode;
        int response = next_response;
        next_response = USER_CANCELED;
        // The listener is called at once, unlike the Play billing helper, where the purchase
        // result arrives later through handleActivityResult.
        listener.onIabPurchaseFinished(new IabResult(response), response == 0 ? new Purchase(sku) : null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == flow_request_code;
    }
}
