// Stand-in for the ad SDK's interstitial ad (not run here): loads at once without network, and
// showing a loaded ad reports it closed to its listener.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public final Context context;
    public String unitId;
    public AdListener listener;
    public boolean loaded;
    public int shown;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Loading finishes inside loadAd, so no load is ever in progress. */
    public boolean isLoading() {
        return false;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        shown++;
        // Called synchronously inside show(), whereas the library calls onAdClosed only once the
        // user dismisses the ad.
        if (listener != null) listener.onAdClosed();
    }
}
