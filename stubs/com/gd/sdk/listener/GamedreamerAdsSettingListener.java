/* Stand-in for the platform SDK's GamedreamerAdsSettingListener (see GDSDK). */
package com.gd.sdk.listener;

public interface GamedreamerAdsSettingListener {
    void onResult(boolean isNeedUnderage, boolean isNeedUnderagePersonalizedAds);
}
