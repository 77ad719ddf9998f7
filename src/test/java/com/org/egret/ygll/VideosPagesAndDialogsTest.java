/*
 * Tests game video loading and playing, the video player's surface lifecycle, openUrl routing, the
 * storage dialog and the button listeners of three dialogs, all under Robolectric. Game messages
 * go in through run.engine.fromGame or run.game, and the app's answers are read back through
 * run.lastAnswer(). An activity the app starts for a result is built by hand from the recorded
 * intent, run on the paused main looper, and its result is handed back with receiveResult, as the
 * system would. Tests that make an AppRun keep it in the shared field so that @After can stop its
 * server.
 */
package com.org.egret.ygll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.org.egret.ygll.activity.YGllMediaPlayerActivity;
import com.org.egret.ygll.activity.YGllWebViewActivity;
import com.org.egret.ygll.view.YGllFileDialogView;
import com.org.egret.ygll.view.YGllNotifyDialog;
import com.org.egret.ygll.view.YGllPermissionDialogView;
import com.org.egret.ygll.view.YGllSettingPermissionDialogView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideosPagesAndDialogsTest {
    /**
     * Stays null in tests that build a bare Activity and make no AppRun, which is why stop()
     * checks it.
     */
    private AppRun run;

    @After
    public void stop() throws Exception {
        if (run != null) {
            run.server.stop();
        }
    }

    /** Sends jqLoadGameVideo and waits for its answer's status. */
    private int loadVideo(String path) throws Exception {
        // Counting the sent messages first makes waitFor wait for a new answer, so an answer left
        // over from an earlier call is not read as this one.
        int before = run.engine.sentToGame().size();
        // The path is pasted into the JSON unescaped, so it must not contain quotes or
        // backslashes.
        run.engine.fromGame("J2N", "{\"event\":\"jqLoadGameVideo\",\"data\":{\"path\":\"" + path + "\"}}");
        run.waitFor(() -> run.engine.sentToGame().size() > before);
        // In these tests 1 means the video was found and 0 means it is missing.
        return run.lastAnswer().getJSONObject("dataObject").getInt("status");
    }

    /** Sends jqPlayGameVideo and runs the player it starts as a device would, to its end. */
    private int playVideo(boolean playable) throws Exception {
        run.game("jqPlayGameVideo", "{}");
        // This takes the intent the app started for a result off the shadow's queue, so each play
        // consumes exactly one start.
        Intent intent = shadowOf(run.activity).getNextStartedActivityForResult().intent;
        // A playable source gets a 500 ms clip. An unplayable one gets null, which leaves the
        // source without media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> playable ? new ShadowMediaPlayer.MediaInfo(500, 0) : null);
        Activity player = Robolectric.buildActivity(YGllMediaPlayerActivity.class, intent).setup().get();
        surface(player, true);
        // Idling one second runs past the 500 ms clip, so completion fires and the player finishes
        // itself. The assert checks that this happens whether or not the clip was playable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isFinishing());
        // The player's result code reaches the app's result handler, and the following idle lets
        // the app post its answer to the game.
        shadowOf(run.activity).receiveResult(intent, shadowOf(player).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        return run.lastAnswer().getJSONObject("dataObject").getInt("status");
    }

    /** Tells the player that its surface was made, or destroyed, as a device does. */
    private static void surface(Activity player, boolean created) {
        SurfaceView surface = player.findViewById(R.id.ygll_surface_view);
        // The callbacks are copied first, so a callback that adds or removes holders does not
        // disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            if (created) {
                callback.surfaceCreated(surface.getHolder());
            } else {
                callback.surfaceDestroyed(surface.getHolder());
            }
        }
    }

    @Test
    public void gameVideosAreDownloadedOnceAndPlayed() throws Exception {
        run = new AppRun(false, "").launch();
        // The missing file is asked for twice, and both answers are 0, so a failed lookup is not
        // remembered as a success.
        assertEquals(0, loadVideo("/video/missing.mp4"));
        assertEquals(0, loadVideo("/video/missing.mp4"));
        // This path answers 1 even though nothing for it is written to the served folder.
        assertEquals(1, loadVideo("/resource/dy/video/guide.mp4"));
        assertEquals(1, playVideo(true));

        new File(run.folder, "video").mkdir();
        // The server sends the file with an md5 header computed from its bytes.
        run.write("video/guide.mp4", "first clip");
        assertEquals(1, loadVideo("/video/guide.mp4"));
        File local = new File(run.activity.getFilesDir(), "mp4/guide_tw.mp4");
        assertEquals("first clip", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        run.write("video/guide.mp4", "other clip");
        // "other clip" has the same 10 bytes of length as "first clip", and the local copy is kept
        // although the md5 header changed. The check after this shows the old text is still there.
        assertEquals(1, loadVideo("/video/guide.mp4"));
        assertEquals("first clip", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        // "a longer clip" is 13 bytes, and this time the copy is replaced.
        run.write("video/guide.mp4", "a longer clip");
        assertEquals(1, loadVideo("/video/guide.mp4"));
        assertEquals("a longer clip", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));

        run.game("jqPlayGameVideo", "{}");
        Intent intent = shadowOf(run.activity).getNextStartedActivityForResult().intent;
        // The player intent carries flag 1 and the absolute path of the local copy.
        assertEquals(1, intent.getIntExtra("flag", 0));
        assertEquals(local.getAbsolutePath(), intent.getStringExtra("filePath"));
        // playVideo sends its own jqPlayGameVideo, so the start consumed above does not interfere.
        // An unplayable clip answers 0.
        assertEquals(0, playVideo(false));
    }

    @Test
    public void playerGoesOnWhenItsSurfaceComesBackAndIsReleasedWhenClosed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Flag 0 and an empty path are used. The host activity only serves to record the start.
        YGllMediaPlayerActivity.startActivityMediaPlayerForResult(host, 0, "");
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        // A 60-second clip keeps the player in STARTED for the whole test, so the resume check
        // cannot see a finished clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ActivityController<YGllMediaPlayerActivity> controller = Robolectric.buildActivity(YGllMediaPlayerActivity.class, intent).setup();
        // The player is a private field, so it is read by reflection to check its state.
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(controller.get(), "mediaPlayer");
        surface(controller.get(), true);
        shadowOf(Looper.getMainLooper()).idle();

        // Background and foreground are simulated in device order: the activity stops, its surface
        // is destroyed, then the activity restarts and a new surface is created.
        controller.pause().stop();
        surface(controller.get(), false);
        controller.restart().start().resume();
        surface(controller.get(), true);
        assertFalse(controller.get().isFinishing());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).getState());

        controller.pause().stop().destroy();
        // END is the state ShadowMediaPlayer gives after release(), so destroying the activity
        // releases the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
    }

    @Test
    public void openUrlUsesTheBrowserOrTheAppsWebView() throws Exception {
        run = new AppRun(false, "").launch();
        // With external set to true, the URL goes to an ACTION_VIEW intent for the browser.
        run.game("openUrl", "{\"url\":\"https://news.example.test/\",\"external\":true}");
        Intent browser = shadowOf(run.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example.test/", browser.getDataString());

        run.game("openUrl", "{\"url\":\"https://help.example.test/faq\"}");
        // Without external, the app's web page is used, and pData is appended with "?" when the
        // URL has no query.
        assertTrue(shadowOf(run.activity).getNextStartedActivity().getStringExtra("url").startsWith("https://help.example.test/faq?pData="));
        run.game("openUrl", "{\"url\":\"https://help.example.test/faq?lang=tw\"}");
        Intent page = shadowOf(run.activity).getNextStartedActivity();
        // It is appended with "&" when a query already exists.
        assertTrue(page.getStringExtra("url").startsWith("https://help.example.test/faq?lang=tw&pData="));
        WebView webView = Robolectric.buildActivity(YGllWebViewActivity.class, page).setup().get().findViewById(R.id.ygll_web_view);
        // The page loads exactly the URL from the extra, pData included.
        assertEquals(page.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void packLargerThanTheFreeSpaceShowsTheStorageDialog() throws Exception {
        run = new AppRun(true, "");
        // This registers 100 blocks with 0 free and 0 available for the data directory, so any
        // pack is larger than the free space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 0, 0);
        run.start();
        // The dialog appears only after the admission answer, so the test waits for it rather than
        // checking at once.
        run.waitFor(() -> ShadowDialog.getLatestDialog() instanceof YGllFileDialogView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.id_file_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void otherDialogsReportTheirButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();

        YGllNotifyDialog notify = new YGllNotifyDialog(activity);
        notify.setDialogListener(new YGllNotifyDialog.DialogListener() {
            // Each listener appends a label. The final equality then proves every button fired
            // exactly once, in click order.
            public void onCancel() { heard.add("notify cancel"); }
            public void onSure() { heard.add("notify sure"); }
        });
        notify.show();
        notify.findViewById(R.id.id_notify_sure).performClick();
        assertFalse(notify.isShowing());
        notify.show();
        // Cancel is clicked after the dialog is shown again, because sure had dismissed it.
        notify.findViewById(R.id.id_notify_cancel).performClick();

        YGllPermissionDialogView permission = new YGllPermissionDialogView(activity);
        permission.setDialogListener(new YGllPermissionDialogView.DialogListener() {
            public void onCancel() { heard.add("permission cancel"); }
            public void onOk() { heard.add("permission ok"); }
        });
        permission.show();
        permission.findViewById(R.id.id_button_confirm).performClick();
        permission.show();
        permission.findViewById(R.id.id_button_cancel).performClick();
        assertFalse(permission.isShowing());

        YGllSettingPermissionDialogView setting = new YGllSettingPermissionDialogView(activity);
        setting.setDialogListener(new YGllSettingPermissionDialogView.DialogListener() {
            public void onConfirm() { heard.add("setting confirm"); }
            public void onCancel() { heard.add("setting cancel"); }
        });
        setting.show();
        // Both setting buttons are clicked without reopening, and the dialog is still showing
        // afterwards. These buttons report without dismissing.
        setting.findViewById(R.id.id_confirm).performClick();
        setting.findViewById(R.id.id_cancel).performClick();
        assertTrue(setting.isShowing());

        assertEquals(List.of("notify sure", "notify cancel", "permission ok", "permission cancel",
                "setting confirm", "setting cancel"), heard);
    }
}
