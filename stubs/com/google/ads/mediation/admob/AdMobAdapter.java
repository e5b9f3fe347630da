// Stand-in for Google Mobile Ads (an ad service, not served): only named as the extras' key.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
