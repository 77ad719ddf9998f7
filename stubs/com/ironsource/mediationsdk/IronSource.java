/*
 * Stand-in for the ironSource ad SDK, which can't be had here. It shows no ad: after init a
 * rewarded video is available, and showing it plays it through the listener (opened, started,
 * rewarded, ended, closed) and reports an impression. A test may set that no video is available
 * (rewardedVideoAvailable) or that a placement is capped (cappedPlacements).
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows no ad and loads nothing; the real SDK fetches ads over the network and shows them full
 * screen.
 */
public final class IronSource {
    private static final String TAG = "IronSource";
    private static final String DEFAULT_PLACEMENT = "DefaultRewardedVideo";

    public enum AD_UNIT {
        REWARDED_VIDEO
    }

    public static boolean rewardedVideoAvailable;
    public static final Set<String> cappedPlacements = new HashSet<>();
    public static final Map<String, String> metaData = new HashMap<>();
    public static boolean resumed;
    private static RewardedVideoListener rewardedVideoListener;
    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();

    private IronSource() {
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    /**
     * Only logs; the real SDK hands consent to its ad networks.
     */
    public static void setConsent(boolean value) {
        Log.d(TAG, "consent " + value);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        if (!impressionListeners.contains(listener)) {
            impressionListeners.add(listener);
        }
    }

    public static void setAdaptersDebug(boolean debug) {
        Log.d(TAG, "adapters debug " + debug);
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.i(TAG, "init " + appKey);
        // Availability turns true at once, unlike the real SDK, which waits for a load.
        rewardedVideoAvailable = true;
        rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
    }

    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return cappedPlacements.contains(placementName);
    }

    public static void showRewardedVideo() {
        showRewardedVideo(DEFAULT_PLACEMENT);
    }

    public static void showRewardedVideo(String placementName) {
        if (!rewardedVideoAvailable) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
            return;
        }
        Placement placement = new Placement(placementName);
        // Each callback runs on the caller's thread before this method returns.
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdStarted();
        for (ImpressionDataListener listener : impressionListeners) {
            listener.onImpressionSuccess(new ImpressionData("stand-in", 0.0, placementName));
        }
        rewardedVideoListener.onRewardedVideoAdEnded();
        rewardedVideoListener.onRewardedVideoAdRewarded(placement);
        rewardedVideoListener.onRewardedVideoAdClosed();
    }
}
