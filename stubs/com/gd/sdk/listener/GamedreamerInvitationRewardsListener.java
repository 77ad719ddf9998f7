/* Stand-in for the platform SDK's GamedreamerInvitationRewardsListener (see GDSDK). */
package com.gd.sdk.listener;

public interface GamedreamerInvitationRewardsListener {
    void onRewardResult(boolean status);
}
