/* Stand-in for the platform SDK's GamedreamerMemberListener (see GDSDK). */
package com.gd.sdk.listener;

public interface GamedreamerMemberListener {
    void onLogout();
}
