// Stand-in for the ad SDK's ad request (not run here): built by new AdRequest.Builder().build(),
// carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
