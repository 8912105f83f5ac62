// Stand-in for the ad SDK's ad listener (not run here): onAdClosed() is called when an ad is
// closed.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
