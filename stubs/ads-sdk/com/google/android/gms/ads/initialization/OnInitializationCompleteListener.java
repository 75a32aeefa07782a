/*
 * Stand-in for the Google Mobile Ads SDK, which no registry reachable here serves.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
