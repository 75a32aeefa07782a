/*
 * Stand-in for the Google Mobile Ads SDK, which no registry reachable here serves: the status that
 * MobileAds.initialize hands to its listener.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
