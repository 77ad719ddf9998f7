/*
 * Wraps the IronSource rewarded-video SDK for the game. initIronSourceSDK first asks GDSDK for the
 * ad settings, turns them into consent and age-restriction metadata, registers two static listener
 * objects and only then starts the SDK. Each showAVideoAd call stores its listener in the static
 * sListener field, which both SDK listeners read. Callbacks therefore always go to the listener of
 * the latest show call, and a later call replaces an earlier one. onResume and onPause forward
 * Activity lifecycle events to the SDK.
 */
package com.org.egret.ygll.util;

import android.app.Activity;
import android.util.Log;

import com.gd.sdk.GDSDK;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

/**
 * IronSource視頻廣告工具類
 */
public class IronSourceUtil {

    /**
     * Passed as the app key to IronSource.init inside the ads-setting callback.
     */
    public static final String API_KEY = "YOUR_IRONSOURCE_APP_KEY";
    private static final String TAG = "IronSourceUtil";

    /**
     * Shared by both SDK listener objects and null until the first showAVideoAd call; each
     * callback that uses it checks for null first.
     */
    private static IronSourceShowAVideoAdListener sListener;

    /**
     * Registered once during initialization; it forwards open, close, reward and show-failure
     * events to sListener and only logs the other events.
     */
    private static final RewardedVideoListener sRewardedVideoListener = new RewardedVideoListener() {

        @Override
        public void onRewardedVideoAdOpened() {
            // Besides notifying the listener, opening reports an is_video_success event to GDSDK,
            // which needs the listener's Activity; with no Activity only a warning is logged.
            if (sListener != null) {
                sListener.onVideoOpened();
                if (sListener.getActivity() != null) {
                    GDSDK.gamedreamerEvent(sListener.getActivity(), "is_video_success", null);
                } else {
                    Log.w(TAG, "onRewardedVideoAdOpened: sActivity is null.");
                }
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (sListener != null) {
                sListener.onVideoClosed();
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean b) {
            Log.d(TAG, "onRewardedVideoAvailabilityChanged() called with: b = [" + b + "]");
        }

        @Override
        public void onRewardedVideoAdStarted() {
            Log.i(TAG, "onRewardedVideoAdStarted: ");
        }

        @Override
        public void onRewardedVideoAdEnded() {
            Log.i(TAG, "onRewardedVideoAdEnded: ");
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            // The reward is forwarded only when a listener is set; with sListener null it is not
            // logged either.
            if (sListener != null) {
                Log.i(TAG, "onRewardedVideoAdRewarded: " + placement);
                sListener.onReward();
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            // Builds the message handed to onFail, with the error code first and then the message
            // text.
            String reason = String.format("Video Show Failed,Code:%s,Message:%s", ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
            Log.w(TAG, "onRewardedVideoAdShowFailed: " + reason);
            if (sListener != null) {
                sListener.onFail(reason);
            }
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            Log.d(TAG, "onRewardedVideoAdClicked() called with: placement = [" + placement + "]");
        }
    };

    /**
     * Reports each impression's revenue, ad network and full data map to GDSDK as an
     * is_impression_data event.
     */
    private static final ImpressionDataListener sImpressionDataListener = new ImpressionDataListener() {
        @Override
        public void onImpressionSuccess(ImpressionData impressionData) {

            // GDSDK needs an Activity taken from the current listener, so impressions that arrive
            // before the first showAVideoAd call, or while the listener returns no Activity, are
            // logged and dropped.
            if (sListener == null ||
                    sListener.getActivity() == null) {
                Log.w(TAG, "onImpressionSuccess: Activity is null.");
                return;
            }

            Map<String, Object> eventObject = new HashMap<>();
            // Revenue is stored in the map as its string form.
            eventObject.put("revenue", impressionData.getRevenue().toString());
            eventObject.put("adNetwork", impressionData.getAdNetwork());
            eventObject.put("allData", impressionData.getAllData());

            GDSDK.gamedreamerEvent(sListener.getActivity(), "is_impression_data", eventObject);
        }
    };

    /**
     * 初始化IronSource sdk
     *
     * @param activity 上下文
     */
    public static void initIronSourceSDK(Activity activity) {

        // All SDK setup runs inside this settings callback, so nothing is configured or
        // initialized until GDSDK answers.
        GDSDK.gamedreamerGetAdsSetting(activity,
                (isNeedUnderage, isNeedUnderagePersonalizedAds) -> {

                    // The metadata and consent calls come before IronSource.init, so their values
                    // are in place when the SDK starts.
                    IronSource.setMetaData("is_child_directed", isNeedUnderage ? "true" : "false");
                    IronSource.setConsent(isNeedUnderagePersonalizedAds);
                    // This is the inverse of the consent flag: consent true gives do_not_sell
                    // "false", and consent false gives "true".
                    IronSource.setMetaData("do_not_sell", !isNeedUnderagePersonalizedAds ? "true" : "false");

                    // Per-network age-restriction flags, all driven by isNeedUnderage; these keys
                    // take "true" or "false".
                    IronSource.setMetaData("AdColony_COPPA", isNeedUnderage ? "true" : "false");
                    IronSource.setMetaData("AppLovin_AgeRestrictedUser", isNeedUnderage ? "true" : "false");
                    IronSource.setMetaData("Chartboost_Coppa", isNeedUnderage ? "true" : "false");
                    IronSource.setMetaData("DT_COPPA", isNeedUnderage ? "true" : "false");
                    IronSource.setMetaData("AdMob_TFCD", isNeedUnderage ? "true" : "false");
                    IronSource.setMetaData("AdMob_TFUA", isNeedUnderage ? "true" : "false");
                    IronSource.setMetaData("HyprMX_ageRestricted", isNeedUnderage ? "true" : "false");
                    IronSource.setMetaData("InMobi_AgeRestricted", isNeedUnderage ? "true" : "false");
                    IronSource.setMetaData("Vungle_coppa", isNeedUnderage ? "true" : "false");
                    IronSource.setMetaData("META_Mixed_Audience", isNeedUnderage ? "true" : "false");
                    IronSource.setMetaData("Mintegral_COPPA", isNeedUnderage ? "true" : "false");
                    // Pangle takes "1" or "0" instead of "true" or "false".
                    IronSource.setMetaData("Pangle_COPPA", isNeedUnderage ? "1" : "0");
                    IronSource.setMetaData("tapjoy_coppa", isNeedUnderage ? "true" : "false");
                    IronSource.setMetaData("UnityAds_coppa", isNeedUnderage ? "true" : "false");
                    IronSource.setMetaData("Yahoo_COPPA", isNeedUnderage ? "true" : "false");

                    // Listeners are attached before IronSource.init is called, like the metadata.
                    IronSource.setRewardedVideoListener(sRewardedVideoListener);
                    IronSource.addImpressionDataListener(sImpressionDataListener);
                    IronSource.setAdaptersDebug(true);
                    // Only the rewarded-video ad unit is initialized.
                    IronSource.init(activity, API_KEY, IronSource.AD_UNIT.REWARDED_VIDEO);
                    IntegrationHelper.validateIntegration(activity);
                });
    }

    /**
     * 生命週期回調，在IronSource sdk中使用
     *
     * @param activity 上下文
     */
    public static void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    /**
     * 生命週期回調，在IronSource sdk中使用
     *
     * @param activity 上下文
     */
    public static void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    /**
     * 顯示視頻廣告
     *
     * @param activity 上下文
     * @param listener 廣告的回調
     */
    public static void showAVideoAd(Activity activity, IronSourceShowAVideoAdListener listener) {
        // The listener is stored before the availability check, so a failure is also reported
        // through this listener.
        sListener = listener;

        // activity and listener must be non-null, since toString is called on both here.
        Log.i(TAG, String.format("showAVideoAd,activity:%s,listener:%s", activity.toString(), listener.toString()));

        // When an ad is ready, GDSDK shows its tip first and the video is shown from its
        // completion callback; otherwise onFail is called at once.
        if (IronSource.isRewardedVideoAvailable()) {
            GDSDK.gamedreamerAdsTipWithCompletion(activity, () -> IronSource.showRewardedVideo());
        } else {
            Log.w(TAG, "showAVideoAd: false");
            sListener.onFail("失敗，IronSource.isRewardedVideoAvailable()返回false");
        }
    }

    public static void showAVideoAd(Activity activity, String placementName, IronSourceShowAVideoAdListener listener) {

        Log.i(TAG, String.format("showAVideoAd,activity:%s,placementName:%s,listener:%s", activity.toString(), placementName, listener.toString()));

        // A null or empty placement falls back to the overload without a placement, which stores
        // the listener itself.
        if (placementName == null || placementName.isEmpty()) {
            showAVideoAd(activity, listener);
            return;
        }

        sListener = listener;

        // A capped placement reports onCapped and returns, so onFail is not called in that case.
        if (IronSource.isRewardedVideoPlacementCapped(placementName)) {
            Log.w(TAG, "showAVideoAd: " + String.format("placementName={%s} is capped.", placementName));
            sListener.onCapped(placementName);
            return;
        }

        if (IronSource.isRewardedVideoAvailable()) {
            GDSDK.gamedreamerAdsTipWithCompletion(activity, () -> IronSource.showRewardedVideo(placementName));
        } else {
            Log.w(TAG, "showAVideoAd: false");
            sListener.onFail("失敗，IronSource.isRewardedVideoAvailable()返回false");
        }
    }

    /**
     * 是否有新的視頻廣告可以加載
     *
     * @return 是否有新的視頻廣告可以加載
     */
    public static boolean isRewardedVideoAvailable() {
        // Only queries and logs the SDK state; no listener is involved.
        boolean isAvailable = IronSource.isRewardedVideoAvailable();
        Log.i(TAG, "isRewardedVideoAvailable() returned: " + isAvailable);
        return isAvailable;
    }

    /**
     * Implemented by callers of showAVideoAd; getActivity supplies the Activity used for GDSDK
     * event reporting.
     */
    public interface IronSourceShowAVideoAdListener {

        void onReward();

        void onFail(String msg);

        void onVideoOpened();

        void onVideoClosed();

        void onCapped(String placementName);

        Activity getActivity();
    }
}
