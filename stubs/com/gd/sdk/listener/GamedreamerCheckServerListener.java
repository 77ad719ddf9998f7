/* Stand-in for the platform SDK's GamedreamerCheckServerListener (see GDSDK). */
package com.gd.sdk.listener;

import com.gd.sdk.dto.Server;

public interface GamedreamerCheckServerListener {
    void onCheckServer(Server server);
}
