/* Stand-in for the platform SDK's GamedreamerInviteLinkListener (see GDSDK). */
package com.gd.sdk.listener;

public interface GamedreamerInviteLinkListener {
    void onResult(boolean isComplete, String inviteUrl, String error);
}
