/*
 * Stand-in for the Google Mobile Ads SDK, which no registry reachable here serves: the interstitial
 * ad type that AdsFragment declares and never loads.
 */
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAd {
}
