package com.org.egret.ygll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * The app's start under Robolectric (README): the admission server stand-in over a folder with a
 * small game pack, MainActivity launched as a device would, and what a user would see printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun run = new AppRun(true, "cht");
        System.out.println("admission server: " + run.server.base());
        run.launch();
        System.out.println("loading text: " + run.loadingText());
        System.out.println("engine started at: " + run.engine.getUrl());
        System.out.println("language: " + run.activity.getSharedPreferences("language", 0).getString("language", ""));
        Path files = run.activity.getFilesDir().toPath();
        try (Stream<Path> walk = Files.walk(files)) {
            walk.filter(Files::isRegularFile).filter(p -> !p.toString().contains("shared_prefs"))
                    .forEach(p -> System.out.println("unpacked: " + files.relativize(p)));
        }
        run.server.stop();
    }
}
