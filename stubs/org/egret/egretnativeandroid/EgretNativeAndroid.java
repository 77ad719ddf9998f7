/*
 * Stand-in for the Egret native engine (EgretNativeAndroid), which can't be had here. It renders
 * nothing: it keeps the address it was started on, gives a plain view for the game, keeps the
 * interfaces the app registers and the messages the app sends to the game, and plays the game's
 * side for runs and tests (fromGame, sentToGame).
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    public static class Config {
        public boolean useCutout;
        public boolean immersiveMode;
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }

    public final Config config = new Config();
    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<String> sent = new ArrayList<>();
    private FrameLayout root;
    private String url;
    private boolean paused;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public String getRuntimeVersion() {
        return "stand-in";
    }

    /** Starts the game at url; each start gives a new game view. */
    public boolean initialize(String url) {
        root = new FrameLayout(context);
        if (url == null || url.isEmpty()) {
            return false;
        }
        this.url = url;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return root;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Ends the game: its view leaves the screen and the address is dropped. */
    public void exitGame() {
        if (root != null && root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        url = null;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String message) {
        sent.add(name + ":" + message);
    }

    // The game's side.

    /** The address the game runs at, null when no game runs. */
    public String getUrl() {
        return url;
    }

    public boolean isPaused() {
        return paused;
    }

    /** The game sends message to the interface name; it arrives on the main thread. */
    public void fromGame(String name, String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            INativePlayer.INativeInterface target = interfaces.get(name);
            if (target != null) {
                target.callback(message);
            }
        });
    }

    /** Every message the app sent to the game, in order, each as "interface:message". */
    public List<String> sentToGame() {
        return sent;
    }
}
