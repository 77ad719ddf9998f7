/*
 * Stand-in for the platform SDK (sign-in, billing, events, customer service), which can't be had
 * here. Every call answers at once through its listener; events and records are written to the
 * log. Billing answers unpaid unless a test's own call sets nextPayPaid. The answers that come
 * from the platform's servers come from the plain public fields below, which a test may set.
 */
package com.gd.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.gd.sdk.dto.GDFBFriend;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.listener.GDNotificationPermissionRequestListener;
import com.gd.sdk.listener.GamedreamerAdsSettingListener;
import com.gd.sdk.listener.GamedreamerBindListener;
import com.gd.sdk.listener.GamedreamerCheckServerListener;
import com.gd.sdk.listener.GamedreamerCommentListener;
import com.gd.sdk.listener.GamedreamerFacebookGetInvitableFriListener;
import com.gd.sdk.listener.GamedreamerGetBindDataListener;
import com.gd.sdk.listener.GamedreamerGetPicUrlListener;
import com.gd.sdk.listener.GamedreamerInvitationRewardsListener;
import com.gd.sdk.listener.GamedreamerInviteLinkListener;
import com.gd.sdk.listener.GamedreamerLocalInfoListener;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.listener.GamedreamerMemberListener;
import com.gd.sdk.listener.GamedreamerPayListener;
import com.gd.sdk.listener.GamedreamerStartListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class GDSDK {
    private static final String TAG = "GDSDK";

    /** The result of the next single pay only; unpaid unless a test's own call sets it. */
    public static boolean nextPayPaid;
    public static boolean isNeedUnderage;
    public static boolean isNeedUnderagePersonalizedAds;
    /** null: the platform fails to answer. */
    public static List<GDFBFriend> friends = new ArrayList<>();
    /** Item id to item map (with "price"); null: the store fails to answer. */
    public static HashMap<String, Object> localPrices = new HashMap<>();
    public static String pictureUrl = "";
    public static String name = "";
    public static List<String> boundTypes = new ArrayList<>();
    public static List<String> unboundTypes = new ArrayList<>();
    /** The user closes the bind window instead of binding. */
    public static boolean bindClosed;
    public static boolean invitationRewarded;
    public static boolean notificationPermissionGranted;

    private static Server server;

    private GDSDK() {
    }

    public static void gamedreamerStart(Activity activity, GamedreamerStartListener listener) {
        listener.onSuccess();
    }

    /**
     * No sign-in takes place here, unlike the platform SDK: each call makes a guest User with a
     * fresh random session id and token, and passes the Server from the last
     * gamedreamerCheckServer call, which is null before any such call.
     */
    public static void gamedreamerLogin(Activity activity, GamedreamerLoginListener listener) {
        User user = new User(UUID.randomUUID().toString(), UUID.randomUUID().toString(), "guest");
        listener.onLogin(user, server);
    }

    public static void gamedreamerLogout(Activity activity) {
        Log.i(TAG, "logout");
    }

    public static void gamedreamerEvent(Context context, String event, Map<String, Object> values) {
        Log.i(TAG, "event " + event + " " + values);
    }

    public static void gamedreamerSwitchLanguage(Context context, String language) {
        GDLib.getInstance().getConfigSP(context).setSwitchLanguage(language);
    }

    public static void gamedreamerCheckServer(Activity activity, Map<String, String> values, GamedreamerCheckServerListener listener) {
        String code = values.get("serverCode");
        server = new Server(code, "S" + code);
        listener.onCheckServer(server);
    }

    public static void gamedreamerNewRoleName(Activity activity, String roleId, String roleName) {
        Log.i(TAG, "role created " + roleId + " " + roleName);
    }

    public static void gamedreamerSaveRoleName(Activity activity, String roleId, String roleName, String roleLevel) {
        Log.i(TAG, "role selected " + roleId + " " + roleName + " " + roleLevel);
    }

    public static void gamedreamerStartGameForEventRecorded(Activity activity) {
        Log.i(TAG, "start game");
    }

    public static void gamedreamerGetAdsSetting(Activity activity, GamedreamerAdsSettingListener listener) {
        listener.onResult(isNeedUnderage, isNeedUnderagePersonalizedAds);
    }

    public static void gamedreamerAdsTipWithCompletion(Activity activity, Runnable completion) {
        completion.run();
    }

    public static void gamedreamerAppReview(Activity activity, GamedreamerCommentListener listener) {
        listener.onFinish();
    }

    /**
     * No payment is made here. The value of nextPayPaid is read once and reset before the listener
     * runs, so the listener gets (true, 0) only for the first pay after a test sets it, and
     * (false, 1) otherwise.
     */
    public static void gamedreamerSinglePay(Activity activity, Map<String, String> order, GamedreamerPayListener listener) {
        boolean paid = nextPayPaid;
        nextPayPaid = false;
        Log.i(TAG, "pay " + order + " paid " + paid);
        listener.onPayResult(paid, paid ? 0 : 1);
    }

    public static void gamedreamerMemberCenter(Activity activity, GamedreamerMemberListener listener) {
        listener.onLogout();
    }

    public static void gamedreamerGetBindData(Activity activity, GamedreamerGetBindDataListener listener) {
        listener.onResult(new ArrayList<>(boundTypes), new ArrayList<>(unboundTypes));
    }

    /**
     * Binding reaches nothing outside this stub. Each type moves from unboundTypes to boundTypes
     * and maps to true, so a later gamedreamerGetBindData call in the same run reports it as
     * bound.
     */
    public static void gamedreamerBind(Activity activity, String[] types, GamedreamerBindListener listener) {
        if (bindClosed) {
            listener.onClose();
            return;
        }
        HashMap<String, Object> result = new HashMap<>();
        for (String type : types) {
            unboundTypes.remove(type);
            boundTypes.add(type);
            result.put(type, true);
        }
        listener.onBindResult(result);
    }

    public static void gamedreamerLocalInfo(Activity activity, GamedreamerLocalInfoListener listener) {
        if (localPrices == null) {
            listener.onFail("no local prices");
        } else {
            listener.onLocalInfo(localPrices);
        }
    }

    public static void gamedreamerFacebookInvitableFriendList(Activity activity, GamedreamerFacebookGetInvitableFriListener listener) {
        if (friends == null) {
            listener.onFail("no friends");
        } else {
            listener.onResult(friends);
        }
    }

    public static void gamedreamerGetPicUrl(Activity activity, GamedreamerGetPicUrlListener listener) {
        listener.onResult(pictureUrl, name);
    }

    public static void gamedreamerInviteLink(Activity activity, String key, String data, String channelType, GamedreamerInviteLinkListener listener) {
        if (key.isEmpty()) {
            listener.onResult(false, null, "no invite key");
            return;
        }
        String link = new Uri.Builder().scheme("https").authority("invite.game-launcher.example")
                .appendQueryParameter("key", key).appendQueryParameter("data", data)
                .appendQueryParameter("channel", channelType).toString();
        listener.onResult(true, link, null);
    }

    public static void gamedreamerInvitationRewards(Activity activity, GamedreamerInvitationRewardsListener listener) {
        listener.onRewardResult(invitationRewarded);
    }

    public static void gamedreamerNotificationPermissionRequest(Activity activity, GDNotificationPermissionRequestListener listener) {
        if (notificationPermissionGranted) {
            listener.onGranted();
        } else {
            listener.onDeclined();
        }
    }

    /** The customer service window. */
    public static Dialog gamedreamerCs(Activity activity) {
        return new AlertDialog.Builder(activity).setMessage("Customer service").create();
    }
}
