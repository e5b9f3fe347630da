// Stand-in for the Play billing helper's purchase (billing service, not served).
package com.garnoro.video_player.inapp;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
