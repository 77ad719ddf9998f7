/* Stand-in for the platform SDK's GamedreamerCommentListener (see GDSDK). */
package com.gd.sdk.listener;

public interface GamedreamerCommentListener {
    void onFinish();
}
