// Stand-in for the Play billing helper's result (billing service, not served).
package com.garnoro.video_player.inapp;

public class IabResult {

    private final int response;

    IabResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public int getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "IabResult: response " + response;
    }
}
