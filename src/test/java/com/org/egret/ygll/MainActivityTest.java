/*
 * Follows MainActivity's launch from end to end: the admission request, the optional pack download
 * and unpacking, the engine start and the loading screen. It also covers the reload and repair
 * dialogs and the way the back key, pause and resume are passed on. Each test builds its own
 * AppRun, some after changing the admission address, the CDN list or the server's state, and the
 * @After stops that run's server. Server request counts tell whether a launch fetched only the
 * admission answer or the pack as well.
 */
package com.org.egret.ygll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.gd.sdk.GDLib;
import com.gd.sdk.GDSDK;
import com.ironsource.mediationsdk.IronSource;
import com.org.egret.ygll.util.GDYGllUtil;
import com.org.egret.ygll.view.YGllLoadingDialogView;
import com.org.egret.ygll.view.YGllRepairDialogView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AppRun run;

    @After
    public void stop() throws Exception {
        run.server.stop();
    }

    private File gameDir() {
        return new File(run.activity.getFilesDir(), "http/localhost#0A" + run.server.base().replaceAll(".*:|/", ""));
    }

    @Test
    public void launchWithoutPackStartsTheEngineOnTheServersAddress() throws Exception {
        // en_US is saved while the server answers with cht. The loading image follows the saved
        // en_US, and the server's language afterwards replaces the saved one with zh_TW.
        GDYGllUtil.saveLanguage(RuntimeEnvironment.getApplication(), "en_US");
        // isNeedUnderage is set only for this launch, so the ad SDK receives the is_child_directed
        // and AdMob_TFUA flags. It is cleared right afterwards.
        GDSDK.isNeedUnderage = true;
        run = new AppRun(false, "cht").launch();
        GDSDK.isNeedUnderage = false;

        assertEquals("true", IronSource.metaData.get("is_child_directed"));
        assertEquals("true", IronSource.metaData.get("AdMob_TFUA"));
        assertTrue(IronSource.isRewardedVideoAvailable());
        ImageView image = run.activity.findViewById(R.id.id_loading_image);
        assertEquals(R.mipmap.ygll_loading_en, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(run.server.base() + "index.html", run.engine.getUrl());
        View game = run.engine.getRootFrameLayout();
        assertEquals(run.activity.findViewById(R.id.content), game.getParent());
        // The game frame is attached under content but stays invisible while the loading layout
        // shows.
        assertEquals(View.INVISIBLE, game.getVisibility());
        assertEquals(View.VISIBLE, run.activity.findViewById(R.id.id_loading_lin).getVisibility());
        assertEquals("zh_TW", GDYGllUtil.getLanguage(run.activity));
        assertEquals("zh_TW", GDLib.getInstance().getConfigSP(run.activity).getSwitchLanguage());
        JSONObject init = run.game("init", "{}").getJSONObject("data");
        // init answers with the engine's URL and with status "1" as a string.
        assertEquals(run.server.base() + "index.html", init.getString("url"));
        assertEquals("1", init.getString("status"));
    }

    @Test
    public void launchWithPackDownloadsAndUnpacksItOnce() throws Exception {
        run = new AppRun(true, "").launch();

        // 45% and two requests mark a launch that fetched both the admission answer and the pack.
        // The zip is removed after unpacking, and preloadPath is the files dir with a trailing
        // slash.
        assertEquals("45%", run.loadingText());
        assertTrue(new File(gameDir(), "js/main.js").isFile());
        assertFalse(new File(gameDir(), "game.zip").exists());
        assertEquals(run.activity.getFilesDir().getAbsolutePath() + "/", run.engine.config.preloadPath);
        assertEquals(2, run.server.requestCount());

        // After a full destroy and relaunch, the unpacked game is reused: only one more request
        // (three in all) is made and 10% shows.
        run.controller.pause().stop().destroy();
        run.launch();
        assertEquals("10%", run.loadingText());
        assertEquals(3, run.server.requestCount());
        assertEquals(run.activity.getFilesDir().getAbsolutePath() + "/", run.engine.config.preloadPath);
    }

    @Test
    public void packFromACdnWhoseMd5DoesNotMatchIsSkipped() throws Exception {
        MockWebServer badCdn = new MockWebServer();
        // The first CDN answers with a digest header and a body that do not belong to the pack.
        badCdn.enqueue(new MockResponse().addHeader("x-cos-meta-md5", "00000000000000000000000000000000").setBody("not the pack"));
        badCdn.start();
        run = new AppRun(true, "");
        // The CDN list is set before launch so that badCdn is tried first. The test expects one
        // request to it, then the pack from the real server, and a visible repair button.
        run.server.cdnList = Arrays.asList(badCdn.url("/").toString(), run.server.base());
        run.launch();
        badCdn.shutdown();

        assertEquals(1, badCdn.getRequestCount());
        assertTrue(new File(gameDir(), "js/main.js").isFile());
        assertEquals(View.VISIBLE, run.activity.findViewById(R.id.id_repair).getVisibility());
    }

    @Test
    public void packThatCannotBeUnpackedLeavesTheGameOnlineAndIsFetchedAgain() throws Exception {
        run = new AppRun(false, "");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(run.folder, "game.zip")))) {
            // The single entry's name leads two folders up. Nothing may appear beside the game
            // folder, and because the pack is unusable the game runs online, which gives 35% and a
            // null preloadPath.
            zip.putNextEntry(new ZipEntry("../../evil.js"));
            zip.write(1);
        }
        run.launch();

        assertFalse(new File(gameDir().getParentFile(), "evil.js").exists());
        assertEquals("35%", run.loadingText());
        assertNull(run.engine.config.preloadPath);

        // The next launch, given the same address, fetches the pack again.
        run.writePack();
        // A fresh preloadPath after this relaunch shows that the newly written pack was unpacked
        // and used.
        run.controller.pause().stop().destroy();
        run.launch();
        assertTrue(new File(gameDir(), "js/main.js").isFile());
        assertEquals(run.activity.getFilesDir().getAbsolutePath() + "/", run.engine.config.preloadPath);
    }

    @Test
    public void unsuccessfulOrMalformedAdmissionAnswersShowTheReloadDialog() throws Exception {
        run = new AppRun(false, "");
        MockWebServer admission = new MockWebServer();
        // A 500 answer and then a body holding only status both end in the reload dialog. Its
        // button sends the second request.
        admission.enqueue(new MockResponse().setResponseCode(500));
        admission.enqueue(new MockResponse().setBody("{\"status\":\"1\"}"));
        admission.start();
        System.setProperty("ygll.admission", admission.url("/pack/init/").toString());
        run.start();
        run.waitFor(() -> ShadowDialog.getLatestDialog() instanceof YGllLoadingDialogView);

        ShadowDialog.getLatestDialog().findViewById(R.id.id_button).performClick();
        // ShadowDialog is reset so the wait needs a new dialog, not the first one again.
        ShadowDialog.reset();
        run.waitFor(() -> ShadowDialog.getLatestDialog() instanceof YGllLoadingDialogView);
        assertEquals(2, admission.getRequestCount());
        admission.shutdown();
    }

    @Test
    public void failedAdmissionShowsTheReloadDialogWhichAsksAgain() throws Exception {
        run = new AppRun(false, "");
        // With the server stopped, the admission request fails.
        run.server.stop();
        run.start();
        run.waitFor(() -> ShadowDialog.getLatestDialog() instanceof YGllLoadingDialogView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // After 1.5 s of simulated time, the button's countdown reads (5s) and SDKShowError_0 has
        // been logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(((Button) dialog.findViewById(R.id.id_button)).getText().toString().contains("(5s)"));
        assertTrue(AppRun.sdkLog().contains("SDKShowError_0"));

        // The count running out asks the server again, which still does not answer.
        ShadowDialog.reset();
        // Six more seconds run the countdown out. The dialog closes and a new request fails into a
        // fresh dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(dialog.isShowing());
        run.waitFor(() -> ShadowDialog.getLatestDialog() instanceof YGllLoadingDialogView);

        // The button asks again, and now the server answers.
        AppRun again = new AppRun(false, "");
        run.server.stop();
        // The activity's admissionUrl field is pointed at the new server before the button is
        // clicked.
        ReflectionHelpers.setField(run.activity, "admissionUrl", again.server.base() + "pack/init/");
        ShadowDialog.getLatestDialog().findViewById(R.id.id_button).performClick();
        run.waitFor(() -> run.engine.getUrl() != null);
        assertEquals(again.server.base() + "index.html", run.engine.getUrl());
        again.server.stop();
    }

    @Test
    public void repairButtonDownloadsThePackAgainOrResumes() throws Exception {
        run = new AppRun(true, "").launch();
        View oldGame = run.engine.getRootFrameLayout();

        run.activity.findViewById(R.id.id_repair).performClick();
        // Opening the repair dialog pauses the engine, and button1 cancels the dialog and resumes
        // the engine.
        assertTrue(run.engine.isPaused());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof YGllRepairDialogView);
        dialog.findViewById(R.id.id_button1).performClick();
        assertFalse(run.engine.isPaused());

        // The back key closes it as the cancel button does, and its count no longer repairs.
        run.activity.findViewById(R.id.id_repair).performClick();
        ShadowDialog.getLatestDialog().onBackPressed();
        assertFalse(run.engine.isPaused());
        // Eight seconds pass with no new request, so after back closes the dialog its countdown no
        // longer starts a repair.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(2, run.server.requestCount());

        run.activity.findViewById(R.id.id_repair).performClick();
        // button2 repairs: a third request, a new game frame, the old frame detached and the pack
        // unpacked again.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_button2).performClick();
        run.waitFor(() -> run.engine.getRootFrameLayout() != oldGame && run.engine.getUrl() != null);
        assertEquals(3, run.server.requestCount());
        assertNull(oldGame.getParent());
        assertTrue(new File(gameDir(), "js/main.js").isFile());
    }

    @Test
    public void backKeyReachesTheGameAndPauseResumeReachTheEngineAndAds() throws Exception {
        run = new AppRun(false, "").launch();

        // The back key is passed to the game as an onEvent message whose data event is btnBack.
        run.activity.onBackPressed();
        JSONObject back = run.lastAnswer();
        assertEquals("onEvent", back.getString("event"));
        assertEquals("btnBack", back.getJSONObject("data").getString("event"));

        // Pause and resume reach both the engine and IronSource.
        run.controller.pause();
        assertTrue(run.engine.isPaused());
        assertFalse(IronSource.resumed);
        run.controller.resume();
        assertFalse(run.engine.isPaused());
        assertTrue(IronSource.resumed);
    }

    @Test
    public void engineErrorsShowTheReloadDialogAndStatesAreLogged() throws Exception {
        run = new AppRun(false, "").launch();
        String[] errors = {"load", "start", "stopRunning"};
        // The errors load, start and stopRunning each show the reload dialog and log
        // SDKShowError_3, _4 and _5 in that order, since each suffix is the index plus three.
        for (int i = 0; i < errors.length; i++) {
            ShadowDialog.reset();
            run.engine.fromGame("@onError", "{\"error\":\"" + errors[i] + "\"}");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof YGllLoadingDialogView);
            assertTrue(AppRun.sdkLog().contains("SDKShowError_" + (i + 3)));
        }
        // A running state logs stateEngineRunning, and a LOG message logs its text under the
        // MainActivity tag. The engine keeps its URL throughout.
        run.engine.fromGame("@onState", "{\"state\":\"running\"}");
        run.engine.fromGame("LOG", "hello");
        shadowOf(Looper.getMainLooper()).idle();
        String log = ShadowLog.getLogsForTag("MainActivity").toString();
        assertTrue(log.contains("stateEngineRunning"));
        assertTrue(log.contains("hello"));
        assertNotNull(run.engine.getUrl());
    }
}
