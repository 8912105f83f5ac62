// Stand-in for the ad SDK's reward item (not run here): the reward that a rewarded ad gives.
package com.google.android.gms.ads.rewarded;

/**
 * Declares no getAmount or getType, unlike the library's RewardItem.
 */
public interface RewardItem {
}
