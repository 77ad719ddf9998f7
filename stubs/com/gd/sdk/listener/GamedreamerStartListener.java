/* Stand-in for the platform SDK's GamedreamerStartListener (see GDSDK). */
package com.gd.sdk.listener;

public interface GamedreamerStartListener {
    void onSuccess();
    void onExit();
}
