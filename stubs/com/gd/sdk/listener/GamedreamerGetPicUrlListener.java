/* Stand-in for the platform SDK's GamedreamerGetPicUrlListener (see GDSDK). */
package com.gd.sdk.listener;

public interface GamedreamerGetPicUrlListener {
    void onResult(String pictureUrl, String name);
}
