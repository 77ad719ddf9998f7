/*
 * Stand-in for the Egret runtime's INativePlayer, the engine's side of the messages between the
 * game's JavaScript and the app. Only the callback type that the app registers.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
