package com.org.egret.ygll;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import admission.AdmissionServer;

/**
 * Starts the app as a device would: the admission server stand-in over a folder holding the
 * game (and, if asked, its pack), the app's addresses pointed at it, the device's ANDROID_ID and
 * free storage set, then MainActivity launched.
 */
public class AppRun {
    public final File folder;
    public final AdmissionServer server;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public EgretNativeAndroid engine;

    public AppRun(boolean withPack, String rnLang) throws IOException {
        folder = Files.createTempDirectory("game").toFile();
        write("index.html", "<html><script src=\"js/main.js\"></script></html>");
        if (withPack) {
            writePack();
        }
        server = new AdmissionServer(folder, rnLang);
        server.start();
        System.setProperty("ygll.admission", server.base() + "pack/init/");
        System.setProperty("ygll.cdn", server.base().replaceAll("/$", ""));
        // A device answers ANDROID_ID through Settings.System too, where the app reads it.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
    }

    /** Puts the game's pack, game.zip, in the folder. */
    public void writePack() throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "game.zip")))) {
            zip.putNextEntry(new ZipEntry("js/"));
            zip.putNextEntry(new ZipEntry("js/main.js"));
            zip.write("console.log('game');".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("resource/default.res.json"));
            zip.write("{\"groups\":[]}".getBytes(StandardCharsets.UTF_8));
        }
    }

    public void write(String name, String text) throws IOException {
        Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Launches MainActivity. */
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        engine = ReflectionHelpers.getField(activity, "nativeAndroid");
    }

    /** Launches MainActivity and waits until the engine runs the game. */
    public AppRun launch() {
        start();
        waitFor(() -> engine.getUrl() != null);
        return this;
    }

    /** Runs the main thread until condition holds, for 10 s at most. */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The loading screen's percentage text. */
    public String loadingText() {
        return ((TextView) activity.findViewById(R.id.id_loading_text)).getText().toString();
    }

    /** The game sends event with data on J2N; returns the app's answer on N2J, null if none. */
    public JSONObject game(String event, String data) throws Exception {
        List<String> sent = engine.sentToGame();
        int before = sent.size();
        engine.fromGame("J2N", "{\"event\":\"" + event + "\",\"data\":" + data + "}");
        shadowOf(Looper.getMainLooper()).idle();
        return sent.size() > before ? lastAnswer() : null;
    }

    /** What the app told the platform SDK (events, records), one log line each. */
    public static String sdkLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GDSDK")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    public JSONObject lastAnswer() throws Exception {
        List<String> sent = engine.sentToGame();
        String last = sent.get(sent.size() - 1);
        return new JSONObject(last.substring(last.indexOf(':') + 1));
    }
}
