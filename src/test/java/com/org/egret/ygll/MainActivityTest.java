package com.org.egret.ygll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AppRun run;

    @After
    public void stop() throws Exception {
        run.server.stop();
    }

    @Test
    public void startsWithLoadingScreenAndRegistersGameInterfaces() throws Exception {
        run = new AppRun(false, "").launch();
        assertEquals(View.VISIBLE, run.activity.findViewById(R.id.id_loading_lin).getVisibility());
        assertEquals(run.server.base() + "index.html", run.engine.getUrl());
        assertTrue(run.game("init", "{}").getJSONObject("data").getString("url").endsWith("index.html"));
    }
}
