/*
 * Sends each message the game can pass to the app on J2N and checks what follows: the N2J answer,
 * the views, the started intents and the GDSDK log lines. Every test starts from a fresh AppRun
 * that has the pack and is launched until the engine has a URL, and every test stops that run's
 * server afterwards. Several tests set static fields on GDSDK or IronSource to choose the SDK's
 * reply, and some restore them at the end. Dialogs are read through ShadowDialog.getLatestDialog,
 * so a test resets it whenever an earlier dialog could satisfy the check.
 */
package com.org.egret.ygll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;

import com.gd.sdk.GDLib;
import com.gd.sdk.GDSDK;
import com.gd.sdk.dto.GDFBFriend;
import com.ironsource.mediationsdk.IronSource;
import com.org.egret.ygll.util.GDYGllUtil;
import com.org.egret.ygll.view.YGllLoadingDialogView;
import com.org.egret.ygll.view.YGllRepairDialogView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GameMessagesTest {
    private AppRun run;

    @Before
    public void launch() throws Exception {
        // launch() blocks until the engine has a URL, so each test begins with the game already
        // running.
        run = new AppRun(true, "").launch();
    }

    @After
    public void stop() throws Exception {
        // Each test made its own server in launch, so each test must stop it here as well.
        run.server.stop();
    }

    /**
     * getNextStartedActivity removes the intent it returns. Calls made one after another therefore
     * walk through the started activities in order, and each intent can be read only once.
     */
    private Intent startedIntent() {
        return shadowOf(run.activity).getNextStartedActivity();
    }

    @Test
    public void doJsReadyTellsTheGameAboutAppAndDevice() throws Exception {
        // zh_TW is saved before the message so that the answer's userLanguage reads cht.
        // channelLanguage is expected to be zh on its own terms.
        GDYGllUtil.saveLanguage(run.activity, "zh_TW");
        JSONObject data = run.game("doJsReady", "{}").getJSONObject("data");

        assertEquals("1.0.27", data.getString("appVersion"));
        assertEquals(27, data.getInt("appVersionCode"));
        assertEquals("1000005", data.getString("appVersionNum"));
        assertEquals("cht", data.getString("userLanguage"));
        assertEquals("zh", data.getString("channelLanguage"));
        assertEquals(16, data.getJSONArray("functionParameters").length());
        // equipmentInfo arrives as a JSON string inside the answer, not as an object, hence this
        // second parse.
        JSONObject equipment = new JSONObject(data.getString("equipmentInfo"));
        assertEquals("a1b2c3d4e5f60718", equipment.getString("deviceId"));
        assertEquals("android", equipment.getString("os"));
        // Only the shape of releaseDate is fixed: eight digits, a dot, then two digits.
        assertTrue(data.getString("releaseDate").matches("\\d{8}\\.\\d{2}"));
    }

    @Test
    public void loginHidesRepairAndAnswersTheSdksUser() throws Exception {
        // The repair button is made visible first so the test can see login hide it.
        run.activity.findViewById(R.id.id_repair).setVisibility(View.VISIBLE);
        JSONObject data = run.game("login", "{}").getJSONObject("data");

        assertEquals(1, data.getInt("status"));
        // Only the session id's length, 36, is checked, not its text.
        assertEquals(36, data.getString("sessionid").length());
        assertEquals("guest", data.getString("loginType"));
        assertEquals(View.GONE, run.activity.findViewById(R.id.id_repair).getVisibility());
        // sdkLog joins every line logged under the GDSDK tag, so this checks that login reported
        // the loading_finish_ step.
        assertTrue(AppRun.sdkLog().contains("loading_finish_"));
    }

    @Test
    public void scoreAndCloseLoadingAreAnswered() throws Exception {
        assertEquals("score", run.game("score", "{}").getString("event"));
        assertEquals("closeLoading", run.game("closeLoading", "{}").getString("event"));
        // closeLoading must leave the engine's root frame visible. At launch that frame is
        // invisible.
        assertEquals(View.VISIBLE, run.engine.getRootFrameLayout().getVisibility());
    }

    @Test
    public void serverAndRoleGoIntoTheWebPagesData() throws Exception {
        // serverCode s7 is kept and later appears in pData as servercode=s7 together with
        // servername=Ss7.
        assertEquals(1, run.game("checkServer", "{\"serverCode\":\"s7\"}").getJSONObject("data").getInt("status"));
        assertEquals("roleCreate", run.game("roleCreate", "{\"roleId\":\"r1\",\"roleName\":\"Ann\"}").getString("event"));
        // The second role (r2, Bob, level 3) is the one openUrl later sends, so the most recent
        // selection wins over roleCreate's r1.
        assertEquals("roleSelection", run.game("roleSelection", "{\"roleId\":\"r2\",\"roleName\":\"Bob\",\"roleLevel\":\"3\"}").getString("event"));
        assertTrue(AppRun.sdkLog().contains("role selected r2 Bob 3"));

        run.game("openUrl", "{\"url\":\"https://help.example.test/page?\"}");
        String url = startedIntent().getStringExtra("url");
        // pData is the Base64 text after "pData=". The +6 skips those six characters, and flag 0
        // is Base64.DEFAULT.
        String pData = new String(android.util.Base64.decode(url.substring(url.indexOf("pData=") + 6), 0));
        assertTrue(pData.contains("servercode=s7&servername=Ss7&rolename=Bob&roleid=r2"));
    }

    @Test
    public void runProgressMovesTheBarAndReportsPassingHalfOnce() throws Exception {
        ProgressBar bar = run.activity.findViewById(R.id.id_loading_progress);
        // The bar is set to 0 so the expected 55 comes only from this message; for total 30 and
        // cur 25, that is 30 plus 25.
        bar.setProgress(0);
        run.game("runProgress", "{\"total\":\"30\",\"cur\":\"25\"}");
        assertEquals(55, bar.getProgress());
        assertEquals("55%", run.loadingText());
        // A second report at full progress must not log loading_overhalf_ a second time.
        run.game("runProgress", "{\"total\":\"1\",\"cur\":\"1\"}");
        // split with limit -1 keeps trailing empty strings, so the piece count minus one counts
        // every occurrence, even one at the very end of the log. One match gives two pieces, which
        // yields the expected 1.
        assertEquals(1, AppRun.sdkLog().split("loading_overhalf_", -1).length - 1);
    }

    @Test
    public void payIsUnpaidUnlessTheStoreSaysPaid() throws Exception {
        String order = "{\"proItemId\":\"gem_1\",\"ext\":\"x9\"}";
        // With nextPayPaid unset, the payment answers status 0. The request still reaches the SDK
        // log with proItemid=gem_1.
        assertEquals(0, run.game("pay", order).getJSONObject("data").getInt("status"));
        assertTrue(AppRun.sdkLog().contains("proItemid=gem_1"));
        GDSDK.nextPayPaid = true;
        assertEquals(1, run.game("pay", order).getJSONObject("data").getInt("status"));
        // The third call is unpaid again, so setting nextPayPaid covers exactly one payment.
        assertEquals(0, run.game("pay", order).getJSONObject("data").getInt("status"));
    }

    @Test
    public void logoutsRestartTheEngine() throws Exception {
        // The current frame is kept to show that enterUserCenter builds a new one and detaches
        // this one.
        View game = run.engine.getRootFrameLayout();
        assertEquals("enterUserCenter", run.game("enterUserCenter", "{}").getString("event"));
        assertNotSame(game, run.engine.getRootFrameLayout());
        assertNull(game.getParent());
        // After the restart the loading text starts again at 5%.
        assertEquals("5%", run.loadingText());

        game = run.engine.getRootFrameLayout();
        run.game("logout", "{}");
        assertTrue(AppRun.sdkLog().contains("logout"));
        assertNull(game.getParent());
        // logout detaches the frame, reloads the same index.html from the server, and the
        // restarted engine still answers init.
        assertEquals(run.server.base() + "index.html", run.engine.getUrl());
        assertEquals("init", run.game("init", "{}").getString("event"));
    }

    @Test
    public void bindingsAreQueriedAndBound() throws Exception {
        // These are mutable copies because bind appends to boundTypes, as the check after the bind
        // shows.
        GDSDK.boundTypes = new ArrayList<>(Collections.singletonList("fb"));
        GDSDK.unboundTypes = new ArrayList<>(Arrays.asList("line", "google"));
        GDSDK.bindClosed = false;
        JSONObject lists = run.game("queryBound", "{}").getJSONObject("data").getJSONObject("data");
        // SDK type names come back in upper case (fb becomes FACEBOOK) and keep their list order.
        assertEquals("[\"FACEBOOK\"]", lists.getJSONArray("bindList").toString());
        assertEquals("[\"LINE\",\"GOOGLE\"]", lists.getJSONArray("unbindList").toString());

        assertEquals(1, run.game("bind", "{\"type\":\"LINE\"}").getJSONObject("data").getInt("status"));
        assertEquals(Arrays.asList("fb", "line"), GDSDK.boundTypes);
        // With bindClosed true, the bind answers status 0. The flag is set back to false
        // afterwards.
        GDSDK.bindClosed = true;
        assertEquals(0, run.game("bind", "{\"type\":\"GOOGLE\"}").getJSONObject("data").getInt("status"));
        GDSDK.bindClosed = false;
    }

    @Test
    public void localCurrencyRenamesPriceToAmount() throws Exception {
        // The item holds both price and amount, so the test can see price overwrite the old amount
        // and then disappear.
        HashMap<String, Object> item = new HashMap<>();
        item.put("price", "NT$30");
        item.put("amount", "old");
        GDSDK.localPrices = new HashMap<>(Collections.singletonMap("gem_1", item));
        JSONObject gem = run.game("getLocalCurrency", "{}").getJSONObject("data").getJSONObject("data").getJSONObject("gem_1");
        assertEquals("NT$30", gem.getString("amount"));
        assertFalse(gem.has("price"));

        // A null price map answers status 0. An empty map is put back afterwards.
        GDSDK.localPrices = null;
        assertEquals(0, run.game("getLocalCurrency", "{}").getJSONObject("data").getInt("status"));
        GDSDK.localPrices = new HashMap<>();
    }

    @Test
    public void friendsAndUserInfoComeFromTheSdk() throws Exception {
        GDSDK.friends = Collections.singletonList(new GDFBFriend("u1", "https://pic.example.test/u1", "Ann"));
        JSONObject data = run.game("getFriends", "{}").getJSONObject("data");
        assertEquals(1, data.getInt("status"));
        JSONObject friend = data.getJSONArray("data").getJSONObject(0);
        assertEquals("u1", friend.getString("userId"));
        assertEquals("https://pic.example.test/u1", friend.getString("avatarUrl"));
        assertEquals("Ann", friend.getString("nickName"));
        // A null friend list answers status 0. An empty list is put back afterwards.
        GDSDK.friends = null;
        assertEquals(0, run.game("getFriends", "{}").getJSONObject("data").getInt("status"));
        GDSDK.friends = new ArrayList<>();

        // getUserInfo reports GDSDK.name as userInfo.nickName.
        GDSDK.name = "Me";
        JSONObject info = run.game("getUserInfo", "{}").getJSONObject("data");
        assertEquals(1, info.getInt("status"));
        assertEquals("Me", info.getJSONObject("userInfo").getString("nickName"));
    }

    @Test
    public void startGameAndPointReportReachTheSdk() throws Exception {
        // startGame sends no answer, so game() returns null, and its effect shows only in the SDK
        // log.
        assertNull(run.game("startGame", "{}"));
        run.game("pointReport", "{\"event\":\"level_up\",\"eventData\":{\"level\":2}}");
        String log = AppRun.sdkLog();
        assertTrue(log.contains("start game"));
        // eventData reaches the SDK as JSON text under the key af_key.
        assertTrue(log.contains("event level_up {af_key={\"level\":2}}"));
    }

    @Test
    public void setLangSavesTheLanguageAndChangesTheLocale() throws Exception {
        // The short code en becomes en_US in three places: the saved language, the SDK's switch
        // language and the activity's locale.
        assertEquals(1, run.game("setLang", "{\"language\":\"en\"}").getJSONObject("data").getInt("status"));
        assertEquals("en_US", GDYGllUtil.getLanguage(run.activity));
        assertEquals("en_US", GDLib.getInstance().getConfigSP(run.activity).getSwitchLanguage());
        assertEquals(Locale.US, run.activity.getResources().getConfiguration().locale);
    }

    @Test
    public void rewardedVideosFollowTheAdSdk() throws Exception {
        assertEquals(1, run.game("loadVideo", "{}").getJSONObject("data").getInt("status"));
        JSONObject played = run.game("playVideo", "{\"tag\":\"daily\"}").getJSONObject("data");
        assertEquals(1, played.getInt("status"));
        assertTrue(AppRun.sdkLog().contains("is_video_success"));
        assertTrue(AppRun.sdkLog().contains("is_impression_data"));
        // An empty tag still plays and answers status 1.
        assertEquals(1, run.game("playVideo", "{\"tag\":\"\"}").getJSONObject("data").getInt("status"));

        // When the daily placement is capped, playVideo sends no answer at all. The set is cleared
        // afterwards.
        IronSource.cappedPlacements.add("daily");
        assertNull(run.game("playVideo", "{\"tag\":\"daily\"}"));
        IronSource.cappedPlacements.clear();

        // With no video available, loadVideo and playVideo both answer status 0 with errCode 1001,
        // and loadVideo also gives originCode 1001.
        IronSource.rewardedVideoAvailable = false;
        JSONObject none = run.game("loadVideo", "{}").getJSONObject("data");
        assertEquals(0, none.getInt("status"));
        assertEquals(1001, none.getInt("errCode"));
        assertEquals(1001, none.getInt("originCode"));
        JSONObject failed = run.game("playVideo", "{\"tag\":\"daily\"}").getJSONObject("data");
        assertEquals(0, failed.getInt("status"));
        assertEquals(1001, failed.getInt("errCode"));
    }

    @Test
    public void clearResCacheAsksThenDownloadsAgain() throws Exception {
        // button1 declines the cache clearing and answers status 0.
        run.game("jqClearResCache", "{}");
        ShadowDialog.getLatestDialog().findViewById(R.id.id_button1).performClick();
        assertEquals(0, run.lastAnswer().getJSONObject("data").getInt("status"));

        View game = run.engine.getRootFrameLayout();
        run.game("jqClearResCache", "{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof YGllRepairDialogView);
        // button2 confirms. Exactly one message sent so far may hold "status":1, and the game must
        // come back in a new frame.
        dialog.findViewById(R.id.id_button2).performClick();
        assertEquals(1, run.engine.sentToGame().stream().filter(m -> m.contains("\"status\":1")).count());
        run.waitFor(() -> run.engine.getRootFrameLayout() != game && run.engine.getUrl() != null);
        // Three requests means the launch's two plus one more for the restart.
        assertEquals(3, run.server.requestCount());
    }

    @Test
    public void notificationPermissionIsQueriedAndAsked() throws Exception {
        NotificationManager manager = (NotificationManager) run.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // queryAuthStatus follows the system NotificationManager setting: 0 while notifications
        // are off and 1 once they are on.
        shadowOf(manager).setNotificationsEnabled(false);
        assertEquals(0, run.game("queryAuthStatus", "{}").getJSONObject("data").getInt("status"));
        shadowOf(manager).setNotificationsEnabled(true);
        assertEquals(1, run.game("queryAuthStatus", "{}").getJSONObject("data").getInt("status"));

        // showPreNotifyAuth answers with GDSDK.notificationPermissionGranted as the test sets it.
        GDSDK.notificationPermissionGranted = true;
        assertEquals(1, run.game("showPreNotifyAuth", "{}").getJSONObject("data").getInt("status"));
        GDSDK.notificationPermissionGranted = false;
        assertEquals(0, run.game("showPreNotifyAuth", "{}").getJSONObject("data").getInt("status"));

        run.game("showNotifyAuth", "{}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is run so that work queued by the button click completes before the
        // answer is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, run.lastAnswer().getJSONObject("data").getInt("status"));
        // The positive button also opens the app's details page in system settings, with the
        // package given as a package: URI.
        Intent settings = startedIntent();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.vooplus.ygll", settings.getDataString());
        run.game("showNotifyAuth", "{}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The negative button answers status 0.
        assertEquals(0, run.lastAnswer().getJSONObject("data").getInt("status"));
    }

    @Test
    public void conversationInviteRewardsAndShare() throws Exception {
        assertEquals("showConversation", run.game("showConversation", "{}").getString("event"));
        // showConversation answers with its own event name and leaves a dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        JSONObject invited = run.game("invite", "{\"inviteEventKey\":\"k1\",\"inviteEventData\":{\"a\":1}}");
        assertEquals(1, invited.getJSONObject("data").getInt("status"));
        Intent chooser = startedIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // invite opens a chooser, and the EXTRA_TEXT of the wrapped intent carries key=k1.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("key=k1"));
        // An empty inviteEventKey answers status 0.
        assertEquals(0, run.game("invite", "{\"inviteEventKey\":\"\",\"inviteEventData\":{}}").getJSONObject("data").getInt("status"));

        GDSDK.invitationRewarded = true;
        // reportActivities answers 1 while GDSDK.invitationRewarded is set and 0 once it is
        // cleared.
        assertEquals(1, run.game("reportActivities", "{}").getJSONObject("data").getInt("status"));
        GDSDK.invitationRewarded = false;
        assertEquals(0, run.game("reportActivities", "{}").getJSONObject("data").getInt("status"));

        GDYGllUtil.saveLanguage(run.activity, "zh_TW");
        assertEquals(1, run.game("share", "{\"link\":\"https://s.example.test\"}").getJSONObject("data").getInt("status"));
        String zh = ((Intent) startedIntent().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // With ko_KR saved, the share text is expected to start with the English wording. Both
        // texts end with the shared link.
        GDYGllUtil.saveLanguage(run.activity, "ko_KR");
        run.game("share", "{\"link\":\"https://s.example.test\"}");
        String en = ((Intent) startedIntent().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(zh.startsWith("跟我一起玩"));
        assertTrue(en.startsWith("Let's dive"));
        assertTrue(en.endsWith("https://s.example.test"));
    }

    @Test
    public void loadingMessagesShowReloadAndReloadGameAsksTheServerAgain() throws Exception {
        // loginFail shows the reload dialog. The reset clears ShadowDialog's record, so the next
        // check needs a new dialog from showLoadingMsg.
        run.game("loginFail", "{}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof YGllLoadingDialogView);
        ShadowDialog.reset();
        run.game("showLoadingMsg", "{}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof YGllLoadingDialogView);

        View game = run.engine.getRootFrameLayout();
        // reloadGame detaches the old frame and asks the admission server again, which gives 15%
        // and a third request.
        run.game("reloadGame", "{}");
        assertNull(game.getParent());
        run.waitFor(() -> run.engine.getUrl() != null);
        assertEquals("15%", run.loadingText());
        assertEquals(3, run.server.requestCount());
    }

    @Test
    public void setClipboardDataCopiesTheContent() throws Exception {
        assertEquals(1, run.game("setClipboardData", "{\"content\":\"CODE42\"}").getJSONObject("data").getInt("status"));
        ClipboardManager clipboard = (ClipboardManager) run.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is read back from the system clipboard's primary clip.
        assertEquals("CODE42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void unknownEventsAndBrokenMessagesChangeNothing() throws Exception {
        int sent = run.engine.sentToGame().size();
        // An unknown event returns null because nothing is sent to the game.
        assertNull(run.game("noSuchEvent", "{}"));
        // Text that is not JSON goes straight to the engine. The test expects no answer and an
        // unchanged URL.
        run.engine.fromGame("J2N", "not json");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(sent, run.engine.sentToGame().size());
        assertEquals(run.server.base() + "index.html", run.engine.getUrl());
    }
}
